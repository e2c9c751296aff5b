/*
 * Stand-in for the Twitter kit's sign-in screen (Twitter is not reachable here): a plain screen.
 * Whoever plays the user finishes it with RESULT_OK and the EXTRA_ values of the signed-in
 * account, or with any other result for a failed sign-in.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

/**
 * Here it shows nothing and never finishes itself.
 */
public class SignInActivity extends Activity
{
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TOKEN_SECRET = "token_secret";
}
