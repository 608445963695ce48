// Stand-in for the SOSI library: a vault read from a keystore file. Plain stand-in (reads a real PKCS12 keystore).
package dk.sosi.seal.vault;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Properties;

/**
 * The certificate of the first key entry of a PKCS12 keystore.
 */
public class FileBasedCredentialVault implements CredentialVault {
    private final CredentialPair systemCredentialPair;

    public FileBasedCredentialVault(Properties properties, File keyStoreFile, String password) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                systemCredentialPair = new CredentialPair((X509Certificate) keyStore.getCertificate(alias));
                return;
            }
        }
        throw new GeneralSecurityException("No key entry in " + keyStoreFile);
    }

    @Override
    public CredentialPair getSystemCredentialPair() {
        return systemCredentialPair;
    }
}
