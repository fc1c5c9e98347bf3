/*
 * Launch screen. On create it starts the StartApp ad SDK and subscribes this device to the
 * Firebase topic "topic2". On Android O and later, it also registers the notification channel that
 * notifications need to be shown. The start button reads "appOpenedFirstTime" from the shared
 * preference file, defaulting to true. It opens WelcomeActivity when the flag is true and
 * BotListActivity otherwise, finishing itself either way. This class only reads the flag and never
 * writes it.
 */
package com.caldatra.apps.strangerchat.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.caldatra.apps.strangerchat.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class LauncherActivity extends AppCompatActivity {

    private static final String TAG = "LauncherActivity";
    boolean appOpenedFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        setContentView(R.layout.activity_launcher);

        FirebaseMessaging.getInstance().subscribeToTopic("topic2");



        //Creating  notification channel for oreo and above version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // This runs on every launch; creating a channel whose id already exists does not add a
            // second one.
            NotificationChannel notificationChannel  = new NotificationChannel("777999","Channel name",NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel description");
            notificationManager.createNotificationChannel(notificationChannel);
            Log.d("Alex","created channel");
        }

    }

    public void onStartClicked(View view)
    {
        // Same file name BotsProfileActivity uses, so both screens share these settings.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName()+".my_pref_file", Context.MODE_PRIVATE);
        appOpenedFirstTime = sharedPreferences.getBoolean("appOpenedFirstTime",true);
        Log.d(TAG, "onStartClicked: appOpenedFirstTime = "+appOpenedFirstTime);
        if(appOpenedFirstTime) {
            startActivity(new Intent(this, WelcomeActivity.class));
            // Finishing removes the launcher from the back stack, so Back from the next screen
            // does not return here.
            finish();
        }
        else {
            startActivity(new Intent(this, BotListActivity.class));
            finish();
        }
    }
}
