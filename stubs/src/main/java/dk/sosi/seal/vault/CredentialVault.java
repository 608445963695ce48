// Stand-in for the SOSI library: a store of credentials. Plain stand-in.
package dk.sosi.seal.vault;

public interface CredentialVault {

    /**
     * The system's certificate and key, or null when the vault holds none.
     */
    CredentialPair getSystemCredentialPair();
}
