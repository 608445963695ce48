/*
 * Builds the HSUID header for a consent service call in which a citizen acts on their own behalf.
 * The one method collects a fixed list of attributes and passes it, with a fixed issuer, to the
 * library's header builder. The same CPR number goes in both as the acting user and as the
 * citizen, so whoever makes the call and whose consents are handled are always one person. The
 * class keeps no state and needs no setup before it is called.
 */
package dk.dortaren.documentsharing.consent.helper;

import dk.dortaren.hsuid.ActingUserCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid.Attribute;
import dk.dortaren.hsuid.CitizenCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid.HealthcareServiceUserIdentificationHeaderUtil;
import dk.dortaren.hsuid.OperationsOrganisationNameAttribute;
import dk.dortaren.hsuid.SystemNameAttribute;
import dk.dortaren.hsuid.SystemVendorNameAttribute;
import dk.dortaren.hsuid.SystemVersionAttribute;
import dk.dortaren.hsuid.UserTypeAttribute;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * HSUID headers for calls to the consent administration service.
 */
public class ConsentServiceHeaderFactory {

	/**
	 * Identifies who issued the header; it goes to the header builder together with the attribute
	 * list.
	 */
	private static final String ISSUER = "ConsentAdministrationServiceHelper";
	/**
	 * Used three times: as the system vendor name, the system name and the operations organisation
	 * name.
	 */
	private static final String SYSTEM_NAME = "documentsharing consent helper";
	private static final String SYSTEM_VERSION = "1.0";

	/**
	 * A header of the citizen with the given CPR, acting on his or her own consents.
	 */
	public static HsuidHeader getCitizenHsuidHeader(String cpr) {
		List<Attribute> attributes = new ArrayList<>();
		attributes.add(new UserTypeAttribute(true));
		// Passing the same CPR number here and in the next line is what marks the citizen as
		// acting on their own consents.
		attributes.add(new ActingUserCivilRegistrationNumberAttribute(cpr));
		attributes.add(new CitizenCivilRegistrationNumberAttribute(cpr));
		// The vendor, system and organisation attributes all carry the same fixed name.
		attributes.add(new SystemVendorNameAttribute(SYSTEM_NAME));
		attributes.add(new SystemNameAttribute(SYSTEM_NAME));
		attributes.add(new SystemVersionAttribute(SYSTEM_VERSION));
		attributes.add(new OperationsOrganisationNameAttribute(SYSTEM_NAME));
		return HealthcareServiceUserIdentificationHeaderUtil.createHealthcareServiceUserIdentificationHeader(ISSUER, attributes);
	}
}
