/*
 * Plain stand-in for Google Mobile Ads' InterstitialAd (see MobileAds): it never loads, so it is
 * never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        // Always false here, unlike a loaded ad.
        return false;
    }

    public void show() {
    }
}
