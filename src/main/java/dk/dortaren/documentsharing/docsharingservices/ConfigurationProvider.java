/*
 * Defines a lookup of configuration values by a fixed set of keys, returning either text or a
 * boolean. Each enum constant carries the property name that implementations look up, exposed
 * through toString.
 */
package dk.dortaren.documentsharing.docsharingservices;

public interface ConfigurationProvider {
	/**
	 * Constant names are not always the stored property names: consent_administration_wsdl maps to
	 * administration_wsdl_location and consent_administration_endpoint to
	 * administration_service_endpoint, so lookups must use toString, not name().
	 */
	enum ConfigurationKey {
		sts_service_endpoint("sts_service_endpoint"),
		sts_test_mode("sts_test_mode"),
		ddsregistry_service_endpoint("ddsregistry_service_endpoint"),
		ddsrepository_service_endpoint("ddsrepository_service_endpoint"),
		ddsregistry_wsdl_location("ddsregistry_wsdl_location"),
		ddsrepository_wsdl_location("ddsrepository_wsdl_location"),
		consent_administration_wsdl("administration_wsdl_location"),
		consent_administration_endpoint("administration_service_endpoint"),
		system_owner("system_owner"),
		system_name("system_name"),
		operations_organisation_name("operations_organisation_name"),
		user_testcertificate_cvr_number("user_testcertificate_cvr_number"),
		user_testcertificate_organisation_name("user_testcertificate_organisation_name"),
		user_testcertificate_keystore_filepath("user_testcertificate_keystore_filepath"),
		user_testcertificate_keystore_password("user_testcertificate_keystore_password"),
		user_name("user_name"),
		user_surname("user_surname"),
		user_email("user_email"),
		user_role("user_role"),
		user_education_code("user_education_code"),
		user_authorization_number("user_authorization_number"),
		using_organisation_id("using_organisation_id");
		
		private String key;
		
		ConfigurationKey(String key) {
			this.key = key;
		}
		
		@Override
		public String toString() {
			return key;
		}
	}

	/**
	 * Get property by key
	 */
	String getProperty(ConfigurationKey key);

	/**
	 * Returns the value for key read as a boolean; how the text is interpreted is left to the
	 * implementation.
	 */
	boolean getBooleanProperty(ConfigurationKey key);
}
