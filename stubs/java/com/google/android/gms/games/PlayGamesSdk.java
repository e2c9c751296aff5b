/*
 * Stand-in for the Play Games v2 SDK entry point (Play Games is not on this host).
 */
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

/**
 * Here it only logs and sets nothing up.
 */
public class PlayGamesSdk
{
    public static void initialize(Context context)
    {
        Log.i("PlayGames", "initialize");
    }
}
