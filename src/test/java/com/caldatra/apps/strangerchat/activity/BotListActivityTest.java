/*
 * Drives BotListActivity under Robolectric against a bot tree written by AppTest helpers. Tests
 * launch with a chosen first-run flag, read and swipe the stacked cards, check the paging position
 * saved under "lastBotId", and inspect dialogs, toasts and started activities. topCard and swipe
 * are package-visible statics so other tests in this package can reuse them. savedLastBotId reads
 * the preference between stop and restart, so the tests can follow how far the list has paged
 * through the node.
 */
package com.caldatra.apps.strangerchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldatra.apps.strangerchat.AppTest;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.TopCard;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BotListActivityTest extends AppTest {

    /**
     * Seven bots as "id:name" pairs, more than one page. The first page ends at id 5, as the saved
     * id "5" in the tests shows.
     */
    private static final String[] SEVEN_BOTS = {"1:Asha", "2:Bela", "3:Chitra", "4:Devi", "5:Esha", "6:Fiza", "7:Gita"};

    /**
     * Kept so the tests and savedLastBotId can drive the lifecycle of the launched list.
     */
    private ActivityController<BotListActivity> controller;

    private BotListActivity launchList(boolean firstRun) {
        // commit writes synchronously, so the flag is in place before the activity is created and
        // reads it.
        prefs().edit().putBoolean("appOpenedFirstTime", firstRun).commit();
        controller = Robolectric.buildActivity(BotListActivity.class, new Intent(app, BotListActivity.class)).setup();
        // Runs pending main-looper work so loading and card building have finished before the
        // caller looks at the views.
        idle();
        return controller.get();
    }

    /** The top card: the last card child of the stack (the swipe messages have no name). */
    static View topCard(BotListActivity list) {
        // Walks backwards because the last child is drawn on top. Children without a nameAgeTxt
        // view are swipe messages and are skipped; null means no card is left.
        ViewGroup stack = list.findViewById(R.id.swiperView);
        for (int i = stack.getChildCount() - 1; i >= 0; i--) {
            if (stack.getChildAt(i).findViewById(R.id.nameAgeTxt) != null) {
                return stack.getChildAt(i);
            }
        }
        return null;
    }

    static void swipe(View card, float dx) {
        // Fakes one drag as down, move and up events 10 ms apart, offset horizontally by dx. A
        // negative dx drags left. In the tests 1000 throws the card off and 30 leaves it in place.
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200 + dx, 200, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 200 + dx, 200, 0));
        idle();
    }

    /** Names on the top cards in turn, swiping each away after reading it. */
    private static List<String> topCardNames(BotListActivity list, int count) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View top = topCard(list);
            // The text reads "name, age", so the part before the comma is the name.
            names.add(((TextView) top.findViewById(R.id.nameAgeTxt)).getText().toString().split(",")[0]);
            // Even turns swipe left and odd turns swipe right, so both directions remove cards.
            swipe(top, i % 2 == 0 ? -1000 : 1000);
        }
        return names;
    }

    private String savedLastBotId() {
        // The value is read only after pause and stop, so anything the activity writes on the way
        // to being stopped is included. The activity is then resumed for further swiping.
        controller.pause().stop();
        String lastBotId = prefs().getString("lastBotId", "");
        controller.restart().resume();
        return lastBotId;
    }

    private static Set<String> set(List<String> names, int from, int to) {
        // from is inclusive and to exclusive. The names are compared as sets because the tests fix
        // which bots share a page, not their order within it.
        return new HashSet<>(names.subList(from, to));
    }

    @Test
    public void firstRunShowsTheIntroThenTheProfilePromptOnce() throws Exception {
        botTree(SEVEN_BOTS);
        launchList(true);

        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(texts(intro.getWindow().getDecorView()).contains(app.getString(R.string.display_alert_app_content)));
        // Accepting the intro brings up the profile prompt, whose positive button starts
        // UserProfileActivity.
        click(intro.getWindow().getDecorView(), app.getString(R.string.display_alert_app_content_positive_btn));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(app.getString(R.string.display_alert_profile_content)));
        click(prompt.getWindow().getDecorView(), app.getString(R.string.display_alert_profile_positive_btn));
        assertEquals(UserProfileActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());

        // A second launch must show no new dialog, so the intro and prompt appear only on the
        // first run.
        int dialogs = ShadowDialog.getShownDialogs().size();
        launch(BotListActivity.class, new Intent(app, BotListActivity.class));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cardsShowTheFirstPageOfBotsAndSwipingMovesOn() throws Exception {
        botTree(SEVEN_BOTS);
        BotListActivity list = launchList(false);

        View top = topCard(list);
        String name = TopCard.getTopCard().getName();
        // The top card is one of ids 1 to 5 because the first page ends at id 5; which of them is
        // on top is not fixed. Age 25 and "City" plus the id come from the tree helper's bot data.
        assertTrue(List.of("Asha", "Bela", "Chitra", "Devi", "Esha").contains(name));
        String id = TopCard.getTopCard().getId();
        assertEquals(name + ", 25", ((TextView) top.findViewById(R.id.nameAgeTxt)).getText().toString());
        assertEquals("City" + id, ((TextView) top.findViewById(R.id.locationNameTxt)).getText().toString());

        // A long left drag removes the card from the stack (its parent becomes null), and TopCard
        // moves on to another bot.
        swipe(top, -1000);
        assertNull(top.getParent());
        assertFalse(name.equals(TopCard.getTopCard().getName()));
        View next = topCard(list);
        // A 30 px drag is too short to remove the card; the later 1000 px drag removes it.
        swipe(next, 30);
        assertTrue("a short drag leaves the card", next.getParent() != null);
        swipe(next, 1000);
        assertNull(next.getParent());
    }

    @Test
    public void pagesFollowKeyOrderFromTheLastIdSkippingItAndEveryThirdCardLoadsTheNext() throws Exception {
        // Keys compare as strings, so user10 to user12 sort between user1 and user2.
        botTree("1:B1", "2:B2", "3:B3", "4:B4", "5:B5", "6:B6", "7:B7", "8:B8", "9:B9", "10:B10", "11:B11", "12:B12");
        // Keys in order: user1, user10, user11, user12, user2, ... user9.
        prefs().edit().putString("lastBotId", "12").commit();
        // With "12" saved, reading starts after user12 and skips it, so the first page is user2 to
        // user5 and the saved id becomes "5".
        BotListActivity list = launchList(false);
        assertEquals("5", savedLastBotId());
        List<String> names = topCardNames(list, 1);
        // A single swipe has already led the list to request the next page, user6 to user9, so the
        // saved id moves to "9".
        assertEquals("the third card asks for the next page", "9", savedLastBotId());

        // Eight names in total: the first four come from the first page and the next four from the
        // second.
        names.addAll(topCardNames(list, 7));
        assertEquals(Set.of("B2", "B3", "B4", "B5"), set(names, 0, 4));
        assertEquals(Set.of("B6", "B7", "B8", "B9"), set(names, 4, 8));
    }

    @Test
    public void theLastIdIsKeptForTheNextLaunchAndTheEndOfTheNodeStartsAgainFromTheFirstKey() throws Exception {
        botTree(SEVEN_BOTS);
        launchList(false);
        // The first launch saves "5". After resetApp and a fresh tree, that id must still be used
        // on the next launch.
        assertEquals("5", savedLastBotId());
        controller.pause().stop().destroy();

        resetApp();
        botTree(SEVEN_BOTS);
        BotListActivity again = launchList(false);
        // From id 5 only Fiza and Gita remain in the node; after them reading restarts at the
        // first key for the other five.
        List<String> names = topCardNames(again, 7);
        assertEquals(Set.of("Fiza", "Gita"), set(names, 0, 2));
        assertEquals(Set.of("Asha", "Bela", "Chitra", "Devi", "Esha"), set(names, 2, 7));
    }

    @Test
    public void anEmptyNodeIsAskedForOnceAndShowsNoCards() throws Exception {
        databaseTree("{\"profile2\":{}}");
        // A list that asked for the empty node again and again would end up showing a bot put in
        // three seconds later.
        Path tree = Path.of(System.getProperty(FirebaseDatabase.FILE_PROPERTY));
        // A second tree file holding one bot is moved atomically over the tree after three
        // seconds. A list that kept asking the empty node would pick it up.
        Path later = folder.newFile().toPath();
        Files.writeString(later, "{\"profile2\":{" + botJson("1", "Asha") + "}}");
        Thread putIn = new Thread(() -> {
            try {
                Thread.sleep(3000);
                Files.move(later, tree, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (InterruptedException | IOException stopped) {
            }
        });
        putIn.start();
        BotListActivity list = launchList(false);
        // The interrupt cancels the move if launch finished sooner; join makes sure the thread has
        // ended before the assertion.
        putIn.interrupt();
        putIn.join();

        assertNull(topCard(list));
    }

    @Test
    public void cardsFallBackForMissingFieldsAndShowGuestsWithoutTheirAge() throws Exception {
        // Bot 1 is written with an empty name and user2 with only a few fields. The expected texts
        // are the fallbacks "Natasha, 27" and "Mumbai", plus the guest's name shown without its
        // age.
        databaseTree("{\"profile2\":{" + botJson("1", "")
                + ",\"user2\":{\"id\":\"2\",\"name\":\"Guest412\",\"age\":\"30\",\"city\":\"Goa\",\"image_url\":\"u.jpg\"}}}");
        BotListActivity list = launchList(false);

        List<String> texts = texts(list.findViewById(R.id.swiperView));
        assertTrue(texts.toString(), texts.containsAll(List.of("Natasha, 27", "Mumbai", "Guest412", "Goa")));
    }

    @Test
    public void withoutAConnectionTheInternetErrorDialogClosesTheList() throws Exception {
        botTree(SEVEN_BOTS);
        // A null active network makes the device look offline at launch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BotListActivity list = launchList(false);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Error", shadowOf(dialog).getTitle().toString());
        // The positive button of the error dialog finishes the list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void likeAndGiftButtonsToastWithTheTopCardsName() throws Exception {
        botTree("1:Asha");
        BotListActivity list = launchList(false);
        String profile = " Asha " + app.getString(R.string.toast_apos_profile);
        // Pairs each button id with its expected toast. The name sits in the middle for like and
        // love, after the text for the gift buttons, and before it for the compliments.
        Object[][] buttons = {
                {R.id.fab_like_profile, app.getString(R.string.toast_liked_profile) + profile},
                {R.id.fab_love_profile, app.getString(R.string.toast_loved_profile) + profile},
                {R.id.fab_hot, "Asha " + app.getString(R.string.toast_lovely_figure)},
                {R.id.fab_attractive, "Asha " + app.getString(R.string.toast_attractive)},
                {R.id.fab_smart, "Asha " + app.getString(R.string.toast_smart)},
                {R.id.fab_beautiful, "Asha " + app.getString(R.string.toast_beautiful)},
                {R.id.fab_date, app.getString(R.string.toast_date) + " Asha"},
                {R.id.fab_drive, app.getString(R.string.toast_long_drive) + " Asha"},
                {R.id.fab_rose, app.getString(R.string.toast_flower) + " Asha"},
                {R.id.fab_friends, app.getString(R.string.toast_friendship) + " Asha"},
                {R.id.fab_propose, app.getString(R.string.toast_propose) + " Asha"},
        };
        // Each click replaces the latest toast, so each check reads only the toast of the button
        // just clicked.
        for (Object[] button : buttons) {
            list.findViewById((Integer) button[0]).performClick();
            assertEquals(button[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
