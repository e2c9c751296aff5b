/*
 * Stand-in for the Tapjoy ad SDK (the service is not reachable here): connect succeeds at once and
 * the device token is logged.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * Here connect() calls onConnectSuccess before it returns and never calls onConnectFailure, while
 * Tapjoy connects in the background.
 */
public class Tapjoy
{
    private static final String TAG = "Tapjoy";
    private static boolean connected;

    public static boolean connect(Context context, String sdkKey, Hashtable<String, Object> connectFlags, TJConnectListener listener)
    {
        connected = true;
        Log.i(TAG, "connect sdkKey=" + sdkKey + " flags=" + connectFlags);
        listener.onConnectSuccess();
        return true;
    }

    public static boolean isConnected()
    {
        return connected;
    }

    public static void setDeviceToken(String deviceToken)
    {
        Log.i(TAG, "setDeviceToken " + deviceToken);
    }
}
