/*
 * Stand-in for the Twitter kit's sign-in client: authorize starts the sign-in screen for a result
 * (request code 140), and onActivityResult turns its answer into the active session.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Here authorize() always opens the bundled sign-in screen, while the kit first tries single
 * sign-on through the installed Twitter app and then a web flow.
 */
public class TwitterAuthClient
{
    private static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback)
    {
        this.callback = callback;
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_CODE || callback == null)
        {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            TwitterSession session = new TwitterSession(
                    new TwitterAuthToken(data.getStringExtra(SignInActivity.EXTRA_TOKEN), data.getStringExtra(SignInActivity.EXTRA_TOKEN_SECRET)),
                    data.getLongExtra(SignInActivity.EXTRA_USER_ID, -1));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            pending.success(new Result<>(session));
        }
        else
        {
            pending.failure(new TwitterException("Authorize failed"));
        }
    }
}
