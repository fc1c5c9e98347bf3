/*
 * Drives ChatRoomActivity against a local Dialogflow server loaded from an agent file, with a user
 * name saved beforehand. A sent message is stored under the room id and shown in the RecyclerView.
 * The bot's reply arrives after a delay during which the status reads "typing...", and it is
 * stored as well. Replies per room are counted in preferences under the bot id and stop at the
 * bot's message limit, across openings. Other tests cover bubble layout, intent-driven replies,
 * refused input, the default bot, the profile fragment, issue reports, the rating dialog and
 * picture messages.
 */
package com.caldatra.apps.strangerchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldatra.apps.strangerchat.AppTest;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.model.Message;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.dialogflow.DialogflowServer;

public class ChatRoomActivityTest extends AppTest {

    private DialogflowServer dialogflow;

    @Before
    public void startDialogflow() throws IOException {
        dialogflow = DialogflowServer.start(new File("stubs/data/dialogflow-agent.json"));
        // A saved name lets sending go ahead without the name dialog; one test removes it on
        // purpose.
        prefs().edit().putString("userProfileName", "Ravi").commit();
    }

    @After
    public void stopDialogflow() {
        dialogflow.close();
    }

    /** Opens the room as BotsProfileActivity does, with a bot that may reply messageLimit times. */
    private ChatRoomActivity open(String id, String messageLimit) {
        Bot bot = bot(id, "Riya");
        // The limit is a string on the Bot and is passed on unchanged.
        bot.setMessage_limit(messageLimit);
        return launch(ChatRoomActivity.class, new Intent(app, ChatRoomActivity.class).putExtra("botUser", bot));
    }

    private static int shown(ChatRoomActivity chat) {
        // The adapter's item count is the number of messages shown.
        return ((RecyclerView) chat.findViewById(R.id.chatRoomRecyclerView)).getAdapter().getItemCount();
    }

    private static String status(ChatRoomActivity chat) {
        return ((TextView) chat.findViewById(R.id.profile_status)).getText().toString();
    }

    private static void send(ChatRoomActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.enterMessage)).setText(text);
        // idle runs the click's main-thread work so the message is stored and shown before the
        // caller checks.
        chat.findViewById(R.id.sendMessageButton).performClick();
        idle();
    }

    /** Waits out the bot's delay, then for its reply to be shown; returns what it says. */
    private String reply(ChatRoomActivity chat) throws InterruptedException {
        // idleFor moves looper time 30 s ahead, past the reply delay. waitFor then allows for the
        // reply request finishing on another thread. The reply text is the newest row of the room
        // history.
        int before = shown(chat);
        idleFor(30_000);
        waitFor(() -> shown(chat) > before);
        List<Message> history = db.getChatHistory(chat.chatRoomId);
        return history.get(history.size() - 1).getMessageDescription();
    }

    private String say(ChatRoomActivity chat, String text) throws InterruptedException {
        send(chat, text);
        return reply(chat);
    }

    /** Waits out the longest delay and the time a request would take, with no reply coming. */
    private void noReply(ChatRoomActivity chat) throws InterruptedException {
        int before = shown(chat);
        // The same wait as reply, plus 500 ms of real time for any request still in flight; the
        // count must not change.
        idleFor(30_000);
        Thread.sleep(500);
        idle();
        assertEquals(before, shown(chat));
    }

    private static void assertRepeated(String emoji, String text) {
        // Passes only when the text is not empty and consists entirely of copies of the emoji.
        assertTrue(text, !text.isEmpty() && text.replace(emoji, "").isEmpty());
    }

    @Test
    public void historyIsShownAndSeenAndASentMessageGetsTheBotsReplyAfterTyping() throws Exception {
        db.addMessage(message("4", "4", "hello there", 0));
        // Opening the room shows the stored message and marks it seen, so the room's unseen count
        // drops to 0.
        ChatRoomActivity chat = open("4", "5");
        assertEquals(1, shown(chat));
        assertEquals(0, db.getNotificationCountForBot("4"));
        assertEquals("Riya", ((TextView) chat.findViewById(R.id.profile_name)).getText().toString());

        send(chat, "Where are you from?");
        assertEquals(2, shown(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.enterMessage)).getText().toString());
        Message sent = db.getChatHistory("4").get(1);
        assertEquals("Where are you from?", sent.getMessageDescription());
        assertEquals("you", sent.getUserId());
        // Five seconds of looper time in, the reply is pending and the status shows typing.
        idleFor(5_000);
        assertEquals("typing...", status(chat));

        assertEquals("Pune", reply(chat));
        assertEquals(3, shown(chat));
        // The reply is stored under the bot's id, and the status returns to online.
        assertEquals("4", db.getChatHistory("4").get(2).getUserId());
        assertEquals("online", status(chat));
    }

    @Test
    public void theBotsMessagesTakeTheOtherBubbleAtAnyPosition() {
        // 100 user messages come before a single bot message at position 100. Its view type must
        // still give the left-aligned bubble, so the type follows the author rather than the
        // position.
        for (int i = 0; i < 100; i++) {
            db.addMessage(message("4", "you", "hi " + i, 1));
        }
        db.addMessage(message("4", "4", "hello", 1));
        RecyclerView list = open("4", "5").findViewById(R.id.chatRoomRecyclerView);

        RecyclerView.Adapter<?> adapter = list.getAdapter();
        LinearLayout bubble = (LinearLayout) adapter.createViewHolder(list, adapter.getItemViewType(100)).itemView;
        assertEquals(Gravity.LEFT, bubble.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void eachReplyFollowsItsIntentAndPhotosComeOnTheSecondRequest() throws Exception {
        ChatRoomActivity chat = open("4", "20");
        // Each emoji is built from its code point, so the check does not depend on source
        // encoding.
        String kiss = new String(Character.toChars(0x1F48B));

        assertEquals("24", say(chat, "how old are you"));
        assertRepeated(kiss, say(chat, "kiss me"));
        assertRepeated(new String(Character.toChars(0x1F459)), say(chat, "bikini?"));
        assertRepeated(new String(Character.toChars(0x1F649)), say(chat, "I love you"));
        // The first photo request is put off and the second returns the show_user_ppic marker. Hot
        // pictures are refused, then given, then refused again.
        assertEquals("Maybe later, first tell me about you.", say(chat, "send your photo"));
        assertEquals("show_user_ppic", say(chat, "photo please"));
        assertEquals("You have to earn that one!", say(chat, "a hot pic"));
        assertEquals("show_user_hot_pic", say(chat, "hot pic now"));
        assertEquals("You have to earn that one!", say(chat, "another hot pic"));
        assertEquals("Hi! How are you?", say(chat, "hello"));
    }

    @Test
    public void aReplyWithoutAnIntentIsDroppedAndNotCounted() throws Exception {
        // An agent with no intents yields replies without an intent. They are not shown, and the
        // count saved on leaving stays 0.
        dialogflow.close();
        File agent = folder.newFile();
        Files.writeString(agent.toPath(), "{\"intents\":[]}");
        dialogflow = DialogflowServer.start(agent);
        ChatRoomActivity chat = open("4", "5");

        send(chat, "hello");
        noReply(chat);
        chat.onBackPressed();

        // The -1 default tells a saved 0 apart from no saved value.
        assertEquals(0, prefs().getInt("4", -1));
    }

    @Test
    public void theBotStopsReplyingAtItsMessageLimitCountedPerRoomAcrossOpenings() throws Exception {
        // With a limit of one, a reply that arrives after the room was left still shows up and
        // raises the count to 1.
        ChatRoomActivity chat = open("4", "1");
        send(chat, "hello");
        chat.onBackPressed();
        assertEquals("a reply after the room was left counts too", "Hi! How are you?", reply(chat));
        assertEquals(1, prefs().getInt("4", 0));

        ChatRoomActivity again = open("4", "1");
        // Reopening the same room at its limit gives no typing status and no reply.
        send(again, "hello again");
        idleFor(5_000);
        assertEquals("online", status(again));
        noReply(again);

        ChatRoomActivity otherRoom = open("5", "1");
        // Another bot id keeps its own count, so that room still starts typing.
        send(otherRoom, "hello");
        idleFor(5_000);
        assertEquals("typing...", status(otherRoom));
    }

    @Test
    public void anEmptyMessageIsRefusedAndWithoutANameTheNameIsAskedFirst() {
        prefs().edit().remove("userProfileName").commit();
        ChatRoomActivity chat = open("4", "5");

        // A blank message is refused with a toast. With no name saved, "hi" opens the name dialog
        // and the name is saved, but the message is not stored.
        send(chat, "  ");
        assertEquals("Enter a Message", ShadowToast.getTextOfLatestToast());
        send(chat, "hi");
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("Ravi");
        click(nameDialog.getWindow().getDecorView(), app.getString(R.string.alert_name_positive_btn));

        assertEquals("Ravi", prefs().getString("userProfileName", ""));
        assertEquals(0, db.getChatHistory("4").size());
    }

    @Test
    public void withoutABotTheRoomOpensWithTheDefaultBot() {
        // Without a botUser extra the room uses the default bot "Guest", whose room id is "1001".
        ChatRoomActivity chat = launch(ChatRoomActivity.class, new Intent(app, ChatRoomActivity.class));
        assertEquals("Guest", ((TextView) chat.findViewById(R.id.profile_name)).getText().toString());

        send(chat, "hello");
        assertEquals("hello", db.getChatHistory("1001").get(0).getMessageDescription());
    }

    @Test
    public void theToolbarOpensTheBotProfileBackClosesItThenLeavesAndIssuesCanBeReported() {
        ChatRoomActivity chat = open("4", "5");
        String tag = app.getString(R.string.tag_fragment_bot_profile);

        // The app bar opens the bot's profile fragment in main_content_frame. The first back press
        // removes it without finishing the room.
        chat.findViewById(R.id.chatRoomAppBar).performClick();
        idle();
        assertTrue(texts(chat.findViewById(R.id.main_content_frame)).contains("Riya, 24"));
        chat.onBackPressed();
        idle();
        assertFalse(chat.getSupportFragmentManager().findFragmentByTag(tag).isAdded());
        assertTrue(texts(chat.findViewById(R.id.main_content_frame)).isEmpty());
        assertFalse(chat.isFinishing());

        shadowOf(chat).clickMenuItem(R.id.report_issue);
        MaterialDialog report = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(report.getWindow().getDecorView()).contains("Report Issue about Riya"));
        report.getInputEditText().setText("spam");
        click(report.getWindow().getDecorView(), "Send");
        assertEquals("Issue submitted!!! We will take some action soon.", ShadowToast.getTextOfLatestToast());

        // The second back press finishes the room and saves a reply count of 0 for bot 4.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        assertEquals(0, prefs().getInt("4", -1));
        assertEquals(2, prefs().getInt("numberOfChatRoomsOpened", 0));
    }

    @Test
    public void theRatingDialogOpensOnTheFourthOpeningOnly() {
        // Three openings each closed with back show no new dialog; the rating dialog opens on the
        // fourth.
        for (int opening = 1; opening <= 3; opening++) {
            int dialogs = ShadowDialog.getShownDialogs().size();
            open("4", "5").onBackPressed();
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        }
        ChatRoomActivity chat = open("4", "5");
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        ((RatingBar) rating.findViewById(R.id.app_rating_bar)).setRating(5f);
        // Five stars shows the thank-you text; three seconds later the dialog closes and the store
        // page for this package opens.
        assertEquals(View.VISIBLE, rating.findViewById(R.id.thankText).getVisibility());
        idleFor(3_000);
        assertFalse(rating.isShowing());
        Intent store = nextStarted(chat);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void aPickedPictureIsStoredAndShownAndTheBotIsTold() throws Exception {
        Bot bot = bot("4", "Riya");
        // The controller is kept so the room can be recreated while the camera is in front.
        ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent(app, ChatRoomActivity.class).putExtra("botUser", bot)).setup();
        ChatRoomActivity chat = controller.get();
        chat.findViewById(R.id.addPhoto).performClick();
        // Item 0 starts a gallery pick. The returned content URI is stored and shown as a message,
        // and the bot answers it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = nextStarted(chat);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        assertEquals(1, shown(chat));
        assertEquals(picture.toString(), db.getChatHistory("4").get(0).getMessageDescription());
        assertEquals("Wow, you look great in that picture!", reply(chat));

        // Item 1 then starts a capture whose output URI names a file in the app's pictures folder.
        installCamera();
        chat.findViewById(R.id.addPhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent capture = nextStarted(chat);
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // The room is made again while the camera is in front.
        controller.recreate();
        // The camera result carries no data, so the stored message must be the file URI from the
        // capture intent, the third row of the history.
        shadowOf(controller.get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo).toString(), db.getChatHistory("4").get(2).getMessageDescription());
    }
}
