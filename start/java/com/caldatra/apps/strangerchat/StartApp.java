/*
 * Drives the app under Robolectric, one screen at a time, with each step done the same way. launch
 * builds and fully sets up the activity that an intent names, usually the one the previous screen
 * asked to start. press finds a clickable text by its label and clicks it. idle lets the main
 * looper run 500 ms of queued work after each action. show prints the visible texts of an
 * activity's window and of each dialog still showing, and draw writes those windows as PNG files
 * into the screens folder. Activities stay alive after starting others, so later steps return to
 * the bot profile and the bot list.
 */
package com.caldatra.apps.strangerchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.utility.Utility;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.dialogflow.DialogflowServer;

/**
 * The app's start, not a test: it asserts nothing. Robolectric is the host. With the sample
 * database tree, the sample bot pictures and the Dialogflow stand-in from stubs/, it launches the
 * app's MAIN/LAUNCHER activity as a phone's launcher would, presses its start button and follows
 * the first run to the bot list; from there it opens the top card's profile, gives the user's
 * profile a picture from the gallery, chats with the bot and opens the drawer's Messages. For each
 * screen reached it prints the texts on screen and writes a picture of it under target/screens/.
 *
 * <p>Run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Relative to the working directory; start creates it before the first show, and draw writes
     * one PNG per window into it.
     */
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        // Both properties are set before the first activity is built; FirebaseDatabase.read looks
        // up its property again on every read, so each query sees this file.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, new File("stubs/data/firebase-database.json").getAbsolutePath());
        System.setProperty(Utility.STORAGE_URL_PROPERTY, new File("stubs/data/pictures").toURI().toString());
        // try-with-resources closes the Dialogflow server when start ends, whether it returns or
        // throws.
        try (DialogflowServer dialogflow = DialogflowServer.start(new File("stubs/data/dialogflow-agent.json"))) {
            System.out.println("Dialogflow stand-in at " + dialogflow.serviceUrl());
            screens.mkdirs();
            Context app = RuntimeEnvironment.getApplication();

            // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, the one a
            // phone's launcher would open.
            Activity launcher = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            show("1-launcher", launcher);
            press(launcher, "Start");

            // getNextStartedActivity hands back the intent the previous activity passed to
            // startActivity; Robolectric does not start it by itself, so launch builds it.
            Activity welcome = launch(shadowOf(launcher).getNextStartedActivity());
            show("2-welcome", welcome);
            press(welcome, "Continue");

            Activity botList = launch(shadowOf(welcome).getNextStartedActivity());
            show("3-bot-list-intro", botList);
            // A dialog has its own window, so its buttons are searched from the dialog's decor
            // view rather than the activity's.
            press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Got it");
            idle();
            show("4-bot-list-profile-prompt", botList);
            ShadowDialog.getLatestDialog().dismiss();
            idle();
            show("5-bot-list", botList);

            // On from the bot list: the top card's profile, asking for a picture before a chat.
            botList.findViewById(R.id.open_bot_profile_button).performClick();
            Activity profile = launch(shadowOf(botList).getNextStartedActivity());
            show("6-bot-profile", profile);
            // The label comes from the string resource, so it matches whatever text the app shows.
            press(profile, app.getString(R.string.send_message));
            show("7-picture-prompt", profile);
            press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.alert_profile_pic_positive_btn));
            Activity userProfile = launch(shadowOf(profile).getNextStartedActivity());

            // The phone's gallery hands back a picture for the user's profile.
            userProfile.findViewById(R.id.cameraButton).performClick();
            // clickOnItem(0) picks the first entry of the list dialog that the camera button
            // opened.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Uri picture = Uri.parse("content://media/external/images/media/1");
            // The content resolver now returns the bytes of guest.png when the app opens this Uri.
            shadowOf(app.getContentResolver()).registerInputStream(picture,
                    new FileInputStream("src/main/res/drawable-xhdpi/guest.png"));
            // receiveResult passes RESULT_OK and the Uri to onActivityResult, answering the intent
            // that the activity started for the picture.
            shadowOf(userProfile).receiveResult(shadowOf(userProfile).getNextStartedActivity(),
                    Activity.RESULT_OK, new Intent().setData(picture));
            idle();
            // The user fills in the profile: the birth date comes from the date picker.
            ((TextView) userProfile.findViewById(R.id.user_name)).setText("Ravi");
            ((TextView) userProfile.findViewById(R.id.user_city)).setText("Pune");
            userProfile.findViewById(R.id.user_birth_date).performClick();
            idle();
            DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The month argument is zero-based, so 2 selects the third month.
            datePicker.updateDate(1996, 2, 14);
            datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            press(userProfile, app.getString(R.string.save_user_profile));
            show("8-user-profile", userProfile);

            // The chat, answered by the Dialogflow stand-in after the bot's delay.
            press(profile, app.getString(R.string.send_message));
            Intent toChat = shadowOf(profile).getNextStartedActivity();
            // The bot's id, taken from the "botUser" extra, is the room whose chat history the
            // loop below polls.
            String room = ((Bot) toChat.getParcelableExtra("botUser")).getId();
            Activity chat = launch(toChat);
            ((TextView) chat.findViewById(R.id.enterMessage)).setText("Hi! Where are you from?");
            System.out.println("> send \"Hi! Where are you from?\"");
            chat.findViewById(R.id.sendMessageButton).performClick();
            // Advancing the main looper's clock by 30 s runs delayed posts such as the bot's delay
            // without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // The reply can arrive from outside the main looper, so the loop really sleeps: at
            // most 50 rounds of 100 ms, about 5 s. It stops once the room holds two messages, and
            // the screen is shown either way.
            for (int wait = 0; wait < 50 && ChatDatabaseHandler.getInstance(app).getChatHistory(room).size() < 2; wait++) {
                Thread.sleep(100);
                idle();
            }
            show("9-chat", chat);

            // The drawer's Messages screen lists the chat.
            ((NavigationView) botList.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_messages, 0);
            idle();
            show("10-messages", botList);
        }
    }

    /**
     * Runs every main-looper task that falls due within the next 500 ms, including posted
     * callbacks such as Query's listener answers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * A null intent, or one with no component, throws NullPointerException here, so a step that
     * started no activity fails at once.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // layout is measured before show draws it.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    private static void press(Activity activity, String text) {
        press(activity.getWindow().getDecorView(), text);
    }

    private static void press(View root, String text) {
        // When nothing matches, find returns null and performClick throws NullPointerException,
        // which stops the run at the missing label.
        View button = find(root, text);
        System.out.println("> press \"" + text + "\"");
        button.performClick();
        idle();
    }

    /**
     * Searches depth-first and returns the first clickable TextView, Buttons included, whose text
     * equals the label exactly. contentEquals compares the characters, so styled text matches too.
     * A non-clickable label with the same text is passed over.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) {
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

    private void show(String name, Activity activity) throws IOException {
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        draw(decor, name);
        // Every dialog still showing is drawn to name + "-dialog.png"; with two showing, the later
        // one's picture is the file that remains.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  -- dialog:");
                View dialogDecor = dialog.getWindow().getDecorView();
                printTexts(dialogDecor);
                draw(dialogDecor, name + "-dialog");
            }
        }
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with all its children; empty texts are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void draw(View view, String name) throws IOException {
        // A view that has not been laid out has zero size, and createBitmap throws
        // IllegalArgumentException for a width or height of zero.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE makes this draw real pixels into the bitmap.
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
