package com.caldatra.apps.strangerchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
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
import org.robolectric.shadows.ShadowDialog;

import standin.dialogflow.DialogflowServer;

/**
 * The app's start, not a test: it asserts nothing. Robolectric is the host. With the sample
 * database tree and the Dialogflow stand-in from stubs/, it launches the app's MAIN/LAUNCHER
 * activity as a phone's launcher would, presses its start button and follows the first run to the
 * bot list. For each screen reached it prints the texts on screen and writes a picture of it under
 * target/screens/.
 *
 * <p>Run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, new File("stubs/data/firebase-database.json").getAbsolutePath());
        try (DialogflowServer dialogflow = DialogflowServer.start(new File("stubs/data/dialogflow-agent.json"))) {
            System.out.println("Dialogflow stand-in at " + dialogflow.serviceUrl());
            screens.mkdirs();
            Context app = RuntimeEnvironment.getApplication();

            Activity launcher = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            show("1-launcher", launcher);
            press(launcher, "Start");

            Activity welcome = launch(shadowOf(launcher).getNextStartedActivity());
            show("2-welcome", welcome);
            press(welcome, "Continue");

            Activity botList = launch(shadowOf(welcome).getNextStartedActivity());
            show("3-bot-list-intro", botList);
            press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Got it");
            idle();
            show("4-bot-list-profile-prompt", botList);
            ShadowDialog.getLatestDialog().dismiss();
            idle();
            show("5-bot-list", botList);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    private static void press(Activity activity, String text) {
        press(activity.getWindow().getDecorView(), text);
    }

    private static void press(View root, String text) {
        View button = find(root, text);
        System.out.println("> press \"" + text + "\"");
        button.performClick();
        idle();
    }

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
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
