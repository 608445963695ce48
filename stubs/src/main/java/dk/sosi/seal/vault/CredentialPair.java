// Stand-in for the SOSI library (dk.sosi.seal): the certificate of a credential pair. Plain stand-in.
package dk.sosi.seal.vault;

import java.security.cert.X509Certificate;

public class CredentialPair {
    private final X509Certificate certificate;

    public CredentialPair(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }
}
