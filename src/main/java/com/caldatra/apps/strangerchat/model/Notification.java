/*
 * A mutable bean for one bot event shown in the drawer lists. It holds its own int key, the bot's
 * id and name, a time and type string, an optional message text and a seen flag. Everything is set
 * through setters; unset strings are null and unset ints are 0.
 */
package com.caldatra.apps.strangerchat.model;

/**
 * A like, gift, profile visit or message received from a bot; id is the bot's id.
 */
public class Notification {
    /**
     * Separate from id: this int identifies the notification itself, and it stays 0 until set.
     */
    private int notificationId;
    private String id;
    private String name;
    private String time;
    /**
     * The drawer screens select rows by type strings from resources, such as R.string.type_like
     * and R.string.type_gifts_received.
     */
    private String type;
    private String message;
    /**
     * An int flag; a new Notification starts at 0.
     */
    private int notificationSeen;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNotificationSeen() {
        return notificationSeen;
    }

    public void setNotificationSeen(int notificationSeen) {
        this.notificationSeen = notificationSeen;
    }
}
