/*
 * Plain stand-in for Google Mobile Ads (play-services-ads), which is not served here and is an ad
 * service: initialising does nothing and no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
