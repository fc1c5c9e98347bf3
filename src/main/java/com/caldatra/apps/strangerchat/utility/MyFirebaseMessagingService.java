/*
 * Turns each incoming Firebase Cloud Messaging data message into a local notification and matching
 * database rows. onMessageReceived copies the Id, Message and Type data fields into instance
 * fields. If no profile picture is saved in preferences, it shows the next reminder text from a
 * resource array and stops there. Otherwise it downloads the sender picture and asks the Realtime
 * Database for that bot's profile. The async callback puts that message's values back into the
 * fields and hands off to processNotificationBasedOnType, which stores the record and posts a
 * notification keyed by the numeric bot id.
 */
package com.caldatra.apps.strangerchat.utility;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.caldatra.apps.strangerchat.ChatDatabaseHandler;
import com.caldatra.apps.strangerchat.MyApplication;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.activity.BotListActivity;
import com.caldatra.apps.strangerchat.activity.BotsProfileActivity;
import com.caldatra.apps.strangerchat.activity.ChatRoomActivity;
import com.caldatra.apps.strangerchat.activity.UserProfileActivity;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.model.Message;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  private static final String TAG = "MyFirebaseMsgService";
  /**
   * These fields carry one message's data from onMessageReceived into the async Firebase callback,
   * which puts its own message's values back before it uses them.
   */
  private String senderMessage = "";
  private String imageURL = "";
  private String senderName = "";
  private String notificationType = "";
  /**
   * Stays null when the download fails or the bytes do not decode, and the builders then get null
   * for both the large icon and the big picture.
   */
  private Bitmap senderImage;
  private String chatBotId;
  private Bot currentBot, chatRoomBot;

  SharedPreferences sharedPreferences;
  SharedPreferences.Editor editor;
  /**
   * Every builder in this class posts on this one channel id.
   */
  private String channelId = "777999";
  DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
  String lastNotificationDate;            //last notification time
  /**
   * Loaded once, when the service object is created, through the application context rather than
   * the service's own context; the preference index walks it in order.
   */
  String[] notificationsArray = MyApplication.getContext().getResources().
      getStringArray(R.array.notification_messages);

  /**
   * Called when message is received.
   *
   * @param remoteMessage Object representing the message received from
   * Firebase Cloud Messaging.
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    Log.d(TAG, "onMessageReceived : received some notification message");

    // Read on every message, so a picture saved since the last message is seen at once.
    sharedPreferences = getSharedPreferences(getPackageName() + ".my_pref_file", MODE_PRIVATE);
    editor = sharedPreferences.edit();
    // The data keys are case-sensitive, and a missing key gives null.
    chatBotId = remoteMessage.getData().get("Id");
    senderMessage = remoteMessage.getData().get("Message");
    // The picture address is derived only from the bot id, so it can be built before the profile
    // lookup.
    imageURL = Utility.createBotUserImageURL(chatBotId);
    notificationType = remoteMessage.getData().get("Type");


    // The empty-string default makes a missing key count the same as no picture.
    if (sharedPreferences.getString("userProfilePicContentUri", "").equals("")) {
      /**user profile pic not present **/
      int lastIndex = sharedPreferences.getInt("lastNotificationIndex", 0);
      // Example with three reminders: indexes 0, 1 and 2 are shown and stored as 1, 2 and 3. From
      // then on the test fails and nothing is shown, yet the method still returns below, so no
      // message notification appears either.
      if (lastIndex < notificationsArray.length) {
        String notificationReminder = notificationsArray[lastIndex];
        lastIndex++;
        editor.putInt("lastNotificationIndex", lastIndex);
        // apply writes in the background; the new index is already visible in this preferences
        // object for the next message.
        editor.apply();
        Log.d(TAG, "onDataChange: user profile pic not present");
        sendNotificationForProfilePic(notificationReminder);
      }

      return;
    }

    try {
      // Blocking download in the callback; on failure the notification has no picture.
      InputStream in = new URL(imageURL).openConnection().getInputStream();
      // decodeStream returns null for bytes that are not an image, so senderImage can be null
      // without an exception.
      senderImage = BitmapFactory.decodeStream(in);
      in.close();

    } catch (IOException e) {
      Log.e(TAG, "onMessageReceived : exception while retrieving user image");
      senderImage = null;

    }

    // Runs with the fields just set; the notification is built later, in the database callback.
    getUserInfoFromFirebase(chatBotId);

  }


  @Override
  public void onDeletedMessages() {
    super.onDeletedMessages();
  }

  /**
   * The back stack is BotListActivity, then BotsProfileActivity, then ChatRoomActivity, so Back
   * from the chat leads to the profile and then the list. It also stores the text as an unseen
   * Message row.
   */
  private void sendChatmessageNotification() {
    Intent intent = new Intent(this, ChatRoomActivity.class);
    intent.putExtra("botUser", chatRoomBot);
    // The bot id as action makes intents for different bots unequal, so pending intents that share
    // request code 0 stay apart per bot.
    intent.setAction(chatBotId);

    Intent profileIntent = new Intent(this, BotsProfileActivity.class);
    profileIntent.putExtra("botUser", chatRoomBot);
    profileIntent.setAction(chatBotId);

    Intent botListIntent = new Intent(this, BotListActivity.class);
    botListIntent.setAction(chatBotId);

    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
    stackBuilder.addNextIntent(botListIntent);
    stackBuilder.addNextIntent(profileIntent);
    stackBuilder.addNextIntent(intent);

    // FLAG_ONE_SHOT lets this pending intent fire only once.
    PendingIntent resultPendingIntent =
        stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_ONE_SHOT
        );


    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.love_button_icon) // notification icon
            .setLargeIcon(senderImage)// our image to display in notification
            .setContentIntent(resultPendingIntent)
            .setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(senderImage)
                .bigLargeIcon(null).setSummaryText(senderMessage)
            )
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentTitle(senderName)
            .setContentText(senderMessage)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true);

    Notification buildNotification = builder.build();
    final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

    /**Save message to db**/
    Message message = new Message();
    // Chat room id and user id are both the bot id, so each bot has one room.
    message.setChatRoomId(chatBotId + "");
    message.setUserId(chatBotId);
    message.setMessageDescription(senderMessage);


    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

    Calendar calendar = Calendar.getInstance();

    String formattedDate = df.format(calendar.getTime());
    message.setMessageDate(formattedDate);


    // set values
    message.setMessageSeen(0);

    // Inserting Row
    ChatDatabaseHandler.getInstance(getApplicationContext()).addMessage(message);

    // Using the bot id as notification id means a newer notification from the same bot replaces
    // this one; a non-numeric id makes parseInt throw NumberFormatException.
    int NOTIFICATION_ID = Integer.parseInt(chatBotId);

    notificationManager.notify(NOTIFICATION_ID, buildNotification);
  }

  private void getUserInfoFromFirebase(final String botUserId) {
    // These copies are what onDataChange writes back into the fields, since the fields can change
    // before the callback runs.
    final String message = senderMessage, type = notificationType;
    final Bitmap image = senderImage;

    // Looks up the node profile2/user plus the id, for example profile2/user42 for id 42.
    DatabaseReference userDatabaseReference = FirebaseDatabase.getInstance().getReference()
        .child("profile2").child("user" + botUserId);

    // A single-value listener fires once and then detaches.
    userDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {

      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        Log.d(TAG, "getUserInfoFromFirebase: onDataChange : user info successfully retrieved from database");
        // getValue gives null when the node is missing, and then nothing is stored or posted.
        currentBot = dataSnapshot.getValue(Bot.class);
        // Another message may have come in since this one asked for its bot.
        chatBotId = botUserId;
        senderMessage = message;
        notificationType = type;
        senderImage = image;

        if (currentBot != null) {
          // senderName is set only here and becomes the notification title.
          senderName = currentBot.getName();

          processNotificationBasedOnType();
        }

      }

      @Override
      public void onCancelled(DatabaseError databaseError) {

      }
    });
  }

  /**
   * Shows a text-only reminder with no title. Its stack is BotListActivity, then
   * UserProfileActivity. Neither intent carries an action or extras, and the request code is
   * always 0, so every reminder shares one pending intent that FLAG_UPDATE_CURRENT refreshes. The
   * notification id comes from the message's Id field, so it replaces any notification shown for
   * that bot.
   */
  private void sendNotificationForProfilePic(String message) {
    int NOTIFICATION_ID = Integer.parseInt(chatBotId);

    Intent postIntent = new Intent(this, UserProfileActivity.class);


    Intent botListIntent = new Intent(this, BotListActivity.class);

    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
    stackBuilder.addNextIntent(botListIntent);
    stackBuilder.addNextIntent(postIntent);

    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
        PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.love_button_icon) // notification icon

            .setContentIntent(pendingIntent)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(message)
            )
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true);

    Notification buildNotification = builder.build();
    final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);


    notificationManager.notify(NOTIFICATION_ID, buildNotification);
  }

  /**
   * The three types gifts_received, like and profile_visits take the same path and store only a
   * notification-details row. message_received also stores an unseen chat Message row. Each
   * handled type then posts a picture notification that opens BotListActivity.
   */
  private void processNotificationBasedOnType() {

    Log.d(TAG, "processNotificationBasedOnType: is called");


    List<Intent> intentList = new ArrayList<>();
    // A switch on a String compares with equals, so the type must match exactly, including case.
    switch (notificationType) {
      case "gifts_received":

        addNotificationToUserTable();
        intentList.add(new Intent(this, BotListActivity.class));
        break;
      case "like":

        addNotificationToUserTable();
        intentList.add(new Intent(this, BotListActivity.class));
        break;
      case "profile_visits":

        addNotificationToUserTable();
        intentList.add(new Intent(this, BotListActivity.class));
        break;
      case "message_received":

        addNotificationToMessageTable();

        intentList.add(new Intent(this, BotListActivity.class));
        break;
    }

    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

    // The stack holds only BotListActivity, so tapping opens the list with nothing behind it.
    for (int i = 0; i < intentList.size(); i++) {
      stackBuilder.addNextIntent(intentList.get(i));
    }

    // The same request code and the same action-less intent are used for every bot, so all these
    // notifications share one pending intent.
    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
        PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.love_button_icon) // notification icon
            .setLargeIcon(senderImage)// our image to display in notification
            .setContentIntent(pendingIntent)
            .setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(senderImage)
                .bigLargeIcon(null).setSummaryText(senderMessage)
            )
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentTitle(senderName)
            .setContentText(senderMessage)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true);

    Notification buildNotification = builder.build();
    final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

    // One notification slot per bot, so a newer event from the same bot replaces the earlier one.
    int NOTIFICATION_ID = Integer.parseInt(chatBotId);

    notificationManager.notify(NOTIFICATION_ID, buildNotification);
  }

  private void addNotificationToUserTable() {
    Log.d(TAG, "addNotificationToUserTable: add to db");
    // hh is the 12-hour clock plus an AM/PM marker; for example, 14:05:09 prints as 02:05:09 PM,
    // with the marker text in the default locale.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

    String formattedDate = formatter.format(Calendar.getInstance().getTime());


    // Stores the bot, the type, the time and the message text as one notification-details record.
    ChatDatabaseHandler.getInstance(getApplicationContext())
        .addNotificationDetails(currentBot, notificationType, formattedDate, senderMessage);

  }

  /**
   * Writes to both the message table and the notification table for a message_received event.
   */
  private void addNotificationToMessageTable() {
    Log.d(TAG, "addNotificationToMessageTable: add to db");

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

    String formattedDate = formatter.format(Calendar.getInstance().getTime());
    Message message = new Message();
    message.setChatRoomId(chatBotId + "");
    message.setUserId(chatBotId);
    message.setMessageDescription(senderMessage);
    message.setMessageDate(formattedDate);

    // set values
    message.setMessageSeen(0);

    // Inserting Row
    ChatDatabaseHandler.getInstance(getApplicationContext()).addMessage(message);
    // Reuses the same formattedDate, so the chat row and the notification row carry the same time
    // string.
    ChatDatabaseHandler.getInstance(getApplicationContext())
        .addNotificationDetails(currentBot, notificationType, formattedDate, senderMessage);

  }
}
