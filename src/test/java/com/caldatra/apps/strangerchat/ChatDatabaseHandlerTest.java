/*
 * Exercises the chat database through the db handle inherited from AppTest. Messages are added per
 * chat room and read back as room history, as the newest message of each room and as unseen
 * counts. Notification rows carrying a bot are written, read by type, marked seen, joined with
 * messages into the inbox and turned back into a Bot. Each test reads only what its own add calls
 * wrote, and every Cursor it takes is closed once read.
 */
package com.caldatra.apps.strangerchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChatDatabaseHandlerTest extends AppTest {

    /**
     * Collects one named column from every remaining row as a string, in cursor order. It then
     * closes the cursor, so callers must not use it afterwards. getColumnIndexOrThrow fails the
     * test if the column is absent.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void messagesAreStoredAndReadBackPerRoom() {
        db.addMessage(message("7", "you", "hello", 1));
        // Room 8's message sits between the two room 7 messages, so the history must both filter
        // by room and keep insertion order within it.
        db.addMessage(message("8", "8", "other room", 0));
        db.addMessage(message("7", "7", "hi!", 0));

        List<Message> history = db.getChatHistory("7");
        assertEquals(2, history.size());
        assertEquals("hello", history.get(0).getMessageDescription());
        assertEquals("you", history.get(0).getUserId());
        assertEquals("hi!", history.get(1).getMessageDescription());
        assertEquals("7", history.get(1).getChatRoomId());
        // Date, room id and seen flag come back as stored, so a history row carries every field
        // the message was built with.
        assertEquals("2026-12-01 10:00:00 AM", history.get(1).getMessageDate());
        assertEquals(0, history.get(1).getMessageSeen());
    }

    @Test
    public void latestMessageIsTheNewestOfEachRoomNewestRoomFirst() {
        db.addMessage(message("1", "you", "first in 1", 1));
        db.addMessage(message("2", "you", "first in 2", 1));
        // Room 1 gets a later message after room 2's only one, so room 1 sorts first. Only its
        // newest text "last in 1" is returned, giving two rows for three messages.
        db.addMessage(message("1", "1", "last in 1", 1));

        List<Message> latest = db.getLatestMessage();
        assertEquals(2, latest.size());
        assertEquals("last in 1", latest.get(0).getMessageDescription());
        assertEquals("first in 2", latest.get(1).getMessageDescription());
    }

    @Test
    public void unseenMessagesAreCountedPerRoomAndInAllUntilTheRoomIsSeen() {
        db.addMessage(message("1", "1", "a", 0));
        db.addMessage(message("1", "1", "b", 0));
        // Message "c" is stored as seen, so room 1 counts 2 unseen. Room 2 adds one more, giving 3
        // rows in the all-rooms cursor.
        db.addMessage(message("1", "you", "c", 1));
        db.addMessage(message("2", "2", "d", 0));

        assertEquals(2, db.getNotificationCountForBot("1"));
        Cursor all = db.getNotificationCount();
        assertEquals(3, all.getCount());
        all.close();

        // Marking room 1 seen clears only that room; room 2 keeps its single unseen message.
        db.updateMessageSeen("1");
        assertEquals(0, db.getNotificationCountForBot("1"));
        assertEquals(1, db.getNotificationCountForBot("2"));
    }

    @Test
    public void notificationsOfATypeComeNewestFirstAndOneCanBeMarkedSeen() {
        db.addNotificationDetails(bot("3", "Asha"), "like", "2026-12-01 09:00:00 AM", "liked you");
        db.addNotificationDetails(bot("4", "Bela"), "gifts_received", "2026-12-01 09:30:00 AM", "a rose");
        // The two likes surround a gift in time. The like query must return Chitra before Asha
        // (newest first) and leave the gift out.
        db.addNotificationDetails(bot("5", "Chitra"), "like", "2026-12-01 10:00:00 AM", "liked you too");

        Cursor likes = db.getNotificationCursorByType("like");
        assertEquals(List.of("Chitra", "Asha"), column(likes, "name"));
        Cursor unseen = db.getUnseenNotificationCursorByType("like");
        assertEquals(2, unseen.getCount());
        unseen.close();

        likes = db.getNotificationCursorByType("like");
        likes.moveToFirst();
        // The first row of the newest-first cursor is Chitra's like, so this id is the one marked
        // seen next.
        int newestId = likes.getInt(likes.getColumnIndexOrThrow("notification_id"));
        likes.close();
        db.updateNotificationSeen(newestId);

        unseen = db.getUnseenNotificationCursorByType("like");
        assertEquals(1, unseen.getCount());
        unseen.close();
        likes = db.getNotificationCursorByType("like");
        // After the update the newest like reads seen 1 and the older still 0; the gift row is
        // untouched and stays unseen.
        assertEquals(List.of("1", "0"), column(likes, "notification_seen"));
        Cursor gifts = db.getUnseenNotificationCursorByType("gifts_received");
        assertEquals(1, gifts.getCount());
        gifts.close();
    }

    @Test
    public void inboxShowsEachRoomWithABotRowOnceWithItsNewestMessage() {
        db.addNotificationDetails(bot("3", "Asha"), "message_received", "2026-12-01 09:00:00 AM", "hey");
        db.addNotificationDetails(bot("3", "Asha"), "like", "2026-12-01 09:05:00 AM", "liked you");
        db.addMessage(message("3", "3", "hey", 0));
        db.addMessage(message("3", "you", "hello Asha", 1));
        // Room 3 has two notification rows for one bot and two messages, yet must appear once with
        // its newest message. Room 9 has messages but no bot row, so it is left out.
        db.addMessage(message("9", "9", "no bot row for this room", 0));

        Cursor inbox = db.getAllInboxMessages();
        assertEquals(1, inbox.getCount());
        inbox.moveToFirst();
        assertEquals("3", inbox.getString(inbox.getColumnIndexOrThrow("chat_room_id")));
        assertEquals("Asha", inbox.getString(inbox.getColumnIndexOrThrow("name")));
        assertEquals("hello Asha", inbox.getString(inbox.getColumnIndexOrThrow("messageDescription")));
        inbox.close();
    }

    @Test
    public void botInfoIsReadFromTheStoredRowAndEmptyForAnUnknownId() {
        db.addNotificationDetails(bot("4", "Bela"), "gifts_received", "2026-12-01 09:30:00 AM", "a rose");
        db.addNotificationDetails(bot("42", "Deepa"), "like", "2026-12-01 09:40:00 AM", "liked you");

        // Two bots are stored, so the lookup must pick the row for "42" rather than the first row.
        // The image URL is compared with the handler's own URL builder for the same id.
        Bot stored = db.getBotInfo("42");
        assertEquals("42", stored.getId());
        assertEquals("Deepa", stored.getName());
        assertEquals("24", stored.getAge());
        assertEquals("Pune", stored.getCity());
        assertEquals("1.2K", stored.getLove_count());
        assertEquals("3.4K", stored.getLike_count());
        assertEquals("Single", stored.getMartial_status());
        assertEquals("Chef", stored.getProfession());
        assertEquals("Socially", stored.getAlcohol());
        assertEquals(db.createBotUserImageURL("42"), stored.getImage_url());

        // An id with no row still yields a Bot object, with null fields instead of a null result.
        Bot unknown = db.getBotInfo("99");
        assertNull(unknown.getId());
        assertNull(unknown.getName());
    }
}
