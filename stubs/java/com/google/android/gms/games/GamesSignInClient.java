/*
 * Stand-in for Play Games v2's sign-in client: the player is signed in for the process once
 * signIn() is called, and not before.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Here signIn() always succeeds and shows no screen, while the real one can fail or be cancelled.
 */
public class GamesSignInClient
{
    private static boolean signedIn;

    public Task<AuthenticationResult> isAuthenticated()
    {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn()
    {
        signedIn = true;
        Log.i("PlayGames", "player signed in");
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
