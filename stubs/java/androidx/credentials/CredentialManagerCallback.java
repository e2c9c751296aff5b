/*
 * Stand-in for androidx.credentials' callback (the credential providers are not on this host).
 */
package androidx.credentials;

public interface CredentialManagerCallback<R, E>
{
    void onResult(R result);

    void onError(E e);
}
