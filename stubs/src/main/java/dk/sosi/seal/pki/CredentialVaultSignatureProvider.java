// Stand-in for the SOSI library: signs with the credentials of a vault. Plain stand-in.
package dk.sosi.seal.pki;

import dk.sosi.seal.vault.CredentialVault;

import java.util.Properties;

public class CredentialVaultSignatureProvider implements SignatureProvider {
    private final CredentialVault credentialVault;

    public CredentialVaultSignatureProvider(CredentialVault credentialVault, Properties properties) {
        this.credentialVault = credentialVault;
    }

    public CredentialVault getCredentialVault() {
        return credentialVault;
    }
}
