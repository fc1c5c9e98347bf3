/*
 * Stand-in for PlaceHolderView's @SwipeOutState annotation (com.mindorks:placeholderview, not served here):
 * marks the card method called when the top card is dragged towards a swipe out; see SwipePlaceHolderView.
 */
package com.mindorks.placeholderview.annotations.swipe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SwipeOutState {
}
