/*
 * A mutable bean for one chat message. Code that builds messages sets its six properties one by
 * one, as the tests do. Unset strings stay null and messageSeen stays 0, since the class has no
 * explicit constructor.
 */
package com.caldatra.apps.strangerchat.model;

/**
 * One chat message of a room; userId is "you" for the user's own messages, else the bot's id.
 */
public class Message {
    /**
     * Nothing here assigns it; the tests' message helper leaves it null.
     */
    private String messageId;
    private String chatRoomId;
    private String userId;
    private String messageDescription;
    /**
     * A formatted date-time string, not a parsed time; the tests use a fixed text value with an
     * AM/PM marker.
     */
    private String messageDate;
    /**
     * An int flag rather than a boolean; a new Message starts at 0 until setMessageSeen is called.
     */
    private int messageSeen;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public int getMessageSeen() {
        return messageSeen;
    }

    public void setMessageSeen(int messageSeen) {
        this.messageSeen = messageSeen;
    }

    /**
     * Lists every field in a fixed order, with null values printed as "null", so it never throws
     * on a partly filled message.
     */
    @Override
    public String toString() {
        return "Message{id=" + messageId + ", chatRoomId=" + chatRoomId + ", userId=" + userId
                + ", description=" + messageDescription + ", date=" + messageDate + ", seen=" + messageSeen + "}";
    }
}
