// Part of the DSS stand-in (registry and repository): the patient's consents as the DSS applies them. Working replacement.
package dk.dortaren.standin;

import dk.dortaren.documentsharing.consent.helper.Consent;
import dk.dortaren.documentsharing.consent.helper.What;
import dk.dortaren.documentsharing.core.metadata.DocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.Organisation;
import dk.dortaren.hsuid.ActingUserCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid.ConsentOverrideAttribute;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.Attribute;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;

import java.util.Objects;

import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotListType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ValueListType;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryResponseType;

import org.joda.time.DateTime;

/**
 * The consents of one DSS call. Unless its HSUID header overrides them, the active negative
 * consents of a document's patient apply to the acting user: a Who consent naming the user, or
 * allowing everyone, hides every document; a What consent hides the documents of its organisation
 * (an author institution) whose service time lies in its referral period.
 */
class DssConsentFilter {

    private final ConsentAdministrationStandIn administration;
    private final String actingUser;
    private final boolean override;
    private boolean applied;

    DssConsentFilter(ConsentAdministrationStandIn administration, HsuidHeader header) {
        this.administration = administration;
        actingUser = attribute(header, ActingUserCivilRegistrationNumberAttribute.getAttributeName());
        override = Boolean.parseBoolean(attribute(header, ConsentOverrideAttribute.getAttributeName()));
    }

    boolean hides(DocumentMetadata metadata) {
        if (override) {
            return false;
        }
        for (Consent consent : administration.getConsents(metadata.getPatientId().getValue())) {
            if (!consent.isPositiveConsent() && consent.isActive() && (hidesFromUser(consent) || hidesOfOrganisation(consent, metadata))) {
                applied = true;
                return true;
            }
        }
        return false;
    }

    private boolean hidesFromUser(Consent consent) {
        return consent.hasWho() && (consent.getWho().isAllowEveryone() || Objects.equals(actingUser, consent.getWho().getHealthProfessionalCPR()));
    }

    private boolean hidesOfOrganisation(Consent consent, DocumentMetadata metadata) {
        if (!consent.hasWhat()) {
            return false;
        }
        What what = consent.getWhat();
        boolean organisation = what.isAllowEverything();
        for (Organisation institution : metadata.getAuthorInstitutions()) {
            organisation |= institution.getId().getValue().equals(what.getOrganizationIdentifier());
        }
        return organisation && within(metadata.getServiceStartTime(), what) && (metadata.getServiceStopTime() == null || within(metadata.getServiceStopTime(), what));
    }

    private boolean within(DateTime time, What what) {
        return time != null && (what.getReferralStart() == null || !time.toDate().before(what.getReferralStart()))
                && (what.getReferralEnd() == null || !time.toDate().after(what.getReferralEnd()));
    }

    /**
     * Marks the response with the slot ConsentFilterApplied when anything was hidden.
     */
    void mark(RegistryResponseType response) {
        if (applied) {
            SlotType1 slot = new SlotType1();
            slot.setName("ConsentFilterApplied");
            slot.setValueList(new ValueListType());
            slot.getValueList().getValue().add("true");
            response.setResponseSlotList(new SlotListType());
            response.getResponseSlotList().getSlot().add(slot);
        }
    }

    private static String attribute(HsuidHeader header, String name) {
        for (Attribute attribute : header.getAssertion().getAttributeStatement().getAttribute()) {
            if (name.equals(attribute.getName())) {
                return attribute.getAttributeValue();
            }
        }
        return null;
    }
}
