/*
 * Plain stand-in for the StartApp ad SDK, which is not served here and is an ad service: init does
 * nothing, and no ad is ever shown.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
