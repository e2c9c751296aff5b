/*
 * Stand-in for the Adjust attribution SDK (the service is not reachable here): each call logs what
 * it was handed.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust
{
    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config)
    {
        Log.i(TAG, "onCreate appToken=" + config.appToken + " environment=" + config.environment + " logLevel=" + config.logLevel);
    }

    public static void onResume()
    {
        Log.i(TAG, "onResume");
    }

    public static void onPause()
    {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event)
    {
        Log.i(TAG, "trackEvent " + event);
    }
}
