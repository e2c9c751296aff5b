/*
 * Stand-in for Firebase Analytics (the service is not reachable here): events are logged.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Here events are neither sent nor checked, while Firebase validates event names before sending.
 */
public class FirebaseAnalytics
{
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new FirebaseAnalytics();
        }
        Log.i("FirebaseAnalytics", "getInstance");
        return instance;
    }

    public void logEvent(String name, Bundle params)
    {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
