/*
 * Keeps the chat app's local SQLite store in two tables. One holds chat messages, keyed by an
 * auto-incremented id and grouped by chat room. In the other, each row is a notification carrying
 * its own copy of a bot's profile. Callers normally go through the synchronized getInstance
 * singleton, and SQLiteOpenHelper calls onConfigure, onCreate and onUpgrade when the database is
 * opened. Writes run in their own transactions and only log failures, so callers get no error
 * back. Reads either map rows to model objects by column position, which ties them to the column
 * order in onCreate, or return an open Cursor that the caller must close.
 */
package com.caldatra.apps.strangerchat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.model.Message;
import com.caldatra.apps.strangerchat.model.Notification;
import com.caldatra.apps.strangerchat.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class ChatDatabaseHandler extends SQLiteOpenHelper {

    public static final String TAG = ChatDatabaseHandler.class.getName();

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 4;
    // Database Name
    private static final String DATABASE_NAME = "chatsDatabase";

    // Table Names
    private static final String TABLE_MESSAGES = "messageTable";
    /**
     * Each row stored here is one notification: a copy of a bot's profile plus the notification's
     * type, time, message and seen flag, so the same bot can appear in many rows.
     */
    private static final String TABLE_BOTS = "botsTable";

    // Message Table Columns
    private static final String KEY_MESSAGE_ID = "message_id";
    /**
     * getAllInboxMessages joins this column to the bots table's id column, so a room only shows up
     * there when its id equals a stored bot id.
     */
    private static final String KEY_CHAT_ROOM_ID ="chat_room_id";
    private static final String KEY_POST_USER_ID = "userId";
    private static final String KEY_MESSAGE_TEXT = "messageDescription";
    private static final String KEY_CREATED_AT ="messageDate";
    private static final String KEY_MESSAGE_SEEN = "messageSeen";

    // Bots Table Columns
    private static final String KEY_BOT_ID = "id";
    private static final String KEY_BOT_NAME = "name";
    private static final String KEY_BOT_AGE = "age";
    private static final String KEY_BOT_CITY = "city";
    private static final String KEY_BOT_LOVE_COUNT = "love_count";
    private static final String KEY_BOT_LIKE_COUNT = "like_count";
    private static final String KEY_BOT_MESSAGE = "message";
    private static final String KEY_BOT_IMAGE = "image_url";
    private static final String KEY_BOT_PROFESSION = "profession";
    private static final String KEY_BOT_MARTIAL_STATUS = "martial_status";
    private static final String KEY_BOT_PREFERENCE = "preference";
    private static final String KEY_BOT_LOOKING_FOR = "looking_for";
    private static final String KEY_BOT_SMOKING = "smoking";
    private static final String KEY_BOT_ALCOHOL = "alcohol";

    //Notification table columns
    private static final String KEY_NOTIFICATION_TIME = "notification_time";
    private static final String KEY_NOTIFICATION_TYPE = "notification_type";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert leaves it
     * out; the seen update and the by-type queries address and order notifications by it.
     */
    private static final String KEY_NOTIFICATION_ID = "notification_id";
    private static final String KEY_NOTIFICATION_MESSAGE = "notification_message";
    /**
     * Declared TEXT, so the integer 0 written on insert and the 1 written by
     * updateNotificationSeen are stored as the text '0' and '1'; that is why the unseen queries
     * compare against '0'.
     */
    private static final String KEY_NOTIFICATION_SEEN = "notification_seen";



    /**
     * Shared helper handed out by getInstance; created on the first call and kept in this static
     * field afterwards.
     */
    private static ChatDatabaseHandler sInstance;

    /**
     * Public, so code that calls it directly gets a helper separate from the one getInstance
     * shares.
     */
    public ChatDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Synchronized so two threads calling at once cannot both see null and each build a helper.
     */
    public static synchronized ChatDatabaseHandler getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new ChatDatabaseHandler(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Enables foreign key constraints for every connection.
     * @param sqLiteDatabase
     */
    @Override
    public void onConfigure(SQLiteDatabase sqLiteDatabase) {
        super.onConfigure(sqLiteDatabase);
        sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
    }


    /**
     * Drops both tables before creating them, so every run starts from empty tables. Column order
     * matters: bot rows are read by index (0 notification_id, 1 id, 2 name through 14 alcohol) and
     * message rows by index (0 message_id through 5 messageSeen), so adding or moving a column
     * shifts all those reads.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        //drop tables
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_BOTS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);


        String CREATE_TABLE_BOTS = "CREATE TABLE " + TABLE_BOTS +
                "("  + KEY_NOTIFICATION_ID + " INTEGER PRIMARY KEY,"+
                 KEY_BOT_ID + " TEXT,"
                + KEY_BOT_NAME + " TEXT,"
                + KEY_BOT_AGE + " TEXT,"
                + KEY_BOT_CITY + " TEXT,"
                + KEY_BOT_IMAGE + " TEXT,"
                + KEY_BOT_LOVE_COUNT + " TEXT,"
                + KEY_BOT_LIKE_COUNT + " TEXT,"
                + KEY_BOT_MARTIAL_STATUS + " TEXT,"
                + KEY_BOT_PREFERENCE + " TEXT,"
                + KEY_BOT_PROFESSION + " TEXT,"
                + KEY_BOT_MESSAGE + " TEXT,"
                + KEY_BOT_LOOKING_FOR + " TEXT,"
                + KEY_BOT_SMOKING + " TEXT,"
                + KEY_BOT_ALCOHOL + " TEXT,"
                +KEY_NOTIFICATION_TYPE+" TEXT,"
                +KEY_NOTIFICATION_TIME+" TEXT,"
                +KEY_NOTIFICATION_MESSAGE+" TEXT,"
                +KEY_NOTIFICATION_SEEN+" TEXT"+")";

        Log.i(TAG,CREATE_TABLE_BOTS);

        sqLiteDatabase.execSQL(CREATE_TABLE_BOTS);

        String CREATE_TABLE_MESSAGES = "CREATE TABLE " + TABLE_MESSAGES +
                "("+
                KEY_MESSAGE_ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_CHAT_ROOM_ID + " TEXT," +
                KEY_POST_USER_ID + " TEXT," +
                KEY_MESSAGE_TEXT + " TEXT," +
                KEY_CREATED_AT + " TEXT," +
                KEY_MESSAGE_SEEN + " INTEGER"+")";

        sqLiteDatabase.execSQL(CREATE_TABLE_MESSAGES);

    }

    /**
     * Any version change rebuilds both tables from scratch, so moving DATABASE_VERSION from 3 to 4
     * wipes every stored message and notification on the device.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOTS);
            onCreate(db);
        }
    }



    /**
     * The message id is left for SQLite to assign. If the insert throws, the exception is only
     * logged and the transaction ends without being marked successful, so the row is rolled back
     * and the caller is not told.
     */
    public void addMessage(Message message) {


        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();

        // It's a good idea to wrap our insert in a transaction. This helps with performance and ensures
        // consistency of the database.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_CHAT_ROOM_ID, message.getChatRoomId());
            values.put(KEY_POST_USER_ID, message.getUserId());
            values.put(KEY_MESSAGE_TEXT, message.getMessageDescription());
            values.put(KEY_CREATED_AT, message.getMessageDate());
            values.put(KEY_MESSAGE_SEEN,message.getMessageSeen());

            // Notice how we haven't specified the primary key. SQLite auto increments the primary key column.
            db.insertOrThrow(TABLE_MESSAGES, null, values);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add post to database");
        } finally {
            db.endTransaction();
            // You don't need to close the database. That only matters when you are done with it.
        }
    }


    /**
     * Maps every message row by column position and logs each one; the list it fills stays local
     * and nothing is returned.
     */
    public void getAll(){
        List<Message> posts = new ArrayList<>();

        String query = "SELECT  * FROM " + TABLE_MESSAGES;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Message post = new Message();
                post.setUserId(cursor.getString(2));
                post.setChatRoomId(cursor.getString(1));
                post.setMessageDescription(cursor.getString(3));
                post.setMessageDate(cursor.getString(4));
                post.setMessageId(""+cursor.getInt(0));
                post.setMessageSeen(cursor.getInt(5));
                posts.add(post);
                Log.d("Database", "Message = "+post.toString());

            } while(cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * The subquery keeps the largest message_id per chat room, and since AUTOINCREMENT ids only
     * grow, that is the room's newest message. Example: room A holds ids 3 and 7, room B holds 5;
     * the result is A's message 7 then B's message 5.
     */
    public List<Message> getLatestMessage(){
        List<Message> posts = new ArrayList<>();

        String query = "SELECT * FROM " + TABLE_MESSAGES +
                " WHERE "+KEY_MESSAGE_ID+" IN "+
                "(SELECT MAX("+ KEY_MESSAGE_ID +") as "+KEY_MESSAGE_ID+" FROM "+TABLE_MESSAGES+
                " GROUP BY "+KEY_CHAT_ROOM_ID + ") ORDER BY "+KEY_MESSAGE_ID+" DESC ";
        Log.d("Latest query","query = "+query);
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Message post = new Message();
                post.setUserId(cursor.getString(2));
                post.setChatRoomId(cursor.getString(1));
                post.setMessageDescription(cursor.getString(3));
                post.setMessageDate(cursor.getString(4));
                post.setMessageId(""+cursor.getInt(0));
                post.setMessageSeen(cursor.getInt(5));
                posts.add(post);
                Log.d("Latest", "Message = "+post.toString());

            } while(cursor.moveToNext());
        }

        cursor.close();
        return posts;
    }


    /**
     * Returns every message of one room, mapped by column position; unlike the other readers it
     * leaves the message id unset. The query has no ORDER BY, so row order is whatever SQLite
     * yields. String.valueOf turns a null room id into the text null.
     */
    public List<Message> getChatHistory(String chatRoomId){

        List<Message> posts = new ArrayList<>();

        String query = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE " + KEY_CHAT_ROOM_ID +"=?";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chatRoomId)});

        if (cursor.moveToFirst()) {
            do {
                Message post = new Message();
                System.out.println(cursor.getString(0));
                System.out.println(cursor.getString(1));
                System.out.println(cursor.getString(2));
                System.out.println(cursor.getString(3));
                System.out.println(cursor.getString(4));
                post.setUserId(cursor.getString(2));
                post.setChatRoomId(cursor.getString(1));
                post.setMessageDescription(cursor.getString(3));
                post.setMessageDate(cursor.getString(4));
                post.setMessageSeen(cursor.getInt(5));
                posts.add(post);

            } while(cursor.moveToNext());
        }

        cursor.close();
        return posts;
    }

    /**
     * Flips every unseen message in the room to seen in one statement; rows already at 1 are
     * skipped by the seen = 0 condition, and an unknown room updates nothing without error.
     * Failures are logged and rolled back.
     */
    public void updateMessageSeen(String chatRoomId){

        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();

        // It's a good idea to wrap our insert in a transaction. This helps with performance and ensures
        // consistency of the database.
        db.beginTransaction();
        try {
            db.execSQL("UPDATE " + TABLE_MESSAGES + " SET "+KEY_MESSAGE_SEEN+" = 1" + " WHERE "+KEY_CHAT_ROOM_ID+" = ? AND " + KEY_MESSAGE_SEEN +" = 0 ",
                    new Object[]{String.valueOf(chatRoomId)});
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add post to database");
        } finally {
            db.endTransaction();
            // You don't need to close the database. That only matters when you are done with it.
        }

    }

    /**
     * Returns an open cursor over every unseen message row across all rooms rather than a number;
     * its getCount gives the total, and the caller must close it.
     */
    public Cursor getNotificationCount(){
        Log.i(TAG,"Inside getNotificationCount function ");
        String query = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE " + KEY_MESSAGE_SEEN + " = 0";
        Log.i(TAG,"count query = "+query);
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(query, null);
    }

    /**
     * Counts unseen messages in one room by fetching those rows and taking the cursor's row count,
     * then closes the cursor before returning.
     */
    public int getNotificationCountForBot(String chatRoomId){

        String query = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE " + KEY_MESSAGE_SEEN + " = 0"+
                " AND " + KEY_CHAT_ROOM_ID +" = ?";

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor  = db.rawQuery(query, new String[]{String.valueOf(chatRoomId)});
        int count = cursor.getCount();

        Log.d("Count","count = "+count);
        cursor.close();
        return count;
    }

    /**
     * Lists each chat room id that has at least one message exactly once, in the order SQLite
     * returns them.
     */
    public List<String> getBotList(){
        List<String> botList = new ArrayList<>();

        String query = "SELECT DISTINCT "+KEY_CHAT_ROOM_ID+" FROM "+TABLE_MESSAGES;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                botList.add(cursor.getString(0));


            } while(cursor.moveToNext());
        }


        cursor.close();
        return botList;
    }

    /**
     * Every call inserts a new row, even for a bot already stored, so one bot can own many
     * notification rows. The notification id is assigned by SQLite and the seen flag starts at 0.
     * getBotInfo does not read back the image URL saved here; it rebuilds it from the id.
     */
    public void addNotificationDetails(Bot bot, String notificationType, String time, String message) {

        SQLiteDatabase db = getWritableDatabase();

        // It's a good idea to wrap our insert in a transaction. This helps with performance and ensures
        // consistency of the database.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_BOT_ID, bot.getId());
            values.put(KEY_BOT_NAME, bot.getName());
            values.put(KEY_BOT_AGE, bot.getAge());
            values.put(KEY_BOT_CITY, bot.getCity());
            values.put(KEY_BOT_IMAGE, bot.getImage_url());
            values.put(KEY_BOT_LOVE_COUNT, bot.getLove_count());
            values.put(KEY_BOT_LIKE_COUNT, bot.getLike_count());
            values.put(KEY_BOT_MARTIAL_STATUS, bot.getMartial_status());
            values.put(KEY_BOT_PREFERENCE, bot.getPreference());
            values.put(KEY_BOT_PROFESSION, bot.getProfession());
            values.put(KEY_BOT_MESSAGE, bot.getMessage());
            values.put(KEY_BOT_LOOKING_FOR, bot.getLooking_for());
            values.put(KEY_BOT_SMOKING, bot.getSmoking());
            values.put(KEY_BOT_ALCOHOL, bot.getAlcohol());
            values.put(KEY_NOTIFICATION_TYPE,notificationType);
            values.put(KEY_NOTIFICATION_TIME,time);
            values.put(KEY_NOTIFICATION_MESSAGE,message);
            values.put(KEY_NOTIFICATION_SEEN,0);


            // Notice how we haven't specified the primary key. SQLite auto increments the primary key column.
            db.insertOrThrow(TABLE_BOTS, null, values);
            Log.d(TAG,"addNotificationDetails: notification successfully added to db");
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add post to database");
        } finally {
            db.endTransaction();
            // You don't need to close the database. That only matters when you are done with it.
        }
    }

    /**
     * Returns notifications of every type, using the bot id as each notification's id. The sort is
     * on the TEXT bot id column, so it compares characters, not values: in descending order bot 9
     * comes before bot 10.
     */
    public List<Notification> getAllNotification(){


        List<Notification> notificationList = new ArrayList<>();

        String query = "SELECT  "+KEY_BOT_ID+","+KEY_BOT_NAME+","+KEY_NOTIFICATION_TIME+","+KEY_NOTIFICATION_TYPE+","+KEY_NOTIFICATION_MESSAGE+
                " FROM " + TABLE_BOTS + " ORDER BY "+KEY_BOT_ID+" DESC";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {

                Notification notification = new Notification();
                notification.setId(cursor.getString(0));
                notification.setName(cursor.getString(1));
                notification.setTime(cursor.getString(2));
                notification.setType(cursor.getString(3));
                notification.setMessage(cursor.getString(4));

                notificationList.add(notification);

            } while(cursor.moveToNext());
        }
        cursor.close();
        return notificationList;
    }

    /**
     * Fills a Bot from the first row SQLite returns for this id. Since each notification stores
     * its own copy, that can be any of the bot's notification rows. With no match, the Bot comes
     * back with none of these fields set here.
     */
    public Bot getBotInfo(String botId){
        Bot bot = new Bot();

        String query = "SELECT * FROM " + TABLE_BOTS +
                " WHERE "+KEY_BOT_ID+"=?";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(botId)});

        if (cursor.moveToFirst()) {
            bot.setId(cursor.getString(1));
            bot.setName(cursor.getString(2));
            bot.setAge(cursor.getString(3));
            bot.setCity(cursor.getString(4));
            // The image URL is built from the bot id column
            bot.setImage_url(createBotUserImageURL(cursor.getString(1)));
            // The hot image uses the same URL as the normal image.
            bot.setHot_image_url(createBotUserImageURL(cursor.getString(1)));
            // Like count is column 7 and love count column 6, following their order in onCreate
            // rather than the order of these setters.
            bot.setLike_count(cursor.getString(7));
            bot.setLove_count(cursor.getString(6));
            bot.setMartial_status(cursor.getString(8));
            bot.setPreference(cursor.getString(9));
            bot.setProfession(cursor.getString(10));
            bot.setMessage(cursor.getString(11));
            // Language, status and message limit have no columns in the table, so every bot gets
            // these fixed values.
            bot.setLang("English");
            bot.setStatus("online");
            bot.setMessage_limit("0");
            bot.setLooking_for(cursor.getString(12));
            bot.setSmoking(cursor.getString(13));
            bot.setAlcohol(cursor.getString(14));


        }

        cursor.close();
        return bot;
    }

    /**
     * Joins the prefix from Utility.storageUrl, the text user, the bot id and a fixed query
     * string; for bot id 42 the path part reads user42.jpg followed by the alt=media and token
     * parameters. A null id becomes the text null in the URL.
     */
    public String createBotUserImageURL(String botId){

        String URL_constant_part_1 = Utility.storageUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT_ID.appspot.com/o/") + "user";

        String URL_constant_part_2 = ".jpg?alt=media&token=YOUR_FIREBASE_DOWNLOAD_TOKEN";

        String USER_IMAGE_URL = URL_constant_part_1+botId+URL_constant_part_2;

        return USER_IMAGE_URL;

    }

    /**
     * Reads one type's notifications, highest notification id first. The query selects six columns
     * (0 notification id, 1 bot id, 2 name, 3 time, 4 message, 5 seen flag), but the model's id
     * comes from the bot id at index 1 and index 5 is not read.
     */
    public List<Notification> getNotificationByType(String type){

        Log.d(TAG,"getNotificationByType: type = "+type);
        List<Notification> notifications = new ArrayList<>();

        String query = "SELECT  "+ KEY_NOTIFICATION_ID+", " +KEY_BOT_ID+", "+KEY_BOT_NAME+", "+KEY_NOTIFICATION_TIME+","+KEY_NOTIFICATION_MESSAGE+", "+KEY_NOTIFICATION_SEEN+
                " FROM " + TABLE_BOTS + " WHERE "+ KEY_NOTIFICATION_TYPE+ " = ?"+" ORDER BY "+KEY_NOTIFICATION_ID+" DESC";

        Log.d(TAG,"getNotificationByType: query = "+query);
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});

        if (cursor.moveToFirst()) {
            do {
                Notification notification = new Notification();
                notification.setId(cursor.getString(1));
                notification.setName(cursor.getString(2));
                notification.setTime(cursor.getString(3));
                notification.setType(type);

                notification.setMessage(cursor.getString(4));

                notifications.add(notification);

            } while(cursor.moveToNext());
        }
        cursor.close();
        return notifications;
    }

    /**
     * Open cursor over the ids of every notification whose seen flag is still '0', across all
     * types; its row count is the unseen total, and the caller must close it.
     */
    public Cursor getUnseenNotificationCount(){

        String query = "SELECT "+KEY_NOTIFICATION_ID + " FROM "+ TABLE_BOTS +" WHERE "+KEY_NOTIFICATION_SEEN+" = "+"'0'";
        Log.d(TAG,"getUnseenNotificationCount : count query = "+query);
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(query,null);

    }

    /**
     * Slot i holds the unseen count for notificationType[i]. The array always has four slots: two
     * types give [a, b, null, null], and a fifth type indexes past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    public Integer[] getUnseenNotificationCountByType(String[] notificationType){

        Integer[] unseen_notification_int = new Integer[4];

        for (int i = 0; i < notificationType.length; i++) {

            String query = "SELECT " + KEY_NOTIFICATION_ID + " FROM " + TABLE_BOTS + " WHERE " + KEY_NOTIFICATION_SEEN + " = " + "'0' AND " +
                    KEY_NOTIFICATION_TYPE + "= ?";

            Log.d(TAG, "getUnseenNotificationCountByType : count query = " + query);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor;
            cursor = db.rawQuery(query, new String[]{String.valueOf(notificationType[i])});
            unseen_notification_int[i] = cursor.getCount();
            Log.d(TAG,"getUnseenNotificationCountByType: number of unseen notification = "+cursor.getCount());
            cursor.close();
        }

        return unseen_notification_int;

    }

    /**
     * Runs the same query as getNotificationByType but returns the open cursor, with columns 0
     * notification id, 1 bot id, 2 name, 3 time, 4 message and 5 seen flag; the caller must close
     * it.
     */
    public Cursor getNotificationCursorByType(String type){

        Log.d(TAG,"getNotificationByType: type = "+type);

        String query = "SELECT  "+ KEY_NOTIFICATION_ID+", " +KEY_BOT_ID+", "+KEY_BOT_NAME+", "+KEY_NOTIFICATION_TIME+","+KEY_NOTIFICATION_MESSAGE+", "+KEY_NOTIFICATION_SEEN+
                " FROM " + TABLE_BOTS + " WHERE "+ KEY_NOTIFICATION_TYPE+ " = ?"+" ORDER BY "+KEY_NOTIFICATION_ID+" DESC";

        Log.d(TAG,"getNotificationByType: query = "+query);
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery(query, new String[]{String.valueOf(type)});

    }

    /**
     * The id is an int, so concatenating it into the SQL yields only a number. The 1 is stored as
     * the text '1' because of the column's TEXT type, which drops the row from every query that
     * looks for '0'. An id with no row updates nothing and raises no error.
     */
    public void updateNotificationSeen(int notification_id){

        Log.d(TAG,"updateNotificationSeen: notificationId = "+notification_id);

        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();

        // It's a good idea to wrap our insert in a transaction. This helps with performance and ensures
        // consistency of the database.
        db.beginTransaction();
        try {
            db.execSQL("UPDATE " + TABLE_BOTS + " SET "+ KEY_NOTIFICATION_SEEN +" = 1" + " WHERE "+KEY_NOTIFICATION_ID+" = "+ notification_id);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add post to database");
        } finally {
            db.endTransaction();
            // You don't need to close the database. That only matters when you are done with it.
        }

    }

    /**
     * Open cursor over the ids of one type's unseen notifications; its row count equals the
     * matching slot from getUnseenNotificationCountByType, and the caller must close it.
     */
    public Cursor getUnseenNotificationCursorByType(String notificationType){

            String query = "SELECT " + KEY_NOTIFICATION_ID + " FROM " + TABLE_BOTS + " WHERE " + KEY_NOTIFICATION_SEEN + " = " + "'0' AND " +
                    KEY_NOTIFICATION_TYPE + "= ?";

            Log.d(TAG, "getUnseenNotificationCountByType : count query = " + query);
            SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(query,new String[]{String.valueOf(notificationType)});
    }

     /**
      * Builds one inbox row per chat room: the room's newest message joined to a stored row for
      * the bot whose id equals the room id, so rooms with no such bot row are dropped. A bot can
      * have several notification rows, so the outer GROUP BY collapses them to one row per room,
      * leaving SQLite to choose which row supplies the bot columns. Columns follow the select
      * list, 0 message_id to 16 messageSeen, with the newest room first.
      */
     public Cursor getAllInboxMessages(){

         String query = "SELECT "+
                 KEY_MESSAGE_ID +", "+
                 KEY_CHAT_ROOM_ID + ", "+
                 KEY_BOT_NAME + ", " +
                 KEY_BOT_AGE + ", " +
                 KEY_BOT_CITY + ", " +
                 KEY_BOT_LOVE_COUNT + ", " +
                 KEY_BOT_LIKE_COUNT + ", " +
                 KEY_BOT_MARTIAL_STATUS + ", " +
                 KEY_BOT_PREFERENCE + ", " +
                 KEY_BOT_PROFESSION + ", " +
                 KEY_BOT_MESSAGE +", " +
                 KEY_BOT_LOOKING_FOR +", "+
                 KEY_BOT_SMOKING + ", " +
                 KEY_BOT_ALCOHOL + ", " +
                 KEY_MESSAGE_TEXT + ", " +
                 KEY_CREATED_AT + ", " +
                 KEY_MESSAGE_SEEN+
                 " FROM " + TABLE_MESSAGES + ", " + TABLE_BOTS +
                 " WHERE " + TABLE_BOTS+"."+KEY_BOT_ID + " = " + TABLE_MESSAGES+"."+KEY_CHAT_ROOM_ID +
                 " AND " +TABLE_MESSAGES+"."+KEY_MESSAGE_ID+" IN " +
                 "(SELECT MAX("+TABLE_MESSAGES+"."+ KEY_MESSAGE_ID +") as id FROM "+TABLE_MESSAGES+
                 " GROUP BY "+ TABLE_MESSAGES+"."+ KEY_CHAT_ROOM_ID + ") GROUP BY " +TABLE_MESSAGES+"."+KEY_CHAT_ROOM_ID +
                 " ORDER BY " + KEY_MESSAGE_ID + " DESC";

         SQLiteDatabase db = getReadableDatabase();
         return db.rawQuery(query,null);

     }


}
