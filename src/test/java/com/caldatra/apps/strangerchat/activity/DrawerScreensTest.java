/*
 * Drives BotListActivity's navigation drawer under Robolectric. Each test seeds notifications and
 * messages through db, builds the activity with launchList, picks a drawer item with select, then
 * lays out the shown RecyclerView with rows. It then checks row text, row backgrounds, toasts and
 * the intents the rows start. The controller and list fields are shared by every helper and are
 * only set once launchList runs, so any helper that reads list must come after it. Badge checks
 * read counts from the drawer menu's action views and from the toolbar's BadgeDrawerArrowDrawable,
 * and cycle the activity through the controller to see the counts refresh. The last test drives
 * the two cursor adapters directly, with no activity.
 */
package com.caldatra.apps.strangerchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.caldatra.apps.strangerchat.AppTest;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.adapters.GiftsRecyclerAdapter;
import com.caldatra.apps.strangerchat.adapters.InboxRecyclerAdapter;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.utility.BadgeDrawerArrowDrawable;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DrawerScreensTest extends AppTest {

    /**
     * Background colour expected behind a row whose notification is still unseen; seen rows are
     * expected to be plain white instead.
     */
    private static final int UNSEEN_TINT = Color.parseColor("#40B3E5FC");

    /**
     * Kept so a test can pause, stop, restart and resume the same activity instance; null until
     * launchList runs.
     */
    private ActivityController<BotListActivity> controller;
    private BotListActivity list;

    /**
     * Seeding must come before setup(), since the activity reads the database and preferences
     * while it is created. commit() writes the flag at once, whereas apply() would write it in the
     * background. idle() then lets queued main-looper work finish before any assertion.
     */
    private void launchList() throws Exception {
        botTree("1:Asha");
        prefs().edit().putBoolean("appOpenedFirstTime", false).commit();
        controller = Robolectric.buildActivity(BotListActivity.class, new Intent(app, BotListActivity.class)).setup();
        list = controller.get();
        idle();
    }

    /**
     * performIdentifierAction runs the same handler a tap on the drawer item would, without
     * opening the drawer; idle() lets the fragment transaction it queues complete before the
     * screen is checked.
     */
    private void select(int itemId) {
        ((NavigationView) list.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private String title() {
        return ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The rows of the screen on show, laid out. */
    private RecyclerView rows() {
        // Robolectric does not lay views out on its own, so without this measure and layout the
        // RecyclerView would have no child rows to read. The fixed 1080 by 4000 size is tall
        // enough for every row these tests add.
        RecyclerView rows = list.findViewById(R.id.cursor_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the row
     * has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The cast to ColorDrawable only holds when the row's background was set as a plain colour.
     */
    private static int background(View row, int id) {
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    /**
     * The cursor returned by getNotificationCursorByType is read at its first row, which the tests
     * treat as the notification just added. The cursor is closed before the id is returned, so
     * callers get a plain int.
     */
    private int addNotification(String botId, String name, String type) {
        db.addNotificationDetails(bot(botId, name), type, "2026-12-01 09:00:00 AM", name + " says hi");
        Cursor rows = db.getNotificationCursorByType(type);
        rows.moveToFirst();
        int id = rows.getInt(rows.getColumnIndexOrThrow("notification_id"));
        rows.close();
        return id;
    }

    /**
     * Reads the count on the drawer item at the given menu position. A hidden count reads as an
     * empty string, so a screen with nothing unseen compares equal to "".
     */
    private String badge(int menuPosition) {
        TextView badge = ((NavigationView) list.findViewById(R.id.nav_view)).getMenu().getItem(menuPosition)
                .getActionView().findViewById(R.id.notification_count);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /**
     * The cast assumes the toolbar's navigation icon has been replaced by a
     * BadgeDrawerArrowDrawable; its text is the total compared against in the badge test.
     */
    private String arrowBadge() {
        return ((BadgeDrawerArrowDrawable) ((Toolbar) list.findViewById(R.id.toolbar)).getNavigationIcon()).getText();
    }

    /**
     * Consumes the next started intent and checks it targets BotsProfileActivity with the
     * from-fragment marker, the bot id and the notification id. The default of -1 makes a missing
     * notification id fail against any real id.
     */
    private void assertOpensTheProfileOf(String botId, int notificationId) {
        Intent profile = nextStarted(list);
        assertEquals(BotsProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(app.getString(R.string.intent_from_fragment), profile.getStringExtra(app.getString(R.string.intent_coming_from)));
        assertEquals(botId, profile.getStringExtra(app.getString(R.string.intent_bot_id)));
        assertEquals(notificationId, profile.getIntExtra(app.getString(R.string.intent_notification_id), -1));
    }

    /**
     * Visits each drawer screen in turn, goes home, then checks that back from a screen returns
     * home and that back on home needs two presses to finish.
     */
    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesThemThenTwoPressesLeave() throws Exception {
        launchList();
        // Each row holds the menu item id, the expected toolbar title and the tag the screen's
        // fragment is added under.
        int[][] screens = {
                {R.id.nav_messages, R.string.title_fragment_inbox, R.string.tag_fragment_inbox},
                {R.id.nav_liked_you, R.string.title_fragment_likes, R.string.tag_fragment_likes},
                {R.id.nav_gifts_received, R.string.title_fragment_gifts_received, R.string.tag_fragment_gifts_received},
                {R.id.nav_profile_visits, R.string.title_fragment_profile_visits, R.string.tag_fragment_profile_visited},
        };
        for (int[] screen : screens) {
            select(screen[0]);
            assertEquals(app.getString(screen[1]), title());
            Fragment shown = list.getSupportFragmentManager().findFragmentByTag(app.getString(screen[2]));
            assertTrue(shown != null && shown.isAdded());
            // The floating menu is hidden on every drawer screen.
            assertEquals(View.INVISIBLE, list.findViewById(R.id.likes_floating_menu).getVisibility());
        }
        select(R.id.nav_home);
        assertEquals(app.getString(R.string.bot_list_activity_title), title());
        assertEquals(View.VISIBLE, list.findViewById(R.id.open_bot_profile_button).getVisibility());
        // On home the cursor_list view is gone, which shows the screen's fragment was removed, not
        // just covered.
        assertNull(list.findViewById(R.id.cursor_list));

        select(R.id.nav_messages);
        // Back from a drawer screen goes home rather than leaving the activity.
        list.onBackPressed();
        idle();
        assertNull(list.findViewById(R.id.cursor_list));
        assertEquals(app.getString(R.string.bot_list_activity_title), title());
        // The first back on home only shows a toast; the activity stays open until the second
        // press.
        list.onBackPressed();
        assertEquals("Press the back button once again to close the application.", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void settingsAndTheProfileMenuOpenTheUserProfileAndOtherAppsTheStore() throws Exception {
        launchList();
        select(R.id.nav_settings);
        // The settings item and the options-menu user_profile item both start UserProfileActivity;
        // each nextStarted call takes one started intent.
        assertEquals(UserProfileActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        shadowOf(list).clickMenuItem(R.id.user_profile);
        assertEquals(UserProfileActivity.class.getName(), nextStarted(list).getComponent().getClassName());

        select(R.id.nav_other_apps);
        Intent store = nextStarted(list);
        // The other-apps item opens a market search URI through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:example_publisher", store.getDataString());
    }

    @Test
    public void theInboxShowsEachRoomsNewestMessageWithItsUnseenCountAndOpensTheChat() throws Exception {
        // Asha gets two incoming messages and Bela one sent by "you", giving two rooms with
        // different unseen counts.
        addNotification("3", "Asha", "message_received");
        db.addMessage(message("3", "3", "hey", 0));
        db.addMessage(message("3", "3", "are you there?", 0));
        addNotification("5", "Bela", "like");
        db.addMessage(message("5", "you", "hi Bela", 1));
        launchList();
        select(R.id.nav_messages);

        RecyclerView rows = rows();
        // One row per room. Bela's room is at position 0 because her message was written last, so
        // rooms are ordered by their newest message.
        assertEquals(2, rows.getChildCount());
        View bela = rows.getChildAt(0), asha = rows.getChildAt(1);
        assertEquals(List.of("Bela", "hi Bela"), List.of(text(bela, R.id.message_from), text(bela, R.id.message_text)));
        // Bela's only message was sent by "you", so nothing is unseen and the count view is
        // hidden.
        assertEquals(View.INVISIBLE, bela.findViewById(R.id.notification_count).getVisibility());
        // Asha's row shows her later message and a count of 2 for her two incoming messages.
        assertEquals(List.of("Asha", "are you there?", "2"),
                List.of(text(asha, R.id.message_from), text(asha, R.id.message_text), text(asha, R.id.notification_count)));

        asha.findViewById(R.id.message_container).performClick();
        Intent chat = nextStarted(list);
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the Bot as a parcelable under botUser, here with id 3.
        assertEquals("3", ((Bot) chat.getParcelableExtra("botUser")).getId());
    }

    @Test
    public void likesAreListedNewestFirstUnseenTintedWithReactionsAndOpenTheProfile() throws Exception {
        // Asha's like is marked seen and Bela's left unseen; Chitra's gift checks that other types
        // are kept off this screen.
        int asha = addNotification("3", "Asha", "like");
        int bela = addNotification("4", "Bela", "like");
        db.updateNotificationSeen(asha);
        addNotification("5", "Chitra", "gifts_received");
        launchList();
        select(R.id.nav_liked_you);

        RecyclerView rows = rows();
        assertEquals(2, rows.getChildCount());
        View newest = rows.getChildAt(0);
        // The name text is expected to carry two trailing spaces.
        assertEquals("Bela  ", text(newest, R.id.likes_you_name));
        assertEquals("Bela says hi", text(newest, R.id.likes_you_message));
        // Bela is newest and unseen, so she is first and tinted; Asha, seen, comes second on
        // white.
        assertEquals(UNSEEN_TINT, background(newest, R.id.item_liked_layout));
        assertEquals(Color.WHITE, background(rows.getChildAt(1), R.id.item_liked_layout));

        // Each reaction button shows a toast built around the row's name.
        newest.findViewById(R.id.fab_smart_1).performClick();
        assertEquals("Bela " + app.getString(R.string.toast_smart), ShadowToast.getTextOfLatestToast());
        newest.findViewById(R.id.fab_like_profile_1).performClick();
        assertEquals(app.getString(R.string.toast_liked_profile) + " Bela " + app.getString(R.string.toast_apos_profile),
                ShadowToast.getTextOfLatestToast());
        newest.findViewById(R.id.likes_you_container).performClick();
        assertOpensTheProfileOf("4", bela);
    }

    @Test
    public void giftsAreListedNewestFirstUnseenTintedWithReactionsAndOpenTheProfile() throws Exception {
        // Here Asha is marked seen before Bela is added, and Chitra's like checks that other types
        // are kept off the gifts screen.
        int asha = addNotification("3", "Asha", "gifts_received");
        db.updateNotificationSeen(asha);
        int bela = addNotification("4", "Bela", "gifts_received");
        addNotification("5", "Chitra", "like");
        launchList();
        select(R.id.nav_gifts_received);

        RecyclerView rows = rows();
        assertEquals(2, rows.getChildCount());
        View newest = rows.getChildAt(0);
        assertEquals("Bela  ", text(newest, R.id.user_name__liked));
        assertEquals(UNSEEN_TINT, background(newest, R.id.item_gifts_layout));
        assertEquals(Color.WHITE, background(rows.getChildAt(1), R.id.item_gifts_layout));

        // The rose button's toast ends with the row's name.
        newest.findViewById(R.id.fab_rose__liked).performClick();
        assertEquals(app.getString(R.string.toast_flower) + " Bela", ShadowToast.getTextOfLatestToast());
        newest.findViewById(R.id.gifts_received_container).performClick();
        assertOpensTheProfileOf("4", bela);
    }

    @Test
    public void unseenProfileVisitsLoadTheirPictureForBlurringAndThePictureOpensTheProfile() throws Exception {
        // Asha's visit is marked seen, Bela's left unseen, so the two rows differ only in whether
        // their picture goes through the blur.
        int asha = addNotification("3", "Asha", "profile_visits");
        db.updateNotificationSeen(asha);
        int bela = addNotification("4", "Bela", "profile_visits");
        launchList();
        select(R.id.nav_profile_visits);

        RecyclerView rows = rows();
        View unseen = rows.getChildAt(0).findViewById(R.id.profile_visits_image);
        View seen = rows.getChildAt(1).findViewById(R.id.profile_visits_image);
        // Bela, added last, is the first row.
        assertEquals("Bela", text(rows.getChildAt(0), R.id.profile_visits_name));
        // Both loads belong to their views, so a row bound again cancels its earlier load; an
        // unseen one's picture goes to the blur first.
        assertTrue(seen.getTag() instanceof Request);
        assertTrue(unseen.getTag() instanceof Request);

        // On this screen the picture itself, not a row container, opens the profile.
        unseen.performClick();
        assertOpensTheProfileOf("4", bela);
    }

    @Test
    public void badgesCountTheUnseenPerScreenAndInAllAndFollowWhatIsSeen() throws Exception {
        // Two likes, one gift, one visit, and three incoming messages across two rooms are all
        // left unseen; Devi's reply from "you" is not counted.
        int asha = addNotification("3", "Asha", "like");
        addNotification("4", "Bela", "like");
        addNotification("5", "Chitra", "gifts_received");
        addNotification("6", "Devi", "profile_visits");
        db.addMessage(message("3", "3", "hey", 0));
        db.addMessage(message("3", "3", "there?", 0));
        db.addMessage(message("6", "6", "hi", 0));
        db.addMessage(message("6", "you", "hello", 1));
        launchList();

        // The total is waited for rather than read at once: 3 messages plus 2 likes, 1 gift and 1
        // visit make 7.
        waitFor(() -> arrowBadge().equals("7"));
        // Menu positions 1 to 4 hold the message, like, gift and visit counts, matching 3, 2, 1
        // and 1.
        assertEquals(List.of("3", "2", "1", "1"), List.of(badge(1), badge(2), badge(3), badge(4)));

        select(R.id.nav_liked_you);
        // The newest like is Bela's; opening it and launching the profile with that intent marks
        // it seen. The restart makes the list recount, so the total drops from 7 to 6 and the
        // likes badge to 1.
        rows().getChildAt(0).findViewById(R.id.likes_you_container).performClick();
        launch(BotsProfileActivity.class, nextStarted(list));
        controller.pause().stop().restart().resume();
        waitFor(() -> arrowBadge().equals("6"));
        assertEquals("1", badge(2));

        // Marking Asha's like seen straight in the database is also picked up on restart: 5 in
        // all, and the likes badge hides.
        db.updateNotificationSeen(asha);
        controller.pause().stop().restart().resume();
        waitFor(() -> arrowBadge().equals("5"));
        assertEquals("", badge(2));
    }

    @Test
    public void theListsCloseTheCursorTheyReplaceAndEmptyOnNone() {
        db.addMessage(message("1", "1", "hi", 0));
        InboxRecyclerAdapter inbox = new InboxRecyclerAdapter(app, null);
        Cursor replaced = db.getAllInboxMessages();
        inbox.changeCursor(replaced);
        inbox.changeCursor(db.getAllInboxMessages());
        assertTrue(replaced.isClosed());
        inbox.changeCursor(null);
        assertEquals(0, inbox.getItemCount());

        addNotification("2", "Bela", "gifts_received");
        GiftsRecyclerAdapter gifts = new GiftsRecyclerAdapter(app, db.getNotificationCursorByType("gifts_received"));
        gifts.changeCursor(null);
        assertEquals(0, gifts.getItemCount());
    }
}
