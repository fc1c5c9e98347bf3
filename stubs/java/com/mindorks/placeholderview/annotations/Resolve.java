/*
 * Stand-in for PlaceHolderView's @Resolve annotation (com.mindorks:placeholderview, not served
 * here): the card method called as the card comes into view; see SwipePlaceHolderView.
 */
package com.mindorks.placeholderview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Resolve {
}
