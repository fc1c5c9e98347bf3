/*
 * Groups what one inbox row shows: the bot, the newest message's text and time, and its seen flag.
 * All four fields are final and set only in the constructor; there are no setters.
 */
package com.caldatra.apps.strangerchat.model;

/**
 * One inbox row: the bot and the newest message of its room.
 */
public class InboxItem {
    private final Bot bot;
    private final String txtMessage;
    private final String messageTime;
    private final int messageSeen;

    /**
     * Values are stored as given, with no null checks.
     */
    public InboxItem(Bot bot, String txtMessage, String messageTime, int messageSeen) {
        this.bot = bot;
        this.txtMessage = txtMessage;
        this.messageTime = messageTime;
        this.messageSeen = messageSeen;
    }

    public Bot getBot() {
        return bot;
    }

    public String getTxtMessage() {
        return txtMessage;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public int getMessageSeen() {
        return messageSeen;
    }
}
