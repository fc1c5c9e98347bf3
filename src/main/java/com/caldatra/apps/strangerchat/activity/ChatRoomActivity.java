/*
 * Runs one chat screen between the user and a bot: it loads the bot passed in the intent (or a
 * default one), shows the stored history for that bot's room, and saves every new message through
 * ChatDatabaseHandler. Typed text and picked photos are added to the list at once, then sent to a
 * Dialogflow agent after a random delay, with a "typing..." status shown meanwhile. onResult turns
 * the agent's reply into a bot message and counts it against the bot's message limit, which is
 * kept in SharedPreferences under the room id. A second SharedPreferences counter, raised on each
 * exit in onBackPressed, decides when an interstitial ad is loaded and shown and when the rating
 * dialog appears. apiConfiguration must have run in onCreate before any request is sent.
 */
package com.caldatra.apps.strangerchat.activity;

import ai.api.AIServiceException;
import ai.api.android.AIConfiguration;
import ai.api.android.AIDataService;
import ai.api.model.AIError;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;
import ai.api.model.Metadata;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.caldatra.apps.strangerchat.ChatDatabaseHandler;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.adapters.ChatRoomAdapter;
import com.caldatra.apps.strangerchat.fragments.BotProfileFragment;
import com.caldatra.apps.strangerchat.interfaces.IBotRoomInterface;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.model.Message;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonElement;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Also acts as the IBotRoomInterface host, and as the container for BotProfileFragment, which is
 * placed in main_content_frame over the chat.
 */
public class ChatRoomActivity extends AppCompatActivity implements IBotRoomInterface {

    private static final String TAG = "ChatRoomActivity";
    /**
     * apiConfiguration uses this token when the bot's language is "hindi" (ignoring case) and
     * ACCESS_TOKEN_ENG for every other language.
     */
    public static final String ACCESS_TOKEN = "YOUR_DIALOGFLOW_ACCESS_TOKEN";
    public static final String ACCESS_TOKEN_ENG = "YOUR_DIALOGFLOW_ACCESS_TOKEN_ENG";
    /** Setting that points the Dialogflow client at another service address. */
    public static final String SERVICE_URL_PROPERTY = "dialogflow.service.url";
    /**
     * Built in apiConfiguration and handed to the AIDataService created there.
     */
    AIConfiguration config;
    /**
     * Holds three kinds of values: the bot reply count under the room id, "userProfileName", and
     * "numberOfChatRoomsOpened".
     */
    SharedPreferences sharedPreferences;
    /**
     * Shared by all writers in this class; each writer applies or commits its own changes.
     */
    SharedPreferences.Editor editor;
    RecyclerView chatRoomRecyclerView;
    /**
     * Uses hh with the a marker, so a time of 14:05:09 is stored as "02:05:09 PM" and sorts by
     * text only within the same half-day.
     */
    DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
    private ImageView emojiImageButton;
    private ImageView sendButton;
    private ImageView addPhoto;
    private Toolbar toolbar;
    private CircleImageView profileImage;
    private TextView profileName;
    private TextView profileStatus;
    private RelativeLayout mBackArrow;

    private EmojiconEditText inputMessage;

    private ArrayList<Message> messageArrayList;
    private ChatRoomAdapter mAdapter;
    /**
     * Counts the user text messages added in this screen; only addMessageToChatList raises it.
     */
    private int messageSent = 0;
    /**
     * Most replies the bot may give in this room; 0 for the default bot, so its rooms never
     * contact the agent.
     */
    private int messageLimit;
    /**
     * Loaded from preferences on create, raised by onResult for each bot reply and written back
     * each time, so the limit holds across visits.
     */
    private int messageRepliedByBot;
    String status;
    Bot botUser;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * Path of the temp file the camera writes into; set by createImageFile, kept across recreation
     * via onSaveInstanceState and read for the CAMERA result.
     */
    String mCurrentPhotoPath;
    public static String FILE_NAME = "temp.jpg";
    private AdView mAdView;


    private InterstitialAd mInterstitial;

    // number of chat rooms opened so far; odd values trigger an interstitial
    private int numberOfChatRoomsOpened;


    //EMOJI STUFFS
    EmojIconActions emojIcon;
    View rootView;

    /**
     * Bot id as text; used both as the database room key and as the preferences key for the reply
     * count.
     */
    String chatRoomId = "";

    // request counters and emoji code points for bot replies
    int hot_pic_request = 0;
    /**
     * Counts "photo" intent replies in this activity instance only; a new visit starts again at 0.
     */
    int pic_request = 0;
    /**
     * Code points handed to getRepeatedEmoji for the "bikini" and "kiss" replies.
     */
    int bikini = 0x1F459;
    int kiss = 0x1F48B;
    /**
     * True until the room has history or the user sends a first text; while true, the next user
     * text also writes a notification record.
     */
    private boolean isFirstMessage;

    /**
     * Handler for the "typing..." status
     */
    Handler myHandler;

    /**
     * Static, so it reflects whichever instance last got onStart or onStop.
     */
    public static boolean isActivityRunning;

    //waiting time for rapport
    private int[] waitArr = {8000, 11000, 15000, 18000, 13000, 10000, 20000, 30000};

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; runs
        // once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        // Restores the camera output path so a CAMERA result that reaches a recreated activity can
        // still find the file.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }

        /**
         * Get Who is Messaging with Whom ( Bot Details )
         */
        botUser = getIntent().getParcelableExtra("botUser");

        isFirstMessage = true;
        /*****************
         * Message Limit
         *************/
        if (botUser != null) {
            // message_limit arrives as text; Integer.valueOf turns, for example, "25" into 25 and
            // throws on text that is not a number.
            messageLimit = Integer.valueOf(botUser.getMessage_limit());
            chatRoomId += botUser.getId();
        } else {
            // The default bot's id and message limit are these two values.
            botUser = BotsProfileActivity.getDefaultBot();
            messageLimit = 0;
            chatRoomId += "1001";
        }
        Log.d(TAG, "bot id = " + chatRoomId);
        Log.d(TAG, "onCreate isActivityRunning = " + isActivityRunning);

        initToolBar();
        chatRoomRecyclerView = findViewById(R.id.chatRoomRecyclerView);
        initKeyboard();

        // Getting Instance of Shared Preferences
        sharedPreferences = getSharedPreferences(getPackageName() + ".my_pref_file", Context.MODE_PRIVATE);

        // Initializing Shared Preferences Editor
        editor = sharedPreferences.edit();

        // Getting Number of Messages Replied From the bot
        messageRepliedByBot = sharedPreferences.getInt(chatRoomId, 0);

        // Getting Number of Chat Rooms Opened Till Now
        numberOfChatRoomsOpened = sharedPreferences.getInt("numberOfChatRoomsOpened", 1);

        // The counter starts at 1 and rises on each exit, so the rating dialog appears only on the
        // fourth room opened.
        if (numberOfChatRoomsOpened == 4)
            loadRateAppBuilder();

        Log.d(TAG, "Number Of Chat Rooms Opened = " + numberOfChatRoomsOpened);
        Log.d(TAG, "Message Replied =  " + messageRepliedByBot);
        Log.d(TAG, "Message Limit = " + messageLimit);

        if (messageRepliedByBot >= messageLimit) {
            status = "online";
        } else {
            status = "online";
        }

        profileStatus.setText(status);

        // Glide gets an empty string rather than null when the bot has no image URL.
        Glide.with(getApplicationContext())
                .load(botUser.getImage_url() == null ? "" : botUser.getImage_url())
                .into(profileImage);
        profileName.setText(botUser.getName() == null ? "Natasha" : botUser.getName());

        Log.d(TAG, "onCreate: numberOfChatRoomsOpened = " + numberOfChatRoomsOpened);
        // Odd counts load an ad now so it may be ready by the time onBackPressed shows it; for
        // example counts 1 and 3 load one and 2 does not.
        if (numberOfChatRoomsOpened % 2 == 1) {
            Log.d(TAG, "onCreate: show intersitial ad");
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitial.loadAd(adRequest);
        }

        // This empty list is replaced on the next statement by the stored history, which the
        // adapter then shares with this class.
        messageArrayList = new ArrayList<>();

        //Getting Old chats
        messageArrayList = (ArrayList<Message>) ChatDatabaseHandler.getInstance(ChatRoomActivity.this)
                .getChatHistory(chatRoomId);

        // A room with history gets no new notification record, and its stored messages are marked
        // seen.
        if (messageArrayList.size() > 0) {
            isFirstMessage = false;
            ChatDatabaseHandler.getInstance(ChatRoomActivity.this).updateMessageSeen(chatRoomId);
        }

        mAdapter = new ChatRoomAdapter(ChatRoomActivity.this, messageArrayList, botUser);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the latest messages at the bottom of the screen when the
        // list is short.
        mLayoutManager.setStackFromEnd(true);
        chatRoomRecyclerView.setLayoutManager(mLayoutManager);
        chatRoomRecyclerView.setItemAnimator(new DefaultItemAnimator());
        chatRoomRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Scrolling to getItemCount, one past the last index, brings the newest message into view.
        chatRoomRecyclerView.smoothScrollToPosition(chatRoomRecyclerView.getAdapter().getItemCount());

        setUpListeners();
        requestReadPermission();
        // Must come after botUser is settled, since the token choice reads the bot's language;
        // sends only start from later user actions.
        apiConfiguration();

    }

    private void apiConfiguration() {
        // Both branches set English as the request language; only the access token differs.
        if (botUser.getLang().equalsIgnoreCase("hindi")) {
            config = new AIConfiguration(ACCESS_TOKEN,
                    AIConfiguration.SupportedLanguages.English,
                    AIConfiguration.RecognitionEngine.System);
        } else {
            config = new AIConfiguration(ACCESS_TOKEN_ENG,
                    AIConfiguration.SupportedLanguages.English,
                    AIConfiguration.RecognitionEngine.System);
        }
        // A system property set under SERVICE_URL_PROPERTY replaces the client's default service
        // address; when it is absent the default stays.
        String serviceUrl = System.getProperty(SERVICE_URL_PROPERTY);
        if (serviceUrl != null) {
            config.setServiceUrl(serviceUrl);
        }
        // The field this sets is declared further down, beside onError.
        aiDataService = new AIDataService(this, config);
    }


    private void initToolBar() {

        toolbar = findViewById(R.id.chatRoomAppBar);
        setSupportActionBar(toolbar);

        profileImage = findViewById(R.id.profile_image);
        profileName = findViewById(R.id.profile_name);
        profileStatus = findViewById(R.id.profile_status);

        mBackArrow = findViewById(R.id.chat_room_back_arrow);

        // A tap on the toolbar shows the bot's profile; the tag given here is what onBackPressed
        // later looks for.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BotProfileFragment botProfileFragment = new BotProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(getString(R.string.intent_bot_user), botUser);
                botProfileFragment.setArguments(bundle);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_content_frame, botProfileFragment, getString(R.string.tag_fragment_bot_profile));
                // Adds the transaction to the back stack under the name "test".
                transaction.addToBackStack("test");
                transaction.commit();

            }
        });

        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the exit also saves counters and may show the ad.
                onBackPressed();
            }
        });
    }


    private void initKeyboard() {



        /*****EMOJI KEYBOARD */
        emojiImageButton = findViewById(R.id.emoji_btn);
        inputMessage = findViewById(R.id.enterMessage);
        sendButton = findViewById(R.id.sendMessageButton);
        sendButton.setBackgroundResource(R.drawable.icon_notification);
        addPhoto = findViewById(R.id.addPhoto);

        //give the topmost view of your activity layout hierarchy. This will be used to measure soft keyboard height
        rootView = findViewById(R.id.root_view);
        emojIcon = new EmojIconActions(this, rootView, inputMessage, emojiImageButton);
        // ShowEmojIcon makes the emoji button toggle between the emoji panel and the system
        // keyboard; setIconsIds gives that button its two icons.
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.icon_keyboard, R.drawable.icon_emoticon);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here and cleared in onStop, so it is true only while the screen is started.
        isActivityRunning = true;
        Log.d(TAG, "onStart isActivityRunning = " + isActivityRunning);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityRunning = false;
        Log.d(TAG, "onStop isActivityRunning = " + isActivityRunning);
    }

    private void setUpListeners() {

        // Log keyboard open/close
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                Log.e(TAG, "Keyboard opened!");
            }

            @Override
            public void onKeyboardClose() {
                Log.e(TAG, "Keyboard closed");
            }
        });

        chatRoomRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // The list's bottom edge moving up means the view shrank, for example when the
                // keyboard opens; the 100 ms delay lets the new layout settle before scrolling to
                // the end.
                if (bottom < oldBottom) {
                    //Scroll Up Down Here
                    chatRoomRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatRoomRecyclerView.smoothScrollToPosition(chatRoomRecyclerView.getAdapter().getItemCount());
                        }
                    }, 100);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty.
                String userMessage = inputMessage.getText().toString().trim();

                if (TextUtils.isEmpty(userMessage)) {
                    Toast.makeText(getApplicationContext(), "Enter a Message", Toast.LENGTH_SHORT).show();
                } else if (sharedPreferences.getString("userProfileName", "").equals("")) {
                    setUserNameDialog();
                } else {
                    sendRequestToDialogFlow(userMessage);
                }

            }
        });

        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });
    }

    public void setUserNameDialog() {
        // Accepts 1 to 50 characters and stores the result under "userProfileName", the key the
        // send button checks.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.app_name))
                .content(botUser.getName() + " " + getString(R.string.alert_name_content))
                .inputRangeRes(1, 50, R.color.red)
                .positiveColor(getResources().getColor(R.color.black))
                .positiveText(getString(R.string.alert_name_positive_btn))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.alert_name_hint), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        Toast.makeText(getApplicationContext(), input.toString(), Toast.LENGTH_LONG).show();
                        editor.putString("userProfileName", input.toString());
                        editor.apply();
                    }
                }).show();
    }

    public void requestReadPermission() {

        // Asks for READ_EXTERNAL_STORAGE with request code 1 only when it is not yet granted; when
        // a rationale should be shown, nothing is done.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

            } else {
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, perms, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 1 matches requestReadPermission; both outcomes take no further action.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into pictureDialogItems, so 0 is the gallery and 1
                        // the camera.
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    public void choosePhotoFromGallary() {
        // The picked image's content URI comes back in the result data under request code GALLERY.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // Also records mCurrentPhotoPath as a side effect.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(ChatRoomActivity.this, "Image load failed", Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string has to match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.caldatra.apps.strangerchat.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA);
            }
        }


    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external storage, which needs no storage permission for the app's own
        // writes.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the path so the camera result can be read back
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture adds nothing; any temp file made for the camera stays on
        // disk.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                saveUserSentImageToDatabaseAndDisplay(contentURI);
            }
        } else if (requestCode == CAMERA) {
            // With EXTRA_OUTPUT set, the camera writes to the file instead of returning data, so
            // the path saved by createImageFile is used.
            File f = new File(mCurrentPhotoPath);
            Uri uri = Uri.fromFile(f);
            Log.d("ContentURI = ", "camera = " + uri);
            saveUserSentImageToDatabaseAndDisplay(uri);
        }
    }

    /**
     * Adds the image as a user message and triggers a bot reply; any exception while saving is
     * caught and only shown as a toast.
     */
    public void saveUserSentImageToDatabaseAndDisplay(Uri uri) {

        if (uri != null) {
            try {
                // Setting User Image in the Chat Room

                Message message = new Message();
                // The URI text is what gets stored as the message body.
                message.setMessageDescription(uri.toString());
                message.setMessageDate(dateFormatter.format(Calendar.getInstance().getTime()));
                // "you" marks messages from the user; bot messages carry the bot's id instead.
                message.setUserId("you");
                message.setMessageSeen(1);
                message.setChatRoomId(chatRoomId);

                // Adding the Message to the Array List
                messageArrayList.add(message);

                // Add Message to Database
                ChatDatabaseHandler.getInstance(getApplicationContext()).addMessage(message);

                mAdapter.notifyDataSetChanged();

                // This marker text is not echoed into the chat by sendRequestToDialogFlow, but it
                // is still sent as the query, and a reply to it counts against the limit.
                sendRequestToDialogFlow("user_uploaded_photo");


                // Scrolls only when the list holds more than one message.
                if (messageArrayList.size() > 1) {
                    chatRoomRecyclerView.smoothScrollToPosition(chatRoomRecyclerView.getAdapter().getItemCount());
                }

            } catch (Exception e) {
                Log.d(TAG, "Image picking failed because " + e.getMessage());
                Toast.makeText(ChatRoomActivity.this, "Image load failed", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.d(TAG, "Image picker gave us a null image.");
            Toast.makeText(ChatRoomActivity.this, "Image load failed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera result may reach an activity made again after this one was killed.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_room_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.report_issue) {
            // The entered text is not stored or passed on here; the input callback only shows a
            // confirmation toast.
            new MaterialDialog.Builder(this)
                    .title("Report Issue")
                    .content("Report Issue about " + botUser.getName())
                    .inputRangeRes(1, 100, R.color.red)
                    .positiveColor(getResources().getColor(R.color.black))
                    .positiveText("Send")
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input("Type Your Message", null, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            Toast.makeText(getApplicationContext(), "Issue submitted!!! We will take some action soon.", Toast.LENGTH_LONG).show();
                        }
                    }).show();
        }
        // Returns the superclass result for every item, including report_issue.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Function for DialogFlow Pt
     */
    private AIDataService aiDataService;

    /**
     * Called from onPostExecute when the request failed; no message is added, so the chat shows no
     * reply.
     */
    private void onError(final AIError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Adds the user's text to the chat, then, if the bot is below its limit, sends the query to
     * the agent after a random delay and hands the reply to onResult.
     */
    void sendRequestToDialogFlow(final String userMessage) {

        // The photo marker skips the chat list, so only the uploaded image is shown for that
        // action.
        if (!userMessage.equalsIgnoreCase("user_uploaded_photo")) {
            addMessageToChatList(userMessage);
        }
        // The input is cleared even when no request will be sent.
        inputMessage.setText("");

        Log.d(TAG, "userMessage = " + userMessage);

        // The count only rises on real bot replies; with a limit of 10 and 10 replies so far, user
        // messages are still saved but get no answer.
        if (messageRepliedByBot >= messageLimit) {
            Log.d(TAG, "No more replies from this bot...");
        } else {

            Log.d(TAG, "Request sent to Api.ai");

            final AIRequest aiRequest = new AIRequest();

            // Shows "typing..." after 5 seconds; onPostExecute puts the status text back once a
            // reply arrives.
            myHandler = new Handler();
            myHandler.removeCallbacks(mMyRunnable);
            myHandler.postDelayed(mMyRunnable, 5000);

            Random random = new Random();
            // Picks one of the eight waitArr entries with equal chance; for example rnd 6 gives
            // 20000 ms, so the request starts 20 seconds later.
            int rnd = random.nextInt(waitArr.length);

            Log.d(TAG, "rnd = " + rnd);
            Log.d(TAG, "wait[rnd] = " + waitArr[rnd]);

            // The one-second ticks do nothing; only onFinish matters, and it starts the network
            // call.
            new CountDownTimer(waitArr[rnd], 1000L) {
                @Override
                public void onFinish() {
                    // The request runs off the main thread; onPostExecute then runs back on the
                    // main thread.
                    new AsyncTask<AIRequest, Void, AIResponse>() {

                        private AIError aiError;

                        @Override
                        protected AIResponse doInBackground(final AIRequest... requests) {

                            // The query comes from the captured userMessage; the request passed to
                            // execute is not read from the varargs.
                            aiRequest.setQuery(userMessage);


                            try {
                                // A service exception becomes a null result with aiError set,
                                // which sends onPostExecute down the onError branch.
                                return aiDataService.request(aiRequest);
                            } catch (final AIServiceException e) {
                                aiError = new AIError(e);
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(final AIResponse response) {
                            if (response != null) {
                                // Replaces "typing..." with the saved status before the reply is
                                // shown.
                                profileStatus.setText(status);
                                onResult(response);
                            } else {
                                onError(aiError);
                            }
                        }
                    }.execute(aiRequest);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();

        }

    }

    /**
     * Called from onPostExecute, already on the main thread, so runOnUiThread runs the block at
     * once rather than queueing it.
     */
    private void onResult(final AIResponse response) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "on result recevied is activity running" + isActivityRunning);
                    Log.d(TAG, "onResult");

                    Log.i(TAG, "Received success response");

                    final ai.api.model.Status status = response.getStatus();
                    Log.i(TAG, "Status code: " + status.getCode());
                    Log.i(TAG, "Status type: " + status.getErrorType());

                    final ai.api.model.Result result = response.getResult();
                    Log.i(TAG, "Resolved query: " + result.getResolvedQuery());

                    Log.i(TAG, "Action: " + result.getAction());
                    final String speech = result.getFulfillment().getSpeech();
                    Log.i(TAG, "Speech: " + speech);

                    final Metadata metadata = result.getMetadata();
                    String intentName = null;
                    if (metadata != null) {
                        Log.i(TAG, "Intent id: " + metadata.getIntentId());
                        Log.i(TAG, "Intent name: " + metadata.getIntentName());
                        intentName = metadata.getIntentName();
                    }

                    final HashMap<String, JsonElement> params = result.getParameters();
                    if (params != null && !params.isEmpty()) {
                        Log.i(TAG, "Parameters: ");
                        for (final Map.Entry<String, JsonElement> entry : params.entrySet()) {
                            Log.i(TAG, String.format("%s: %s", entry.getKey(), entry.getValue().toString()));
                        }
                    }

                    // A reply without speech or without an intent name adds no message and leaves
                    // the reply count unchanged.
                    if (!TextUtils.isEmpty(speech) && intentName != null) {
                        final Message message = new Message();
                        // Checks run in order and the first match wins; the last three test the
                        // speech text rather than the intent name.
                        if (intentName.equalsIgnoreCase("city")) {
                            message.setMessageDescription(botUser.getCity() == null ? "Mumbai" : botUser.getCity());
                        } else if (intentName.equalsIgnoreCase("hotPhoto")) {
                            hot_pic_request++;
                            // Only the second request in this visit gets the marker
                            // "show_user_hot_pic"; the first and the third onwards get the agent's
                            // own speech.
                            if (hot_pic_request == 2 && botUser.getHot_image_url() != null) {
                                //show hot photo to user
                                message.setMessageDescription("show_user_hot_pic");
                            } else {
                                message.setMessageDescription(speech);
                            }
                            Log.i(TAG, "Photo intent found");
                        } else if (intentName.equalsIgnoreCase("photo")) {
                            pic_request++;
                            // Same rule as hotPhoto: the second "photo" request yields
                            // "show_user_ppic" when the bot has an image URL.
                            if (pic_request == 2 && botUser.getImage_url() != null) {
                                //show profile photo to user
                                message.setMessageDescription("show_user_ppic");
                            } else {
                                message.setMessageDescription(speech);
                            }
                        } else if (intentName.equalsIgnoreCase("age")) {
                            // The bot's stored age replaces the agent's speech.
                            message.setMessageDescription(String.valueOf(botUser.getAge()));
                        } else if (intentName.equalsIgnoreCase("kiss")) {
                            message.setMessageDescription(getRepeatedEmoji(kiss));
                        } else if (speech.equalsIgnoreCase("bikini")) {
                            message.setMessageDescription(getRepeatedEmoji(bikini));
                        } else if (speech.contains("U+")) {
                            // Any speech containing "U+" is replaced by a repeated fixed emoji
                            // rather than shown as text.
                            message.setMessageDescription(getRepeatedEmoji(0x1F649));
                        } else {
                            message.setMessageDescription(speech);
                        }

                        Log.d(TAG, "messageDescription = " + message.getMessageDescription());

                        message.setMessageDate(dateFormatter.format(Calendar.getInstance().getTime()));
                        // Falls back to "1001", the same id the default bot's room uses.
                        message.setUserId(botUser.getId() == null ? "1001" : botUser.getId());
                        message.setChatRoomId(chatRoomId);
                        message.setMessageSeen(1);

                        // ******Adding the Message to the Array List*************//
                        messageArrayList.add(message);

                        Log.d(TAG, "Bot message added to database");
                        ChatDatabaseHandler.getInstance(getApplicationContext()).addMessage(message);
                        //Increase Message Replied By Bot By 1, saved at once in case the room
                        // was left before the reply came
                        messageRepliedByBot++;
                        editor.putInt(chatRoomId, messageRepliedByBot).apply();

                        try {
                            mAdapter.notifyDataSetChanged();
                            Log.d(TAG, "notifydataset onActivityRunning" + isActivityRunning);
                            // scroll the view to bottom on reception of message

                            if (mAdapter.getItemCount() > 1) {
                                chatRoomRecyclerView.smoothScrollToPosition(chatRoomRecyclerView.getAdapter().getItemCount());
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "Exception Caught");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions from posting the runnable; exceptions thrown inside the runnable
            // are not caught here.
            e.printStackTrace();
        }
    }

    /**
     * Adds the text message to the chat list inside the RecyclerView
     *
     * @param message the text typed by the user
     */

    void addMessageToChatList(String message) {

        // Adds a user text message to the database, the list and the screen, in that order.
        Log.d("Navin", "message = " + message);
        Message userMessage = new Message();
        userMessage.setMessageDescription(message);
        userMessage.setMessageDate(dateFormatter.format(Calendar.getInstance().getTime()));
        userMessage.setUserId("you");
        userMessage.setChatRoomId(chatRoomId);
        userMessage.setMessageSeen(1);

        /************Add message to Database****************/
        ChatDatabaseHandler.getInstance(ChatRoomActivity.this).addMessage(userMessage);

        /***********If its First Message ,Then update Notification Table*************/
        Log.d(TAG, "addMessageToChatList: isFirstMessage = " + isFirstMessage);
        // Records a "message_received" notification with the bot and the first text, then clears
        // the flag so later texts add none.
        if (isFirstMessage) {
            ChatDatabaseHandler.getInstance(ChatRoomActivity.this).addNotificationDetails(
                    botUser,
                    "message_received",
                    dateFormatter.format(Calendar.getInstance().getTime()),
                    message);
            isFirstMessage = false;
        }


        messageArrayList.add(userMessage);

        mAdapter.notifyDataSetChanged();


        // Incremented after the message is shown; nothing else in this class reads it.
        messageSent++;

        if (mAdapter.getItemCount() > 1) {
            chatRoomRecyclerView.smoothScrollToPosition(chatRoomRecyclerView.getAdapter().getItemCount());

        }


    }

    /*
     * Converts a unicode code point to a String
     */
    public String getEmojiByUnicode(int unicode) {
        // Character.toChars returns a surrogate pair for code points above 0xFFFF, so 0x1F48B
        // becomes a two-char String.
        return new String(Character.toChars(unicode));
    }

    /**
     * Each loop pass doubles the string, so a repeatCount r between 1 and 5 gives 2^r copies; for
     * example 3 gives 1, 2, 4, then 8 emojis.
     */
    public String getRepeatedEmoji(int unicode) {
        String emoji = getEmojiByUnicode(unicode);
        Random random = new Random();
        int repeatCount = 1 + random.nextInt(5);
        // Prints the count to standard output as well as using it.
        System.out.println(repeatCount);
        for (int i = 0; i < repeatCount; i++) {
            emoji += emoji;
        }
        return emoji;
    }

    @Override
    public void onBackPressed() {

        // When the bot profile is showing, back only removes it and the chat stays open.
        boolean profileFragFound = false;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getTag().equals(getString(R.string.tag_fragment_bot_profile))) {
                Log.d(TAG, "onBackPressed: bot profile fragment present");
                // commitAllowingStateLoss lets the removal go through even after the state has
                // been saved.
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_bot_profile))).commitAllowingStateLoss();
                profileFragFound = true;
                break;
            }
        }

        if (!profileFragFound) {
            Log.d(TAG, "onBackPressed: bot profile fragment not present");
            // commit writes at once, so the reply count is stored before the activity finishes.
            editor.putInt(chatRoomId, messageRepliedByBot);
            editor.commit();

            // display interstitial ad
            if (numberOfChatRoomsOpened % 2 == 1) {
                if (mInterstitial != null && mInterstitial.isLoaded()) {
                    mInterstitial.show();
                }
            }

            // Raised on every exit from a room; for example leaving the first room stores 2, so
            // the next room loads no ad.
            numberOfChatRoomsOpened++;
            editor.putInt("numberOfChatRoomsOpened", numberOfChatRoomsOpened);
            editor.apply();
            Log.d(TAG, "value of numberOfChatRoomsOpened saved = " + numberOfChatRoomsOpened);
            finish();
        }
    }

    /*
     * Function to Load and Display the Pop up that asks user to give
     * rating to app
     */
    private void loadRateAppBuilder() {
        // Not cancelable, so the dialog closes only through a rating choice.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .customView(R.layout.app_rating_dialog, false)
                .cancelable(false)
                .iconRes(R.mipmap.app_icon_2)
                .limitIconToDefaultSize()
                .build();

        dialog.show();

        View view = dialog.getCustomView();
        if (view != null) {
            RatingBar ratingBar = view.findViewById(R.id.app_rating_bar);
            final TextView thankText = view.findViewById(R.id.thankText);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                    Log.d(TAG, "rating = " + rating);
                    // The rating is cut to an int, so 4.5 counts as 4; 4 or 5 shows the thank-you
                    // text and opens the store page after 3 seconds, while anything lower just
                    // closes the dialog.
                    if ((int) rating > 3) {
                        Log.d(TAG, "directed to play store");
                        thankText.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rateApp();
                                dialog.dismiss();
                            }
                        }, 3000);
                    } else {
                        Log.d(TAG, "Bad Rating");
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Posted by sendRequestToDialogFlow for the "typing..." status; it also removes its own
     * pending callbacks from myHandler.
     */
    private Runnable mMyRunnable = new Runnable() {
        @Override
        public void run() {
            profileStatus.setText("typing...");
            myHandler.removeCallbacks(mMyRunnable);
        }
    };


    /**********************
     * CUSTOM METHODS
     ***************************/

    public void rateApp() {

        try {
            // The market scheme is tried first; if no app handles it, ActivityNotFoundException
            // falls back to the web details URL.
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }

    }

    private Intent rateIntentForUrl(String url) {
        // Appends the package name as the id query parameter to the given base URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // The store opens in its own task and is not kept in history, so backing out of it returns
        // to the app.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

}
