/*
 * Stand-in for androidx.credentials' CredentialManager with the Google ID provider (neither is on
 * this host). The Google account on the device is host state: a run sets it with
 * setGoogleAccount. Getting a credential answers with that account, or with no credential;
 * clearing the credential state forgets the account.
 */
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public class CredentialManager
{
    private static Bundle googleAccount;

    /**
     * Host side: the signed-in Google account, as the keys GoogleIdTokenCredential.createFrom reads,
     * or null for none.
     */
    public static void setGoogleAccount(Bundle account)
    {
        googleAccount = account;
    }

    public static CredentialManager create(Context context)
    {
        Log.i("CredentialManager", "create");
        return new CredentialManager();
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback)
    {
        final Bundle account = googleAccount;
        // Ignores the request, the context and the cancellation signal, and shows no account
        // picker: the answer rests only on the account set by setGoogleAccount, as it was when the
        // call was made.
        executor.execute(() -> {
            if (account == null)
            {
                callback.onError(new GetCredentialException("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL",
                        "No credentials available"));
            }
            else
            {
                callback.onResult(new GetCredentialResponse(
                        new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, new Bundle(account))));
            }
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback)
    {
        googleAccount = null;
        executor.execute(() -> callback.onResult(null));
    }
}
