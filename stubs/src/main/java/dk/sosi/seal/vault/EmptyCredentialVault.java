// Stand-in for the SOSI library: a vault without credentials. Plain stand-in.
package dk.sosi.seal.vault;

public class EmptyCredentialVault implements CredentialVault {

    @Override
    public CredentialPair getSystemCredentialPair() {
        return null;
    }
}
