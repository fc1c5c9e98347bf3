/*
 * Checks the app's start path. The manifest's launch intent resolves to LauncherActivity, which
 * subscribes to a push topic and creates a notification channel just by being launched. On Start
 * it opens WelcomeActivity on a first run, or BotListActivity once appOpenedFirstTime is false.
 * WelcomeActivity in turn goes on to the bot list.
 */
package com.caldatra.apps.strangerchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.caldatra.apps.strangerchat.AppTest;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;

public class LauncherActivityTest extends AppTest {

    @Test
    public void launcherSetsUpPushAndOpensWelcomeOnTheFirstRunThenTheBotList() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        // Launching alone must be enough for the topic subscription and the channel, as both are
        // checked before any click.
        LauncherActivity launcher = launch(LauncherActivity.class, launch);

        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("topic2"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("777999"));

        click(launcher.getWindow().getDecorView(), "Start");
        assertEquals(WelcomeActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
        // The launcher finishes itself after starting the welcome screen, so back does not return
        // to it.
        assertTrue(launcher.isFinishing());

        // With the flag set false and committed, the second launch skips the welcome screen.
        prefs().edit().putBoolean("appOpenedFirstTime", false).commit();
        LauncherActivity again = launch(LauncherActivity.class, launch);
        click(again.getWindow().getDecorView(), "Start");
        assertEquals(BotListActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void welcomeGoesOnToTheBotList() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));

        click(welcome.getWindow().getDecorView(), "Continue");

        assertEquals(BotListActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
