/*
 * Stand-in for the Google ID library's sign-in option (the provider is not on this host).
 */
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetSignInWithGoogleOption extends CredentialOption
{
    final String serverClientId;

    GetSignInWithGoogleOption(String serverClientId)
    {
        this.serverClientId = serverClientId;
    }

    public static class Builder
    {
        private final String serverClientId;

        public Builder(String serverClientId)
        {
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build()
        {
            return new GetSignInWithGoogleOption(serverClientId);
        }
    }
}
