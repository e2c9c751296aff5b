/*
 * Stand-in for Play Games v2's achievements client: unlocked ids are logged and kept for the
 * process, and the achievements screen's intent lists them.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * Here unlocked ids stay in memory for the process and travel only as an intent extra, so nothing
 * reaches Play Games.
 */
public class AchievementsClient
{
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    private static final ArrayList<String> unlocked = new ArrayList<>();

    public void unlock(String achievementId)
    {
        if (!unlocked.contains(achievementId))
        {
            unlocked.add(achievementId);
        }
        Log.i("PlayGames", "unlock " + achievementId);
    }

    public Task<Intent> getAchievementsIntent()
    {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(unlocked)));
    }
}
