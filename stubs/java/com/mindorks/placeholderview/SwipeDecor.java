/*
 * Stand-in for PlaceHolderView's SwipeDecor (com.mindorks:placeholderview, not served here): how
 * much smaller each card below the top one is drawn, and the layouts shown while the top card is
 * dragged in (right) or out (left); see SwipePlaceHolderView.
 */
package com.mindorks.placeholderview;

public class SwipeDecor {

    float relativeScale;
    int swipeInMsgLayoutId;
    int swipeOutMsgLayoutId;

    public SwipeDecor setRelativeScale(float relativeScale) {
        this.relativeScale = relativeScale;
        return this;
    }

    public SwipeDecor setSwipeInMsgLayoutId(int swipeInMsgLayoutId) {
        this.swipeInMsgLayoutId = swipeInMsgLayoutId;
        return this;
    }

    public SwipeDecor setSwipeOutMsgLayoutId(int swipeOutMsgLayoutId) {
        this.swipeOutMsgLayoutId = swipeOutMsgLayoutId;
        return this;
    }
}
