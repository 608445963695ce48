/*
 * Checks the headers that the invocation context provider builds for a call. The HSUID attributes
 * must carry the acting user, the patient and consent override, the MedCom header must carry the
 * flow id, and the test also covers a user acting on behalf of a responsible user. The provider
 * joins the sample system context provider and the DGWS user context provider. The ID card is
 * created locally from a fixed test user instead of being fetched. Each test reads the HSUID
 * assertion attributes into a name-to-value map and asserts on that.
 */
package dk.dortaren.documentsharing.docsharingservices.context.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.dortaren.documentsharing.docsharingservices.ConfigurationProvider;
import dk.dortaren.documentsharing.docsharingservices.DSSSystemContextProviderSample;
import dk.dortaren.documentsharing.docsharingservices.DSSUserContextProviderDGWSSample;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;
import dk.dortaren.hsuid.ActingUserCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid.CitizenCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid.ConsentOverrideAttribute;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.Attribute;
import dk.sosi.seal.SOSIFactory;
import dk.sosi.seal.model.AuthenticationLevel;
import dk.sosi.seal.model.CareProvider;
import dk.sosi.seal.model.UserIDCard;
import dk.sosi.seal.model.UserInfo;
import dk.sosi.seal.vault.EmptyCredentialVault;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class DSSInvocationContextProviderImplTest {

    private static final String USER_CPR = "0804569723";
    private static final String PATIENT_CPR = "2105669994";

    /**
     * Built once for the class with an empty credential vault and no properties. The first
     * UserInfo value is the CPR expected as acting user, and the value NS363 is the one the
     * on-behalf test expects to be left out.
     */
    private static final UserIDCard CARD = new SOSIFactory(new EmptyCredentialVault(), new Properties()).createNewUserIDCard("Test system",
            new UserInfo(USER_CPR, "Jens", "Hansen", "jens@example.dk", "7170", "Læge", "NS363"), new CareProvider("medcom:cvrnumber", "19343634", "Test org"),
            AuthenticationLevel.MOCES_TRUSTED_USER, null, null, null, null);

    /**
     * Answers every string property with the key's own name and every boolean with false, so the
     * sample providers get non-null settings without a configuration file.
     */
    private ConfigurationProvider config = new ConfigurationProvider() {
        @Override
        public String getProperty(ConfigurationKey key) {
            return key.toString();
        }

        @Override
        public boolean getBooleanProperty(ConfigurationKey key) {
            return false;
        }
    };

    /**
     * The system context and the DGWS user context as the integration tests join them; only the
     * ID card comes from here instead of the STS.
     */
    private DSSInvocationContextProvider createProvider(String responsibleCpr, String responsibleAuthorizationCode) throws Exception {
        // The anonymous subclass overrides getUserIDCard to return CARD. Null responsible values
        // mean the user acts on their own behalf.
        return new DSSInvocationContextProviderImpl(new DSSSystemContextProviderSample(config), new DSSUserContextProviderDGWSSample(config, responsibleCpr, responsibleAuthorizationCode) {
            @Override
            public UserIDCard getUserIDCard() {
                return CARD;
            }
        });
    }

    @Test
    public void userPatientConsentOverrideAndFlowId() throws Exception {
        DSSInvocationContextProvider provider = createProvider(null, null);
        // Flow id and consent override are provider state, read on each getInvocationContext call,
        // as the later call with override false shows.
        provider.setFlowId("flow-1");
        provider.setConsentOverride(true);

        DSSInvocationContext context = provider.getInvocationContext(new NationalProfileValueFactory().createPatientIdUsingCpr(PATIENT_CPR));

        Map<String, String> hsuid = attributes(context);
        assertEquals(USER_CPR, hsuid.get(ActingUserCivilRegistrationNumberAttribute.getAttributeName()));
        assertEquals(PATIENT_CPR, hsuid.get(CitizenCivilRegistrationNumberAttribute.getAttributeName()));
        assertEquals("true", hsuid.get(ConsentOverrideAttribute.getAttributeName()));
        assertEquals("flow-1", context.getMedcomHeader().getLinking().getFlowID());
        provider.setConsentOverride(false);
        // With override false and no patient, the next context has no consent override attribute
        // at all, rather than one set to false.
        assertFalse(attributes(provider.getInvocationContext(null)).containsKey(ConsentOverrideAttribute.getAttributeName()));
    }

    @Test
    public void userOnBehalfOfAResponsibleUser() throws Exception {
        // A responsible CPR and authorization code make the user act on behalf of that responsible
        // user.
        DSSInvocationContext context = createProvider("0101584160", "SRTTQ").getInvocationContext(null);

        Map<String, String> hsuid = attributes(context);
        assertEquals(USER_CPR, hsuid.get(ActingUserCivilRegistrationNumberAttribute.getAttributeName()));
        // Both responsible values must appear under some attribute name, while the acting user's
        // own NS363 value must not. With no patient there is no citizen attribute.
        assertTrue(hsuid.values().containsAll(Arrays.asList("0101584160", "SRTTQ")));
        assertFalse(hsuid.containsValue("NS363"));
        assertFalse(hsuid.containsKey(CitizenCivilRegistrationNumberAttribute.getAttributeName()));
    }

    private Map<String, String> attributes(DSSInvocationContext context) {
        Map<String, String> attributes = new HashMap<String, String>();
        // A later attribute with the same name overwrites an earlier one in the map.
        for (Attribute attribute : context.getHsuidHeader().getAssertion().getAttributeStatement().getAttribute()) {
            attributes.put(attribute.getName(), attribute.getAttributeValue());
        }
        return attributes;
    }
}
