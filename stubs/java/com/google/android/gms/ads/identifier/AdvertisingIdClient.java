/*
 * Stand-in for Play services' advertising id lookup (Play services are not on this host): a
 * random id kept for the process, ad tracking not limited.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Here it throws nothing, even on the main thread, where Play services' version throws
 * IllegalStateException.
 */
public class AdvertisingIdClient
{
    private static final Info INFO = new Info(UUID.randomUUID().toString(), false);

    public static Info getAdvertisingIdInfo(Context context)
    {
        return INFO;
    }

    public static final class Info
    {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled)
        {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId()
        {
            return id;
        }

        public boolean isLimitAdTrackingEnabled()
        {
            return limitAdTrackingEnabled;
        }
    }
}
