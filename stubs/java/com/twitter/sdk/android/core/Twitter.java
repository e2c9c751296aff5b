/*
 * Stand-in for the Twitter kit's start-up (Twitter is not reachable here): logs the consumer key.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Here it only logs and sets up no kit state.
 */
public class Twitter
{
    public static void initialize(TwitterConfig config)
    {
        Log.i("Twitter", "initialize consumerKey=" + config.authConfig.consumerKey);
    }
}
