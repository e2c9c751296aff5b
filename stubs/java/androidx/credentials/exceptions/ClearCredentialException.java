/*
 * Stand-in for androidx.credentials' ClearCredentialException: a failure with its type.
 */
package androidx.credentials.exceptions;

/**
 * Concrete, unlike androidx's abstract class.
 */
public class ClearCredentialException extends Exception
{
    private final String type;

    public ClearCredentialException(String type, String message)
    {
        super(message);
        this.type = type;
    }

    public String getType()
    {
        return type;
    }
}
