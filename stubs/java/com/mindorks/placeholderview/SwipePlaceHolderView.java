/*
 * Stand-in for PlaceHolderView's SwipePlaceHolderView (com.mindorks:placeholderview, not served
 * here): a small working card stack. Cards are plain objects annotated with @Layout, @View,
 * @Resolve and the swipe annotations. The stack shows the display count of cards, the first on
 * top; for each card it inflates the @Layout, binds the @View fields and calls @Resolve as the card
 * comes into view. Dragging the top card shows the swipe-in (right) or swipe-out (left) message
 * layout; let go past the threshold, the card is swiped in or out, its @SwipeIn or @SwipeOut
 * method is called and the next card comes on; short of it, the card goes back and
 * @SwipeCancelState is called.
 */
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.swipe.SwipeCancelState;
import com.mindorks.placeholderview.annotations.swipe.SwipeIn;
import com.mindorks.placeholderview.annotations.swipe.SwipeInState;
import com.mindorks.placeholderview.annotations.swipe.SwipeOut;
import com.mindorks.placeholderview.annotations.swipe.SwipeOutState;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SwipePlaceHolderView extends FrameLayout {

    /** The least drag that swipes, in dp; a third of the card's width if that is more. */
    private static final int MIN_SWIPE_DISTANCE_DP = 60;

    int displayViewCount = 20;
    SwipeDecor swipeDecor = new SwipeDecor();

    private final List<Object> waitingCards = new ArrayList<>();
    private final List<Object> shownCards = new ArrayList<>();
    private final List<View> shownViews = new ArrayList<>();
    private View swipeInMsgView, swipeOutMsgView;

    public SwipePlaceHolderView(Context context) {
        super(context);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeViewBuilder getBuilder() {
        return new SwipeViewBuilder(this);
    }

    /** Adds a card at the bottom of the stack. */
    public SwipePlaceHolderView addView(Object card) {
        waitingCards.add(card);
        showWaitingCards();
        return this;
    }

    private void showWaitingCards() {
        while (shownCards.size() < displayViewCount && !waitingCards.isEmpty()) {
            Object card = waitingCards.remove(0);
            Layout layout = card.getClass().getAnnotation(Layout.class);
            View view = LayoutInflater.from(getContext()).inflate(layout.value(), this, false);
            bindViews(card, view);
            shownCards.add(card);
            shownViews.add(view);
            // Each card goes beneath those already shown.
            addView(view, 0);
            call(card, Resolve.class);
        }
        arrangeCards();
    }

    private void arrangeCards() {
        for (int i = 0; i < shownViews.size(); i++) {
            View view = shownViews.get(i);
            float scale = Math.max(0f, 1f - i * swipeDecor.relativeScale);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setOnTouchListener(i == 0 ? new DragListener() : null);
        }
    }

    private void bindViews(Object card, View view) {
        for (Field field : card.getClass().getDeclaredFields()) {
            com.mindorks.placeholderview.annotations.View binding =
                    field.getAnnotation(com.mindorks.placeholderview.annotations.View.class);
            if (binding != null) {
                field.setAccessible(true);
                try {
                    field.set(card, view.findViewById(binding.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static void call(Object card, Class<? extends Annotation> annotation) {
        for (Method method : card.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(annotation)) {
                method.setAccessible(true);
                try {
                    method.invoke(card);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private void showSwipeMessage(boolean swipeIn) {
        if (swipeInMsgView == null && swipeDecor.swipeInMsgLayoutId != 0) {
            swipeInMsgView = LayoutInflater.from(getContext()).inflate(swipeDecor.swipeInMsgLayoutId, this, false);
            addView(swipeInMsgView);
        }
        if (swipeOutMsgView == null && swipeDecor.swipeOutMsgLayoutId != 0) {
            swipeOutMsgView = LayoutInflater.from(getContext()).inflate(swipeDecor.swipeOutMsgLayoutId, this, false);
            addView(swipeOutMsgView);
        }
        setMessageVisibility(swipeInMsgView, swipeIn);
        setMessageVisibility(swipeOutMsgView, !swipeIn);
    }

    private void hideSwipeMessages() {
        setMessageVisibility(swipeInMsgView, false);
        setMessageVisibility(swipeOutMsgView, false);
    }

    private static void setMessageVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
            if (visible) {
                view.bringToFront();
            }
        }
    }

    private void swipeTopCard(boolean swipeIn) {
        Object card = shownCards.remove(0);
        removeView(shownViews.remove(0));
        call(card, swipeIn ? SwipeIn.class : SwipeOut.class);
        showWaitingCards();
    }

    private class DragListener implements OnTouchListener {

        private float downX;
        private Boolean draggingIn;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float dx = event.getRawX() - downX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    draggingIn = null;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    view.setTranslationX(dx);
                    view.setRotation(dx / 20f);
                    if (dx != 0 && !Boolean.valueOf(dx > 0).equals(draggingIn)) {
                        draggingIn = dx > 0;
                        showSwipeMessage(draggingIn);
                        call(shownCards.get(0), draggingIn ? SwipeInState.class : SwipeOutState.class);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    hideSwipeMessages();
                    float threshold = Math.max(view.getWidth() / 3f,
                            MIN_SWIPE_DISTANCE_DP * getResources().getDisplayMetrics().density);
                    // The card is removed at once, or jumps straight back to its place, with no
                    // animation, unlike PlaceHolderView, which animates the card off the screen or
                    // back.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) >= threshold) {
                        swipeTopCard(dx > 0);
                    } else {
                        view.setTranslationX(0);
                        view.setRotation(0);
                        call(shownCards.get(0), SwipeCancelState.class);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
