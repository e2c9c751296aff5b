/*
 * Stand-in for androidx.credentials' GetCredentialException: a failure with its type.
 */
package androidx.credentials.exceptions;

/**
 * Concrete, unlike androidx's abstract class.
 */
public class GetCredentialException extends Exception
{
    private final String type;

    public GetCredentialException(String type, String message)
    {
        super(message);
        this.type = type;
    }

    public String getType()
    {
        return type;
    }
}
