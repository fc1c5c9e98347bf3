/*
 * Checks BotsProfileActivity opened in three ways: with a Bot parcel passed from an activity, with
 * no bot, and from a notification that carries a bot id and a notification id. In the notification
 * case the bot is loaded in the background, the send button stays disabled until it arrives, and
 * the notification is marked seen. The last two tests follow the send-message button, which opens
 * the chat room when a profile picture URI is saved and otherwise asks the user to set one.
 */
package com.caldatra.apps.strangerchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.TextView;

import com.caldatra.apps.strangerchat.AppTest;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.TopCard;
import com.caldatra.apps.strangerchat.model.Bot;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BotsProfileActivityTest extends AppTest {

    /**
     * Builds on AppTest's bot helper and also sets the marital status, which the profile maps to a
     * label from martial_status_array.
     */
    static Bot bot(String id, String name, String martialStatus) {
        Bot bot = bot(id, name);
        bot.setMartial_status(martialStatus);
        return bot;
    }

    private BotsProfileActivity open(Bot bot) {
        // Marking the intent as coming from an activity makes the profile use the "botUser" extra.
        Intent intent = new Intent(app, BotsProfileActivity.class)
                .putExtra("botUser", bot)
                .putExtra(app.getString(R.string.intent_coming_from), app.getString(R.string.intent_from_activity));
        return launch(BotsProfileActivity.class, intent);
    }

    private static String text(BotsProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileButtonShowsTheTopCardsBotWithEveryField() throws Exception {
        botTree("1:Asha");
        // With the first-run flag off, no intro dialogs open in front of the profile button.
        prefs().edit().putBoolean("appOpenedFirstTime", false).commit();
        BotListActivity list = launch(BotListActivity.class, new Intent(app, BotListActivity.class));
        list.findViewById(R.id.open_bot_profile_button).performClick();
        Intent started = nextStarted(list);
        assertEquals(BotsProfileActivity.class.getName(), started.getComponent().getClassName());
        // The bot handed to the profile must be the current top card.
        assertEquals(TopCard.getTopCard().getId(), ((Bot) started.getParcelableExtra("botUser")).getId());

        BotsProfileActivity profile = open(bot("4", "Riya", "In an open relationship"));

        assertEquals("Riya, 24", text(profile, R.id.bot_name));
        assertEquals(List.of("Pune", "1.2K", "3.4K", "Male", "Chef", "Foodie", "Friendship", "No", "Socially"),
                List.of(text(profile, R.id.bot_city), text(profile, R.id.bot_love_count), text(profile, R.id.bot_like_count),
                        text(profile, R.id.bot_preference), text(profile, R.id.bot_profession), text(profile, R.id.bot_message),
                        text(profile, R.id.bot_looking_for), text(profile, R.id.bot_smoking), text(profile, R.id.bot_alcohol)));
        // "In an open relationship" is expected at index 7 of the status array.
        assertEquals(app.getResources().getStringArray(R.array.martial_status_array)[7], text(profile, R.id.bot_martial_status));
    }

    @Test
    public void anUnknownMaritalStatusShowsTheFirstLabelAndNoBotShowsTheDefaultBot() {
        // A status not in the array falls back to the label at index 0.
        assertEquals(app.getResources().getStringArray(R.array.martial_status_array)[0],
                text(open(bot("4", "Riya", "Engaged")), R.id.bot_martial_status));

        // With no bot extra the profile shows the default bot, "Guest, 26" from "Mumbai".
        BotsProfileActivity profile = open(null);
        assertEquals("Guest, 26", text(profile, R.id.bot_name));
        assertEquals("Mumbai", text(profile, R.id.bot_city));
    }

    @Test
    public void openedFromANotificationItLoadsTheBotByIdAndMarksTheNotificationSeen() throws Exception {
        db.addNotificationDetails(bot("42", "Deepa", "Single"), "like", "2026-12-01 09:40:00 AM", "liked you");
        Cursor likes = db.getNotificationCursorByType("like");
        likes.moveToFirst();
        // The id of the stored like is read back so the intent can point at that notification.
        int notificationId = likes.getInt(likes.getColumnIndexOrThrow("notification_id"));
        likes.close();

        Intent intent = new Intent(app, BotsProfileActivity.class)
                .putExtra(app.getString(R.string.intent_coming_from), app.getString(R.string.intent_from_fragment))
                .putExtra(app.getString(R.string.intent_bot_id), "42")
                .putExtra(app.getString(R.string.intent_notification_id), notificationId);
        CountDownLatch lookup = new CountDownLatch(1);
        // A task parked on AsyncTask's serial executor blocks any later work queued there until
        // the latch opens. This lets the test see the profile before the bot has loaded.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                lookup.await();
            } catch (InterruptedException stopped) {
            }
        });
        BotsProfileActivity profile = launch(BotsProfileActivity.class, intent);
        assertFalse("send message waits for the bot", profile.findViewById(R.id.send_message).isEnabled());
        // Releasing the latch lets the queued lookup run.
        lookup.countDown();

        // waitFor polls until the loaded name shows. After that, send is enabled and no unseen
        // like remains.
        waitFor(() -> text(profile, R.id.bot_name).equals("Deepa, 24"));
        assertTrue(profile.findViewById(R.id.send_message).isEnabled());
        assertEquals("Pune", text(profile, R.id.bot_city));
        Cursor unseen = db.getUnseenNotificationCursorByType("like");
        assertEquals(0, unseen.getCount());
        unseen.close();
    }

    @Test
    public void sendMessageOpensTheChatOnceAProfilePictureIsSaved() {
        // A saved picture URI passes the check that send-message makes before opening the chat
        // room.
        prefs().edit().putString("userProfilePicContentUri", "content://media/external/images/media/7").commit();
        BotsProfileActivity profile = open(bot("4", "Riya", "Single"));

        profile.findViewById(R.id.send_message).performClick();

        Intent chat = nextStarted(profile);
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("4", ((Bot) chat.getParcelableExtra("botUser")).getId());
    }

    @Test
    public void withoutAProfilePictureSendMessageLeadsToTheUserProfile() {
        BotsProfileActivity profile = open(bot("4", "Riya", "Single"));

        profile.findViewById(R.id.send_message).performClick();

        // Without a picture nothing starts yet. A dialog that begins with the bot's name offers to
        // go to the user profile.
        assertEquals(null, nextStarted(profile));
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("Riya" + app.getString(R.string.alert_profile_pic_content)));
        click(dialog, app.getString(R.string.alert_profile_pic_positive_btn));
        assertEquals(UserProfileActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }
}
