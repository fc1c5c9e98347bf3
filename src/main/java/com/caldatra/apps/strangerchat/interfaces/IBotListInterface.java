package com.caldatra.apps.strangerchat.interfaces;

/**
 * What the bot list screen offers to its cards and drawer screens.
 */
public interface IBotListInterface {

    /** Loads the next page of bots after the last one loaded. */
    void updateBotList();

    /** Counts the unseen notifications of one type again for the drawer badges. */
    void updateNotificationCount(String notificationType);
}
