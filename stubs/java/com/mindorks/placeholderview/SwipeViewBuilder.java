/*
 * Stand-in for PlaceHolderView's SwipeViewBuilder (com.mindorks:placeholderview, not served here):
 * sets up a SwipePlaceHolderView.
 */
package com.mindorks.placeholderview;

public class SwipeViewBuilder {

    private final SwipePlaceHolderView swipeView;

    SwipeViewBuilder(SwipePlaceHolderView swipeView) {
        this.swipeView = swipeView;
    }

    public SwipeViewBuilder setDisplayViewCount(int displayViewCount) {
        swipeView.displayViewCount = displayViewCount;
        return this;
    }

    public SwipeViewBuilder setSwipeDecor(SwipeDecor swipeDecor) {
        swipeView.swipeDecor = swipeDecor;
        return this;
    }
}
