/*
 * Plain stand-in for Google Mobile Ads' banner AdView (see MobileAds): an empty view in the layout;
 * no ad ever loads into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here; the real AdView requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
