/*
 * Stand-in for androidx.credentials' ClearCredentialStateRequest (sign-out).
 */
package androidx.credentials;

public class ClearCredentialStateRequest
{
}
