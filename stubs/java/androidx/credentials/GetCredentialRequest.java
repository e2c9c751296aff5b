/*
 * Stand-in for androidx.credentials' GetCredentialRequest: the options asked for.
 */
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest
{
    final List<CredentialOption> options;

    /**
     * Accepts an empty option list, whereas androidx's request throws for one.
     */
    GetCredentialRequest(List<CredentialOption> options)
    {
        this.options = options;
    }

    public static class Builder
    {
        private final List<CredentialOption> options = new ArrayList<>();

        public Builder addCredentialOption(CredentialOption option)
        {
            options.add(option);
            return this;
        }

        public GetCredentialRequest build()
        {
            return new GetCredentialRequest(options);
        }
    }
}
