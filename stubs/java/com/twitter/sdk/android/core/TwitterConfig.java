/*
 * Stand-in for the Twitter kit's start-up configuration.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Here the builder ignores its context, even null, which the kit's Builder rejects with
 * IllegalArgumentException.
 */
public class TwitterConfig
{
    final DefaultLogger logger;
    final TwitterAuthConfig authConfig;

    TwitterConfig(DefaultLogger logger, TwitterAuthConfig authConfig)
    {
        this.logger = logger;
        this.authConfig = authConfig;
    }

    public static class Builder
    {
        private DefaultLogger logger;
        private TwitterAuthConfig authConfig;

        public Builder(Context context)
        {
        }

        public Builder logger(DefaultLogger logger)
        {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig)
        {
            this.authConfig = authConfig;
            return this;
        }

        public TwitterConfig build()
        {
            return new TwitterConfig(logger, authConfig);
        }
    }
}
