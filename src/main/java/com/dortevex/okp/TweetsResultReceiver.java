/*
 * Records the outcome of a tweet composition from broadcast actions in the static TweetsResult,
 * which other code can poll. The value starts at RESULT_TWEETS_WAIT, and each recognised action
 * overwrites it with its own code.
 */
package com.dortevex.okp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

public class TweetsResultReceiver extends BroadcastReceiver {
    public static final int RESULT_TWEETS_WAIT = 0;
    public static final int RESULT_TWEETS_SUCCESS = 1000;
    public static final int RESULT_TWEETS_FAILURE = 2000;
    public static final int RESULT_TWEETS_CANCEL = 3000;
    /**
     * Nothing in this class resets the value, so a reader sees the last outcome until other code
     * sets it back to RESULT_TWEETS_WAIT.
     */
    public static int TweetsResult = RESULT_TWEETS_WAIT;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("OKPTwitter", "TweetsResultReceiver.onReceive : " + intent.toString());
        // Actions are matched by exact string, and an action that matches none of the three leaves
        // TweetsResult unchanged.
        if("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            Log.d("OKPTwitter", "TweetsResultReceiver.onReceive : RESULT_TWEETS_SUCCESS");
            TweetsResult = RESULT_TWEETS_SUCCESS;
        } else if("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            Log.d("OKPTwitter", "TweetsResultReceiver.onReceive : RESULT_TWEETS_FAILURE");
            TweetsResult = RESULT_TWEETS_FAILURE;
            // The retry intent from the extras is read only so it can be logged.
            Parcelable retryIntent = intent.getExtras().getParcelable("EXTRA_RETRY_INTENT");
            Log.e("TweetFailureReceiver", retryIntent.toString());
        } else if("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            Log.d("OKPTwitter", "TweetsResultReceiver.onReceive : RESULT_TWEETS_CANCEL");
            TweetsResult = RESULT_TWEETS_CANCEL;
        }
    }
}
