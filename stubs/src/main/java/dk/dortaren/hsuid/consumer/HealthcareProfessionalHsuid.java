// Stand-in for the HSUID library's healthcare professional user. Working replacement.
package dk.dortaren.hsuid.consumer;

import dk.dortaren.hsuid.ActingUserCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid.Attribute;
import dk.dortaren.hsuid.CitizenCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid.ConsentOverrideAttribute;
import dk.dortaren.hsuid.OrganisationIdentifierAttribute;
import dk.dortaren.hsuid.ResponsibleUserAuthorizationCodeAttribute;
import dk.dortaren.hsuid.ResponsibleUserCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid.UserAuthorizationCodeAttribute;
import dk.dortaren.hsuid.UserTypeAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * The HSUID attributes of a healthcare professional: the user (with an own authorization code, or
 * on behalf of a responsible user), the patient, the consent override and the organisations. An
 * attribute with a null value is left out.
 */
public class HealthcareProfessionalHsuid {
    private final List<Attribute> attributes = new ArrayList<>();

    public HealthcareProfessionalHsuid(String userCpr, String authorizationCode, String responsibleCpr, String responsibleAuthorizationCode) {
        add(new UserTypeAttribute(false));
        add(new ActingUserCivilRegistrationNumberAttribute(userCpr));
        add(new UserAuthorizationCodeAttribute(authorizationCode));
        add(new ResponsibleUserCivilRegistrationNumberAttribute(responsibleCpr));
        add(new ResponsibleUserAuthorizationCodeAttribute(responsibleAuthorizationCode));
    }

    public void addPatientId(String cpr) {
        add(new CitizenCivilRegistrationNumberAttribute(cpr));
    }

    public void addConsentOverride() {
        add(new ConsentOverrideAttribute(true));
    }

    public void addOrganisationUsingIdBySor(String id) {
        add(new OrganisationIdentifierAttribute(OrganisationIdentifierAttribute.SOR, id));
    }

    public void addOrganisationUsingIdByShak(String id) {
        add(new OrganisationIdentifierAttribute(OrganisationIdentifierAttribute.SHAK, id));
    }

    public void addOrganisationUsingIdByGp(String id) {
        add(new OrganisationIdentifierAttribute(OrganisationIdentifierAttribute.YNUMBER, id));
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    private void add(Attribute attribute) {
        if (attribute.getValue() != null) {
            attributes.add(attribute);
        }
    }
}
