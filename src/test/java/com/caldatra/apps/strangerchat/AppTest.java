/*
 * Base for the app's Robolectric tests. Before each test, resetApp sets the app's static
 * singletons and screen state back by reflection and direct assignment, then opens a fresh
 * database handler on this test's application. Fixture helpers build bots and messages and write a
 * JSON bot tree to a temporary file whose path goes to FirebaseDatabase through a system property.
 * Looper helpers run queued main-thread work, and view helpers walk a view tree to read its texts
 * or click a button by its label.
 */
package com.caldatra.apps.strangerchat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldatra.apps.strangerchat.activity.BotListActivity;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.model.Message;
import com.caldatra.apps.strangerchat.utility.Utility;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the app's tests: the app's static state reset before each test, as a new process has
 * it, a database tree for the Firebase stand-in, and ways to wait for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Gives each test new files that are deleted afterwards, so tree files from databaseTree never
     * carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Context app;
    protected ChatDatabaseHandler db;

    @Before
    public void resetApp() throws Exception {
        // Nulling the singleton fields makes getInstance build a new object; otherwise a handler
        // created in an earlier test would be returned again. A renamed private field fails here
        // with NoSuchFieldException.
        setStatic(ChatDatabaseHandler.class, "sInstance", null);
        setStatic(FirebaseMessaging.class, "instance", null);
        // FileProvider keeps the folders of the first test's app.
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        // Static fields of the card stack and the bot list live for the whole JVM, so each test
        // sets them back here.
        TopCard.topCard = null;
        TopCard.bottomCard = null;
        TopCard.swipeCount = 0;
        BotListActivity.navItemIndex = 0;
        BotListActivity.CURRENT_TAG = "";
        // A test that never calls databaseTree or sets the storage URL sees both properties unset.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        System.clearProperty(Utility.STORAGE_URL_PROPERTY);
        app = RuntimeEnvironment.getApplication();
        // Created only after the reset, so it is a new handler bound to this test's application.
        db = ChatDatabaseHandler.getInstance(app);
    }

    /**
     * setAccessible allows writing private fields; passing null as the target works because the
     * fields are static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Returns the static field's value as Object; callers cast it, as resetApp does for the Map.
     */
    private static Object getStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** A bot with every field set; the martial status is "Single". */
    protected static Bot bot(String id, String name) {
        Bot bot = new Bot();
        bot.setId(id);
        bot.setName(name);
        bot.setAge("24");
        bot.setCity("Pune");
        bot.setLove_count("1.2K");
        bot.setLike_count("3.4K");
        bot.setMartial_status("Single");
        bot.setPreference("Male");
        bot.setProfession("Chef");
        bot.setMessage("Foodie");
        bot.setLooking_for("Friendship");
        bot.setSmoking("No");
        bot.setAlcohol("Socially");
        // Both image URLs are built from the id, so each bot's differ.
        bot.setImage_url("https://example.invalid/" + id + ".jpg");
        bot.setHot_image_url("https://example.invalid/" + id + "_hot.jpg");
        bot.setLang("english");
        bot.setMessage_limit("3");
        return bot;
    }

    /**
     * Leaves messageId unset, and uses a fixed date string so that no test depends on the clock.
     */
    protected static Message message(String room, String user, String text, int seen) {
        Message message = new Message();
        message.setChatRoomId(room);
        message.setUserId(user);
        message.setMessageDescription(text);
        message.setMessageDate("2026-12-01 10:00:00 AM");
        message.setMessageSeen(seen);
        return message;
    }

    /** Makes a camera app answer MediaStore.ACTION_IMAGE_CAPTURE. */
    protected void installCamera() {
        // Robolectric's package manager resolves nothing by default. Registering this entry lets
        // code that checks for a camera app before sending the capture intent find one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    protected SharedPreferences prefs() {
        // Opens the preferences file named after the package plus ".my_pref_file"; the name must
        // match what the app writes for the tests to read its values.
        return app.getSharedPreferences(app.getPackageName() + ".my_pref_file", Context.MODE_PRIVATE);
    }

    /** Points the database stand-in at a "profile2" node of bots "user&lt;id&gt;" built from id:name pairs. */
    protected void botTree(String... idNames) throws IOException {
        // Example: botTree("1:Ann", "2:") writes {"profile2":{"user1":{...},"user2":{...}}}, where
        // user2 has no name, age or city.
        StringBuilder json = new StringBuilder("{\"profile2\":{");
        for (int i = 0; i < idNames.length; i++) {
            // The limit of -1 keeps a trailing empty string, so "2:" splits into ["2", ""] and
            // idName[1] exists; with the default limit it would be ["2"] and the index would
            // throw.
            String[] idName = idNames[i].split(":", -1);
            json.append(i == 0 ? "" : ",").append(botJson(idName[0], idName[1]));
        }
        databaseTree(json.append("}}").toString());
    }

    protected static String botJson(String id, String name) {
        // An empty name leaves out name, age and city. Every bot still gets id, image_url,
        // martial_status, lang and message_limit.
        return "\"user" + id + "\":{\"id\":\"" + id + "\"" + (name.isEmpty() ? "" : ",\"name\":\"" + name
                + "\",\"age\":\"25\",\"city\":\"City" + id + "\"")
                + ",\"image_url\":\"user" + id + ".jpg\",\"martial_status\":\"Single\",\"lang\":\"english\","
                + "\"message_limit\":\"3\"}";
    }

    protected void databaseTree(String json) throws IOException {
        // Each call writes a new file and overwrites the property, so the last tree set before the
        // code reads it is the one used.
        File file = folder.newFile();
        Files.writeString(file.toPath(), json);
        // resetApp clears this property before every test.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getAbsolutePath());
    }

    protected static void idle() {
        // Runs every main-looper task that is due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the looper clock forward by millis and runs the delayed tasks that fall due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The ten-second limit is wall-clock time, because the work being waited on runs on real
        // background threads.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round first runs anything the background threads have posted, and only then
            // checks the condition.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline passes; the condition is always checked after an
            // idle before this can fail.
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            // The pause gives background threads time to make progress between rounds.
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and making it visible; idle then
        // runs whatever those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call removes and returns the oldest start request not yet taken, or null when there
        // is none, so consecutive calls step through the starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The visible texts under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is invisible or gone hides its whole subtree, so its children are not
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text are skipped; the order is depth-first, each parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the clickable text (a button or a dialog's action) that reads exactly text. */
    protected static void click(View root, String text) {
        // find returns the first match in depth-first order, so with duplicate labels the one
        // earliest in the tree is clicked.
        View button = find(root, text);
        assertTrue("no button " + text, button != null);
        button.performClick();
        // Runs the work the click posted, so the test can check its effects right away.
        idle();
    }

    private static View find(View view, String text) {
        // The comparison ignores case, so "ok" matches "OK". The clickable check makes plain
        // labels with the same text get skipped.
        if (view instanceof TextView && view.isClickable() && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
