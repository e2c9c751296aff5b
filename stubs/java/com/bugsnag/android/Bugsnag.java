/*
 * Stand-in for Bugsnag's crash reporting client: start only logs that reporting started, with
 * which key and how many plugins.
 */
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

/**
 * Here start returns nothing and only logs, while Bugsnag's sets up reporting and returns the
 * Client.
 */
public class Bugsnag
{
    public static void start(Context context, Configuration config)
    {
        Log.i("Bugsnag", "reporting started, apiKey=" + config.apiKey + " plugins=" + config.plugins.size());
    }
}
