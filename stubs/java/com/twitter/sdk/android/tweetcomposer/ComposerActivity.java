/*
 * Stand-in for the Twitter kit's tweet composer (Twitter is not reachable here): a plain screen
 * started with the session, text and image. Whoever plays the composer broadcasts its result
 * (UPLOAD_SUCCESS, UPLOAD_FAILURE or TWEET_COMPOSE_CANCEL in this package) to the app.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity
{
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_IMAGE_URI = "image_uri";

    public static class Builder
    {
        private final Context context;
        private TwitterSession session;
        private String text;
        private Uri image;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder session(TwitterSession session)
        {
            // The Twitter kit throws IllegalArgumentException for a null session, but this stub
            // stores it, so createIntent later fails with NullPointerException.
            this.session = session;
            return this;
        }

        public Builder text(String text)
        {
            this.text = text;
            return this;
        }

        public Builder image(Uri image)
        {
            this.image = image;
            return this;
        }

        public Intent createIntent()
        {
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_USER_ID, session.getUserId())
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_IMAGE_URI, image);
        }
    }
}
