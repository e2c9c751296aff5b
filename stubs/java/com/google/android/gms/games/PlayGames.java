/*
 * Stand-in for Play Games v2's client factory (Play Games is not on this host).
 */
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames
{
    public static GamesSignInClient getGamesSignInClient(Activity activity)
    {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity)
    {
        return new AchievementsClient();
    }
}
