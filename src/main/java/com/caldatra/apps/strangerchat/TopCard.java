/*
 * Keeps the last two bots passed to setBottomCard in static fields, plus a call count. The first
 * call with A sets both to A; then B gives top A and bottom B, and C gives top B and bottom C.
 */
package com.caldatra.apps.strangerchat;

import com.caldatra.apps.strangerchat.model.Bot;

public class TopCard {
    public static Bot topCard;
    public static Bot bottomCard;
    public static int swipeCount = 0;
    private static final String TAG = "chat_TopCard";

    public static Bot getTopCard()
    {
        return topCard;
    }

    public static void setBottomCard(Bot botUser)
    {
        if(bottomCard == null)
            topCard = botUser;
        else
            topCard = bottomCard;
        bottomCard = botUser;
        swipeCount = swipeCount + 1;
    }
}
