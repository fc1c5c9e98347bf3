package com.caldatra.apps.strangerchat;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code that has none of its own, such as the messaging
 * service's field initialisers.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate has run, so getContext returns null to anything that calls it before
     * then.
     */
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
