/*
 * Stand-in for the Twitter kit's session store: the active session, kept for the process.
 */
package com.twitter.sdk.android.core;

/**
 * Here the session lives only in memory, while the kit persists it across launches.
 */
public class SessionManager<T>
{
    private T activeSession;

    public T getActiveSession()
    {
        return activeSession;
    }

    public void setActiveSession(T session)
    {
        activeSession = session;
    }

    public void clearActiveSession()
    {
        activeSession = null;
    }
}
