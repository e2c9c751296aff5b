/*
 * Wraps the Play Games client for one AppActivity. init sets up the SDK, gets the achievements and
 * sign-in clients, and starts an asynchronous check of whether the player is already signed in.
 * googlePlaySignIn starts an explicit sign-in only when no success has been recorded yet, and sets
 * a busy flag that callers can poll while the task is pending. Unlocking achievements and showing
 * the achievements screen go through the achievements client, and each public call returns quietly
 * when the client it needs is null, as it is after onDestroy.
 */
package com.dortevex.okp;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class AndroidGamePlayAchievement
{
    private AppActivity _activity ;
    private AchievementsClient _achievementsClient ;
    private GamesSignInClient _gamesSignInClient ;
    /**
     * Set only while an explicit sign-in task is outstanding; the silent check started in init
     * never touches it.
     */
    private boolean _isSignInBusy ;
    /**
     * Written from task callbacks, so it may turn true some time after init or googlePlaySignIn
     * has returned; callers poll it because there is no callback to them.
     */
    private boolean _isSignInSuccess ;
    
    /**
     * Request code given to startActivityForResult so the result returned by the achievements
     * screen can be told apart from other activity results.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003 ;
    
    public AndroidGamePlayAchievement(AppActivity activity)
    {
        init(activity) ;
    }
    
    /**
     * Resets all state before creating clients, so calling it again with a new activity treats the
     * player as signed out until the new check reports otherwise.
     */
    public void init(AppActivity activity)
    {
        this._activity = activity ;
        this._achievementsClient = null ;
        this._gamesSignInClient = null ;
        this._isSignInBusy = false ;
        this._isSignInSuccess = false ;
        
        // Initializes the SDK before any client is requested from it.
        PlayGamesSdk.initialize(_activity) ;
        
        _achievementsClient = PlayGames.getAchievementsClient(_activity) ;
        
        this._gamesSignInClient = PlayGames.getGamesSignInClient(_activity) ;
        if(_gamesSignInClient != null)
        {
            // Silent check: a failed task or a result that is not authenticated leaves
            // _isSignInSuccess false, so a later googlePlaySignIn tries an interactive sign-in.
            Task<AuthenticationResult> task = _gamesSignInClient.isAuthenticated() ;
            if(task != null)
            {
                task.addOnCompleteListener(new OnCompleteListener<AuthenticationResult>(){
                    
                    @Override
                    public void onComplete(Task<AuthenticationResult> task)
                    {
                        if(task.isSuccessful())
                        {
                            AuthenticationResult authResult = task.getResult() ;
                            if(authResult.isAuthenticated())
                            {
                                _isSignInSuccess = true ;
                            }
                        }
                    }
                }) ;
            }
        }
    }
    
    /**
     * After this, the isExist checks fail, so unlock, show and sign-in calls do nothing until init
     * is called again.
     */
    public void onDestroy()
    {
        this._activity = null ;
        this._achievementsClient = null ;
        this._gamesSignInClient = null ;
        this._isSignInBusy = false ;
        this._isSignInSuccess = false ;
    }
    
    public boolean isGooglePlaySignInBusy()
    {
        return this._isSignInBusy ;
    }
    
    public boolean isGooglePlaySignInSuccess()
    {
        return this._isSignInSuccess ;
    }
    
	public void googlePlaySignIn()
    {
		if(this._isSignInSuccess) //既に認証済み
        {
            return ;
        }
        if(!isExistGamesSignInClient())
        {
            return ; //クライアントが存在しない
        }
        // Marked busy before the task starts; the callback clears it whatever the outcome, failure
        // included, so it does not stay set once the task completes.
        this._isSignInBusy = true ;
        Task<AuthenticationResult> task  = this._gamesSignInClient.signIn() ;
        task.addOnCompleteListener(new OnCompleteListener<AuthenticationResult>(){
                
                @Override 
                public void onComplete(Task<AuthenticationResult> task)
                {
                    // A failed task or an unauthenticated result leaves success false, and the
                    // caller may call googlePlaySignIn again to retry.
                    if(task.isSuccessful())
                    {
                        AuthenticationResult authResult = task.getResult() ;
                        if(authResult.isAuthenticated())
                        {
                            _isSignInSuccess = true ;
                        }
                    }
                    _isSignInBusy = false ;
                }
            }) ;
    }
    
    public void googlePlaySignOut()
    {
    }
    
    /**
     * The unlock request is handed to the client and no result is observed here.
     */
    public void unlockAchievement(String achievementId)
    {
        if(!isExistAchievementsClient())
        {
            return ; //クライアントが存在しない
        }
        _achievementsClient.unlock(achievementId) ;
    }

    public void showAchievements(Activity activity)
    {
        if(!isExistAchievementsClient())
        {
            return ; //クライアントが存在しない
        }
        // The intent arrives asynchronously and is launched on the activity passed in, not the
        // stored one; only a success listener is attached, so nothing happens if the task fails.
        Task<Intent> t = _achievementsClient.getAchievementsIntent() ;
        if(t != null)
        {
            t.addOnSuccessListener(
                new OnSuccessListener<Intent>(){

                    @Override
                    public void onSuccess(Intent intent)
                    {
                        activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI) ;
                    }
                }) ;
        }
    }
    
    private boolean isExistAchievementsClient()
    {
        return (_achievementsClient != null) ;
    }
    
    private boolean isExistGamesSignInClient()
    {
        return (_gamesSignInClient != null) ;
    }
}
