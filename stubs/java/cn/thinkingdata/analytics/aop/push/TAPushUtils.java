/*
 * Stand-in for ThinkingData's push-open tracking: logs the push data of the intent it is handed.
 */
package cn.thinkingdata.analytics.aop.push;

import android.content.Intent;
import android.util.Log;

public class TAPushUtils
{
    public static void handleStartIntent(Intent intent)
    {
        Log.i("ThinkingAnalytics", "handleStartIntent " + (intent == null ? null : intent.getExtras()));
    }
}
