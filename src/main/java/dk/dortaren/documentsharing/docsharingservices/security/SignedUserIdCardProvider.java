/*
 * Obtains an STS-issued user ID card. It builds an unsigned card from user, organisation and
 * certificate details, wraps it in a security token request, and signs the card element with the
 * caller's signature provider. It then posts the request to the STS and returns the card from the
 * response. A single SOSIFactory, created at construction for either the test or production
 * federation, creates, serializes and deserializes the messages in every step. An STS fault
 * becomes an exception rather than a null card.
 */
package dk.dortaren.documentsharing.docsharingservices.security;

import dk.sosi.seal.SOSIFactory;
import dk.sosi.seal.model.AuthenticationLevel;
import dk.sosi.seal.model.CareProvider;
import dk.sosi.seal.model.IDCard;
import dk.sosi.seal.model.SecurityTokenRequest;
import dk.sosi.seal.model.SecurityTokenResponse;
import dk.sosi.seal.model.SignatureConfiguration;
import dk.sosi.seal.model.SignatureUtil;
import dk.sosi.seal.model.UserIDCard;
import dk.sosi.seal.model.UserInfo;
import dk.sosi.seal.pki.CredentialVaultSignatureProvider;
import dk.sosi.seal.pki.Federation;
import dk.sosi.seal.pki.SOSIFederation;
import dk.sosi.seal.pki.SOSITestFederation;
import dk.sosi.seal.pki.SignatureProvider;
import dk.sosi.seal.vault.EmptyCredentialVault;
import dk.sosi.seal.xml.XmlUtil;

import java.security.cert.X509Certificate;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class SignedUserIdCardProvider {
    private static final Logger logger = Logger.getLogger(SignedUserIdCardProvider.class);
    private SOSIFactory factory;
    private String stsUrl;
    private boolean testMode;

    public SignedUserIdCardProvider(String stsUrl, boolean testMode) {
        this.stsUrl = stsUrl;
        this.testMode = testMode;
        // Must follow the testMode assignment, because createFactory reads it to pick the
        // federation.
        factory = createFactory();
    }

    public UserIDCard getUserIdCardSignedBySts(CredentialVaultSignatureProvider signatureProvider, 
    									   		String userGivenName,
    									   		String userSurname,
    									   		String email,
    									   		String role,
    									   		String educationCode,
    									   		String authorizationNumber,
    									   		String certCvrNumber,
    									   		String certOrganisationName,
    									   		String systemName) throws Exception {
        IDCard unsignedIdCard = createUserIdCard(userGivenName, userSurname, email, role, educationCode, authorizationNumber,
                                                signatureProvider.getCredentialVault().getSystemCredentialPair().getCertificate(),
                                                certCvrNumber, certOrganisationName, systemName);
        // The cast assumes the STS returns a user card, as the request carried one; any other card
        // type would raise ClassCastException.
        return (UserIDCard)getSignedBySts(sign(unsignedIdCard, signatureProvider));
    }

    private SOSIFactory createFactory() {
        Properties properties = SignatureUtil.setupCryptoProviderForJVM();
        // Sets sosi:validate to true in the properties handed to both the federation and the
        // factory.
        properties.put("sosi:validate", Boolean.toString(true));

        Federation federation = null;
        if (testMode) {
            federation = new SOSITestFederation(properties);
        } else {
            federation = new SOSIFederation(properties);
        }

        // The factory's own vault is empty; signing uses the provider passed to sign, not the
        // factory.
        return new SOSIFactory(federation, new EmptyCredentialVault(), properties);
    }

    private IDCard getSignedBySts(Document securityTokenRequest) throws Exception {
        SecurityTokenResponse response = requestToken(securityTokenRequest);
        if (!response.isFault())
            return response.getIDCard();

        throw new Exception("Fault from STS: " + response.getFaultString());
    }

    private Document sign(IDCard idCard, SignatureProvider signatureProvider) {
        SecurityTokenRequest request = factory.createNewSecurityTokenRequest();
        request.setIDCard(idCard);

        Document doc = request.serialize2DOMDocument();
        // The signature covers the IDCard part of the serialized request; the document is signed
        // in place and returned.
        SignatureConfiguration signatureConfiguration = new SignatureConfiguration(new String[]{"IDCard"}, "IDCard", "id");
        SignatureUtil.sign(signatureProvider, doc, signatureConfiguration);
        return doc;
    }

    private SecurityTokenResponse requestToken(Document securityTokenRequest) throws Exception {
        // Starts empty, so the error log shows an empty response when serializing or sending fails
        // before any reply arrives.
        String response = "";
        try {
            String requestXml = XmlUtil.node2String(securityTokenRequest, false, true);
            logger.debug("Request being send to STS: " + requestXml);
            response = RequestHelper.sendRequest(stsUrl, "Issue", requestXml);
            logger.debug("Response from STS: " + response);
            return factory.deserializeSecurityTokenResponse(response);
        } catch (Exception e) {
            // The exception is rethrown unchanged after logging, so callers see the original
            // failure.
            logger.debug("Error caught while retrieving security token. Response was:\n" + response);
            throw e;
        }
    }

    private UserIDCard createUserIdCard (String userGivenName,
    									String userSurname,
    										String userEmail,
    	    								String role,
    	    								String educationCode,
    	    								String authorizationCode,
    	    								X509Certificate certificate,
    	    								String certCvrNumber,
    								        String certOrganisationName,
    								        String systemName) {
        // The organisation is identified by its CVR number, typed medcom:cvrnumber, along with the
        // organisation name from configuration.
        CareProvider careProvider = new CareProvider("medcom:cvrnumber", certCvrNumber, certOrganisationName);
        UserInfo userInfo = new UserInfo(null, userGivenName, userSurname, userEmail, educationCode, role, authorizationCode);
        // Creates the card at the MOCES trusted user authentication level, naming the given system
        // and carrying the certificate; it stays unsigned until sign runs.
        return factory.createNewUserIDCard(systemName, userInfo, careProvider, AuthenticationLevel.MOCES_TRUSTED_USER, null, null, certificate, null);
    }
}
