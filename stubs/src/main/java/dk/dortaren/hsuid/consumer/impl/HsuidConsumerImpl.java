// Stand-in for the HSUID library's consumer. Working replacement.
package dk.dortaren.hsuid.consumer.impl;

import dk.dortaren.hsuid.Attribute;
import dk.dortaren.hsuid.HealthcareServiceUserIdentificationHeaderUtil;
import dk.dortaren.hsuid.OperationsOrganisationNameAttribute;
import dk.dortaren.hsuid.SystemNameAttribute;
import dk.dortaren.hsuid.SystemVendorNameAttribute;
import dk.dortaren.hsuid.SystemVersionAttribute;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;
import dk.dortaren.hsuid.consumer.HealthcareProfessionalHsuid;
import dk.dortaren.hsuid.consumer.HsuidConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds HSUID headers of the calling system (its vendor, name, version and operations
 * organisation) and the issuer given here, followed by the user's attributes.
 */
public class HsuidConsumerImpl implements HsuidConsumer {
    private final String systemOwner;
    private final String systemName;
    private final String systemVersion;
    private final String operationsOrganisationName;
    private final String issuer;

    public HsuidConsumerImpl(String systemOwner, String systemName, String systemVersion, String operationsOrganisationName, String issuer) {
        this.systemOwner = systemOwner;
        this.systemName = systemName;
        this.systemVersion = systemVersion;
        this.operationsOrganisationName = operationsOrganisationName;
        this.issuer = issuer;
    }

    @Override
    public HealthcareProfessionalHsuid createHealthcareProfessionalUser(String userCpr, String authorizationCode) {
        return new HealthcareProfessionalHsuid(userCpr, authorizationCode, null, null);
    }

    @Override
    public HealthcareProfessionalHsuid createHealthcareProfessionalUser(String userCpr, String responsibleCpr, String responsibleAuthorizationCode) {
        return new HealthcareProfessionalHsuid(userCpr, null, responsibleCpr, responsibleAuthorizationCode);
    }

    @Override
    public HsuidHeader getAsHeader(HealthcareProfessionalHsuid user) {
        List<Attribute> attributes = new ArrayList<>();
        attributes.add(new SystemVendorNameAttribute(systemOwner));
        attributes.add(new SystemNameAttribute(systemName));
        attributes.add(new SystemVersionAttribute(systemVersion));
        attributes.add(new OperationsOrganisationNameAttribute(operationsOrganisationName));
        attributes.addAll(user.getAttributes());
        return HealthcareServiceUserIdentificationHeaderUtil.createHealthcareServiceUserIdentificationHeader(issuer, attributes);
    }
}
