/*
 * Feeds data messages to MyFirebaseMessagingService as intents carrying Id, Message and Type
 * extras, then checks what db stored and which notification was posted, keyed by the bot id. With
 * a saved profile picture and known bots, each of the four types is stored in its own table and
 * notified under the bot's name. An unknown bot or type stores nothing. Without a picture the
 * service posts the texts of R.array.notification_messages instead, one per push in order, and
 * stores nothing.
 */
package com.caldatra.apps.strangerchat.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.caldatra.apps.strangerchat.AppTest;
import com.caldatra.apps.strangerchat.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFirebaseMessagingServiceTest extends AppTest {

    /**
     * The four types the service stores, each in its own notification table.
     */
    private static final List<String> TYPES = List.of("like", "gifts_received", "profile_visits", "message_received");

    private static Intent data(String id, String message, String type) {
        return new Intent(FirebaseMessagingService.ACTION)
                .putExtra("Id", id).putExtra("Message", message).putExtra("Type", type);
    }

    /** Hands a data message to the app's service as the push server does. */
    private void push(String id, String message, String type) {
        // startCommand runs onStartCommand on a freshly created service; idle() lets queued work
        // finish before anything is checked.
        Robolectric.buildService(MyFirebaseMessagingService.class, data(id, message, type)).create().startCommand(0, 1);
        idle();
    }

    /**
     * Notifications are looked up by id; the service posts them under the numeric bot id, so
     * posted(3) is Asha's.
     */
    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Counts the stored rows of one type and closes the cursor.
     */
    private int stored(String type) {
        Cursor rows = db.getNotificationCursorByType(type);
        int count = rows.getCount();
        rows.close();
        return count;
    }

    /**
     * The saved picture URI is what makes the service store and notify instead of sending
     * reminders; the two bots give known names for ids 3 and 4.
     */
    private void savePicture() throws Exception {
        prefs().edit().putString("userProfilePicContentUri", "content://media/external/images/media/7").commit();
        botTree("3:Asha", "4:Bela");
    }

    @Test
    public void aReceivedMessageIsStoredAndNotifiedFromTheBotsProfile() throws Exception {
        savePicture();
        // Points the storage URL at a local directory so the bot's picture can be loaded without a
        // network.
        System.setProperty(Utility.STORAGE_URL_PROPERTY, new File("stubs/data/pictures").toURI().toString());

        push("3", "Are you there?", "message_received");

        assertEquals("Are you there?", db.getChatHistory("3").get(0).getMessageDescription());
        // One received message counts once for bot 3, and once in the message_received table.
        assertEquals(1, db.getNotificationCountForBot("3"));
        assertEquals(1, stored("message_received"));
        Notification notification = posted(3);
        assertEquals("Asha", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Are you there?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The large icon is expected to be the bot's picture.
        assertNotNull("the bot's picture", notification.getLargeIcon());
    }

    @Test
    public void eachTypeIsStoredInItsTableWithANotification() throws Exception {
        savePicture();
        // Pushing each type in turn for Bela gives exactly one row per table; notification 4 is
        // replaced each time, so its text is always the latest push.
        for (String type : TYPES) {
            push("4", type + " from Bela", type);
            assertEquals(type, 1, stored(type));
            assertEquals(type + " from Bela", posted(4).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        // Only the message_received push adds to the chat history.
        assertEquals(1, db.getChatHistory("4").size());
    }

    @Test
    public void twoMessagesInARowEachKeepTheirOwnSenderTextAndType() throws Exception {
        savePicture();
        // Both starts reach the same service before idle(), so this checks the second message does
        // not overwrite the first's sender, text or type.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onStartCommand(data("3", "Asha likes you", "like"), 0, 1);
        service.onStartCommand(data("4", "A rose from Bela", "gifts_received"), 0, 2);
        idle();

        assertEquals("Asha", posted(3).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Asha likes you", posted(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, stored("like"));
        assertEquals(1, stored("gifts_received"));
    }

    @Test
    public void anUnknownTypeOrBotStoresNothing() throws Exception {
        savePicture();

        // Bot 9 is not in the tree, so nothing is posted.
        push("9", "Who am I?", "like");
        assertNull(posted(9));
        try {
            push("3", "A wink", "wink");
        } catch (IllegalStateException noScreenForTheType) {
            // No screen is set for an unknown type, so the notification cannot be built.
        }

        // Neither push stored anything in any table or chat.
        for (String type : TYPES) {
            assertEquals(type, 0, stored(type));
        }
        assertEquals(0, db.getChatHistory("3").size());
    }

    @Test
    public void withoutAProfilePictureEachReminderComesOnceInOrderAndNothingIsStored() throws Exception {
        // No picture URI is saved, so every push gets a reminder instead.
        botTree("3:Asha");
        String[] reminders = app.getResources().getStringArray(R.array.notification_messages);

        // One push more than there are reminders: with three reminders, ids 1 to 4 are pushed, ids
        // 1 to 3 get reminders 1 to 3, and id 4 gets none.
        for (int id = 1; id <= reminders.length + 1; id++) {
            push(String.valueOf(id), "Hi", "message_received");
        }

        for (int id = 1; id <= reminders.length; id++) {
            assertEquals(reminders[id - 1], posted(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        assertNull(posted(reminders.length + 1));
        assertTrue(db.getChatHistory("3").isEmpty());
        assertEquals(0, stored("message_received"));
    }
}
