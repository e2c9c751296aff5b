/*
 * Stand-in for the Google ID library's token credential: read from the credential's data bundle
 * (keys idToken, id, displayName, givenName, familyName, phoneNumber).
 */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

/**
 * Here it reads short keys and throws IllegalArgumentException, while the library reads its
 * BUNDLE_KEY_ constants and throws GoogleIdTokenParsingException.
 */
public class GoogleIdTokenCredential
{
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    private final Bundle data;

    private GoogleIdTokenCredential(Bundle data)
    {
        this.data = data;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data)
    {
        if (data.getString("idToken") == null)
        {
            throw new IllegalArgumentException("no idToken in the credential data");
        }
        return new GoogleIdTokenCredential(data);
    }

    public String getIdToken()
    {
        return data.getString("idToken");
    }

    public String getId()
    {
        return data.getString("id");
    }

    public String getDisplayName()
    {
        return data.getString("displayName");
    }

    public String getGivenName()
    {
        return data.getString("givenName");
    }

    public String getFamilyName()
    {
        return data.getString("familyName");
    }

    public String getPhoneNumber()
    {
        return data.getString("phoneNumber");
    }
}
