/*
 * Shows one bot's profile under a banner ad and lets the user start a chat with it. When the
 * "coming from" extra is missing or marks an activity, the bot arrives as the "botUser"
 * parcelable. Otherwise only a bot id arrives; LoadBotInfo reads it from ChatDatabaseHandler off
 * the main thread, and onCreate marks the notification as seen. Both paths end in
 * populateBotDetails, falling back to getDefaultBot. Starting a chat requires a stored profile
 * picture URI; without one, a dialog leads to UserProfileActivity.
 */
package com.caldatra.apps.strangerchat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.caldatra.apps.strangerchat.ChatDatabaseHandler;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.utility.GlideApp;
import com.caldatra.apps.strangerchat.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import de.hdodenhof.circleimageview.CircleImageView;

public class BotsProfileActivity extends AppCompatActivity {

    private static final String TAG = "BotsProfileActivity";
    Bot bot;
    TextView botName;
    TextView botCity;
    TextView botLoveCount;
    TextView botLikeCount;
    TextView botMartialStatus;
    TextView botPreference;
    TextView botProfession;
    TextView botMessage;
    TextView botLookingFor;
    TextView botSmoking;
    TextView botAlcohol;
    Button sendMessageButton;
    private CircleImageView botProfileImage;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String intentComingFrom;
    /**
     * Localized labels filled in onCreate; getBotMartialStatus reads indexes 0 to 8, so the
     * resource array needs at least nine entries.
     */
    String [] martialStatusArray;

    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: called");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bots_profile);
        martialStatusArray = getResources().getStringArray(R.array.martial_status_array);

        //Google AdMob
        MobileAds.initialize(getApplicationContext(),"YOUR_ADMOB_APP_ID");
        mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must run before either branch below, because populateBotDetails and setEnabled use the
        // views it looks up.
        initWidgets();

        // Same preference file LauncherActivity reads; startChatWithBot looks up
        // "userProfilePicContentUri" here.
        sharedPreferences = getSharedPreferences(getPackageName() + ".my_pref_file", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        intentComingFrom = getIntent().getStringExtra(getString(R.string.intent_coming_from));
        // A null extra or the activity marker takes the parcelable path; any other value is
        // treated as coming from a notification that carries a bot id.
        if (intentComingFrom == null || intentComingFrom.equals(getString(R.string.intent_from_activity))) {
            bot = getIntent().getParcelableExtra("botUser");
            if(bot != null) {
                populateBotDetails(bot);
            }
            else
            {
                bot = getDefaultBot();
                populateBotDetails(bot);
            }
        } else {
            String botId = getIntent().getStringExtra(getString(R.string.intent_bot_id));
            // Missing extra yields notification id 0.
            int notification_id = getIntent().getIntExtra(getString(R.string.intent_notification_id),0);
            // The database lookup runs off the main thread; the views are filled later in
            // onPostExecute, so bot stays null and "send message" stays off until then.
            sendMessageButton.setEnabled(false);
            new LoadBotInfo().execute(botId);

            // Called here on the main thread right after execute, not inside the task, so it does
            // not wait for the bot lookup to finish.
            ChatDatabaseHandler.getInstance(getApplicationContext()).updateNotificationSeen(notification_id);
            Log.d(TAG, "onCreate: botId = "+getIntent().getStringExtra(getString(R.string.intent_bot_id)));

        }
    }

    private void initWidgets() {
        botName = findViewById(R.id.bot_name);
        botCity = findViewById(R.id.bot_city);
        botLoveCount = findViewById(R.id.bot_love_count);
        botLikeCount = findViewById(R.id.bot_like_count);
        botMartialStatus = findViewById(R.id.bot_martial_status);
        botPreference = findViewById(R.id.bot_preference);
        botProfession = findViewById(R.id.bot_profession);
        botMessage = findViewById(R.id.bot_message);
        botLookingFor = findViewById(R.id.bot_looking_for);
        botSmoking = findViewById(R.id.bot_smoking);
        botAlcohol = findViewById(R.id.bot_alcohol);
        botProfileImage = findViewById(R.id.bot_profile_image);
        sendMessageButton = findViewById(R.id.send_message);
    }

    /**
     * Writes each field straight into its view; name and age are joined as "name, age", and Glide
     * shows default_profile_pic until the image loads or if it fails.
     */
    private void populateBotDetails(Bot bot) {
        botName.setText(bot.getName() + ", " + bot.getAge());
        botCity.setText(bot.getCity());
        botLoveCount.setText(bot.getLove_count());
        botLikeCount.setText(bot.getLike_count());
        botMartialStatus.setText(getBotMartialStatus(bot.getMartial_status()));
        botPreference.setText(bot.getPreference());
        botProfession.setText(bot.getProfession());
        botMessage.setText(bot.getMessage());
        botLookingFor.setText(bot.getLooking_for());
        botSmoking.setText(bot.getSmoking());
        botAlcohol.setText(bot.getAlcohol());

        GlideApp.with(getApplicationContext())
                .load(bot.getImage_url())
                .placeholder(R.drawable.default_profile_pic)
                .into(botProfileImage);
    }

    /**
     * Converts the English status stored on the bot into the localized label at the matching
     * index: "Divorced" gives index 5. Any unmatched value falls back to index 0, the same label
     * as "Ask Me".
     */
    private String getBotMartialStatus(String martialStatus) {
        switch (martialStatus) {
            case ("Ask Me"):
                return martialStatusArray[0];
            case ("Single"):
                return martialStatusArray[1];
            case ("Married"):
                return martialStatusArray[2];
            case ("In a relationship"):
                return martialStatusArray[3];
            case ("Separated"):
                return martialStatusArray[4];
            case ("Divorced"):
                return martialStatusArray[5];
            case ("Widowed"):
                return martialStatusArray[6];
            case ("In an open relationship"):
                return martialStatusArray[7];
            case ("Complicated"):
                return martialStatusArray[8];
            default:
                return martialStatusArray[0];
        }
    }

    /**
     * Used by both fallback paths in this class; its name "Guest" is what makes swipe cards hide
     * the age.
     */
    public static Bot getDefaultBot() {
        //Gets default bot user to load when there is error in loading original bot
        Bot defaultBotUser = new Bot();
        defaultBotUser.setName("Guest");
        defaultBotUser.setAge("26");
        defaultBotUser.setId("1001");
        defaultBotUser.setCity("Mumbai");
        defaultBotUser.setLove_count("1.26K");
        defaultBotUser.setLike_count("1.795K");
        defaultBotUser.setMartial_status("Single");
        defaultBotUser.setPreference("Male");
        defaultBotUser.setStatus("Online");
        defaultBotUser.setProfession("Software Enginner");

        defaultBotUser.setImage_url("");
        defaultBotUser.setHot_image_url("");

        defaultBotUser.setMessage("Don't like fake people!!!");
        defaultBotUser.setMessage_limit("0");
        defaultBotUser.setLang("hindi");
        defaultBotUser.setLooking_for("Friendship");
        defaultBotUser.setSmoking("Sometimes");
        defaultBotUser.setAlcohol("No");
        return defaultBotUser;
    }

    public void startChatWithBot(View view) {

        // A missing key returns the empty default, so users who never stored a picture get the
        // alert instead of the chat.
        String checkProfilePic = sharedPreferences.getString("userProfilePicContentUri", "");

        if (checkProfilePic.equals("")) {
            displayAlertForProfilePic();
        } else {
            Intent intent = new Intent(getApplicationContext(), ChatRoomActivity.class);
            // The activity is started from the application context, which Android only allows with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passed under the same "botUser" key this activity reads its own bot from.
            intent.putExtra("botUser", bot);
            getApplicationContext().startActivity(intent);
            overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_push_up_out);
        }
    }

    private void displayAlertForProfilePic() {
        // The message is the bot's name with a string resource appended directly after it.
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(bot.getName() + getString(R.string.alert_profile_pic_content))
                .positiveText(R.string.alert_profile_pic_positive_btn)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent i = new Intent(BotsProfileActivity.this, UserProfileActivity.class);
                        startActivity(i);
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs the database read for the single id passed to execute in the background; onPostExecute
     * then runs on the main thread, where touching the views is allowed.
     */
    class LoadBotInfo extends AsyncTask<String, Void, Bot> {

        @Override
        protected Bot doInBackground(String... strings) {
            Log.d(TAG, "doInBackground: botId = "+strings[0]);
            return ChatDatabaseHandler.getInstance(getApplicationContext()).getBotInfo(strings[0]);
        }

        @Override
        protected void onPostExecute(Bot loadedBot) {
            Log.d(TAG, "onPostExecute: executed");
            bot = loadedBot;

            // A lookup that finds nothing shows the default bot, so the send button is enabled
            // either way.
            if (bot == null) {
                bot = getDefaultBot();
            } else {
                // The stored image URL is replaced by one built from the bot's id.
                bot.setImage_url(Utility.createBotUserImageURL(bot.getId()));
            }
            populateBotDetails(bot);
            sendMessageButton.setEnabled(true);
        }
    }


}
