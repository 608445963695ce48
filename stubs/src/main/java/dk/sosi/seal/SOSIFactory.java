// Stand-in for the SOSI library's factory. Plain stand-in (federation, vault and properties are not used).
package dk.sosi.seal;

import dk.sosi.seal.model.AuthenticationLevel;
import dk.sosi.seal.model.CareProvider;
import dk.sosi.seal.model.IDCardXml;
import dk.sosi.seal.model.Request;
import dk.sosi.seal.model.SecurityTokenRequest;
import dk.sosi.seal.model.SecurityTokenResponse;
import dk.sosi.seal.model.UserIDCard;
import dk.sosi.seal.model.UserInfo;
import dk.sosi.seal.pki.Federation;
import dk.sosi.seal.vault.CredentialVault;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Makes ID cards and DGWS messages, and reads STS answers.
 */
public class SOSIFactory {
    /** A new card is valid from 5 minutes back (for clocks behind ours) for 24 hours. */
    private static final long CLOCK_SKEW_MILLIS = 5 * 60 * 1000L;
    private static final long VALIDITY_MILLIS = 24 * 60 * 60 * 1000L;

    public SOSIFactory(Federation federation, CredentialVault credentialVault, Properties properties) {
    }

    public SOSIFactory(CredentialVault credentialVault, Properties properties) {
    }

    public SecurityTokenRequest createNewSecurityTokenRequest() {
        return new SecurityTokenRequest();
    }

    public Request createNewRequest(boolean requireNonRepudiationReceipt, String flowId) {
        return new Request(requireNonRepudiationReceipt, flowId);
    }

    /**
     * An unsigned card; user name, password and alternative identifier are not used.
     */
    public UserIDCard createNewUserIDCard(String systemName, UserInfo userInfo, CareProvider careProvider, AuthenticationLevel authenticationLevel,
                                          String username, String password, X509Certificate certificate, String alternativeIdentifier) {
        long now = System.currentTimeMillis();
        return new UserIDCard(systemName, userInfo, careProvider, authenticationLevel, new Date(now - CLOCK_SKEW_MILLIS), new Date(now + VALIDITY_MILLIS),
                certificate, false);
    }

    /**
     * A SOAP answer of the STS: a fault (its faultstring, or SOAP 1.2 reason text), or the ID card
     * it holds.
     */
    public SecurityTokenResponse deserializeSecurityTokenResponse(String xml) {
        Document document = IDCardXml.parse(xml);
        Element fault = (Element) document.getElementsByTagNameNS("*", "Fault").item(0);
        if (fault != null) {
            Element text = (Element) fault.getElementsByTagNameNS("*", "faultstring").item(0);
            if (text == null) {
                text = (Element) fault.getElementsByTagNameNS("*", "Text").item(0);
            }
            return new SecurityTokenResponse(null, text != null ? text.getTextContent() : fault.getTextContent().trim());
        }
        Element card = IDCardXml.find(document);
        if (card == null) {
            throw new IllegalArgumentException("No ID card in the STS answer");
        }
        return new SecurityTokenResponse(IDCardXml.read(card), null);
    }
}
