/*
 * Stand-in for the Twitter kit's logger: the log level that the kit is started with.
 */
package com.twitter.sdk.android.core;

public class DefaultLogger
{
    final int logLevel;

    public DefaultLogger(int logLevel)
    {
        this.logLevel = logLevel;
    }
}
