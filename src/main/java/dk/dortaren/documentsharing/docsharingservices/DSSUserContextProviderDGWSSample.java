/*
 * Provides the user context for document sharing calls by obtaining a user ID card from an STS and
 * caching it. getUserIDCard loads the test certificate keystore named in configuration and builds
 * a signature provider from it. It then asks SignedUserIdCardProvider for an STS-signed card built
 * from the configured user and organisation details. The card is reused until it is no longer
 * valid in time, and is then fetched again.
 */
package dk.dortaren.documentsharing.docsharingservices;

import static dk.dortaren.documentsharing.docsharingservices.ConfigurationProvider.ConfigurationKey.*;

import dk.dortaren.documentsharing.docsharingservices.context.impl.DSSUserContextProviderImpl;
import dk.dortaren.documentsharing.docsharingservices.security.SignedUserIdCardProvider;
import dk.sosi.seal.model.SignatureUtil;
import dk.sosi.seal.model.UserIDCard;
import dk.sosi.seal.pki.CredentialVaultSignatureProvider;
import dk.sosi.seal.vault.CredentialVault;
import dk.sosi.seal.vault.FileBasedCredentialVault;

import java.io.File;
import java.util.Properties;

public class DSSUserContextProviderDGWSSample extends DSSUserContextProviderImpl {

	private ConfigurationProvider config;
	private UserIDCard userIdCard;

	public DSSUserContextProviderDGWSSample(ConfigurationProvider config) throws Exception {
		// Delegates with no responsible user, so both values passed on are null.
		this(config, null, null);
	}

	public DSSUserContextProviderDGWSSample(ConfigurationProvider config, String responsibleCpr, String responsibleAuthorizationCode) throws Exception {
		// config is set before anything else, so it is available to getUserIDCard and the
		// organisation lookup.
		this.config = config;
		setUserAndResponsibleUser(responsibleCpr, responsibleAuthorizationCode);
	}

	public UserIDCard getUserIDCard() throws Exception {
		// Refreshes only when no card is cached or the cached one has fallen outside its validity
		// period; otherwise every call returns the same instance.
		if (userIdCard == null || !userIdCard.isValidInTime()) {
			// A missing keystore path property makes the File constructor throw
			// NullPointerException; a path to a nonexistent file fails with IllegalStateException
			// below.
			File keyStoreFile = new File(config.getProperty(user_testcertificate_keystore_filepath));
			if (keyStoreFile == null || !keyStoreFile.exists()) {
				throw new IllegalStateException("No keystore file: " + (keyStoreFile != null ? keyStoreFile.getAbsolutePath() : null));
			}

			SignedUserIdCardProvider signedUserIdCardProvider = new SignedUserIdCardProvider(config.getProperty(sts_service_endpoint), config.getBooleanProperty(sts_test_mode));
			// The same crypto properties configure both the file-based vault and the signature
			// provider that signs the card request.
			Properties properties = SignatureUtil.setupCryptoProviderForJVM();
			CredentialVault vault = new FileBasedCredentialVault(properties, keyStoreFile, config.getProperty(user_testcertificate_keystore_password));
			CredentialVaultSignatureProvider signatureProvider = new CredentialVaultSignatureProvider(vault, properties);
			userIdCard = signedUserIdCardProvider.getUserIdCardSignedBySts(
					signatureProvider,
					config.getProperty(user_name),
					config.getProperty(user_surname),
					config.getProperty(user_email),
					config.getProperty(user_role),
					config.getProperty(user_education_code),
					config.getProperty(user_authorization_number),
					config.getProperty(user_testcertificate_cvr_number),
					config.getProperty(user_testcertificate_organisation_name),
					config.getProperty(system_name));
		}
		return userIdCard;
	}

	public String getUserOrganisationId() {
		return config.getProperty(using_organisation_id);
	}
}
