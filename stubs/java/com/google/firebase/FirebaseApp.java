/*
 * Stand-in for Firebase's app registry (Firebase is not reachable here): the default app exists
 * from the start, as Firebase's start-up would have made it.
 */
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Here getApps() never returns an empty list, while Firebase's does before any app is initialized.
 */
public class FirebaseApp
{
    private static final List<FirebaseApp> APPS = Collections.singletonList(new FirebaseApp());

    public static List<FirebaseApp> getApps(Context context)
    {
        return APPS;
    }
}
