/*
 * Wraps a ConsentAdministrationServiceHelper to build, look up, add, modify and revoke a patient's
 * consents, mostly to make sure a given negative consent exists and is in force. The ensure
 * methods follow the same path. They fetch the patient's current list and search it either by
 * professional (Who) or by organisation and referral window (What). If nothing matches, they add a
 * new consent, re-read the list and search again, so the returned object comes from the service.
 * The validity fields feed every consent created or modified here, so set them before those calls.
 */
package dk.dortaren.documentsharing.consent.helper;

import dk.dortaren.documentsharing.docsharingservices.ConfigurationProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

public class ConsentHelper {
  private ConsentAdministrationServiceHelper consentAdminHelper;
  
  /**
   * Captured once when the instance is built, so the default window does not move later. For
   * example, creation at 10:00 gives validityFrom 05:00 the same day and validityTo 10:00 the next
   * day.
   */
  DateTime now = DateTime.now();
  private DateTime validityFrom = now.minusHours(5);
  private DateTime validityTo = now.plusDays(1);

  public ConsentHelper(ConfigurationProvider config, DSSInvocationContextProvider invocationContextProvider, NationalProfileValueFactory valueFactory) throws Exception {
    consentAdminHelper = new ConsentAdministrationServiceHelper(config, invocationContextProvider, valueFactory);
  }

  public DateTime getValidityFrom() {
    return validityFrom;
  }

  public void setValidityFrom(DateTime validityFrom) {
    this.validityFrom = validityFrom;
  }

  public DateTime getValidityTo() {
    return validityTo;
  }

  public void setValidityTo(DateTime validityTo) {
    this.validityTo = validityTo;
  }

  /**
   * The consent has neither Who nor What. The returned object is the one built here, not one read
   * back from the service.
   */
  public Consent addNegativeConsent(String patientId) throws Exception {
    Consent addedConsent = createConsent(patientId, false);
    consentAdminHelper.addConsent(Arrays.asList(addedConsent), patientId);
    return addedConsent;
  }

  /**
   * Polarity is false throughout. The first negative consent for this professional is reused or
   * created, then restarted from validityFrom with no end date.
   */
  public Consent ensureNegativeConsentIsActive(String patientId, String healthcareProfessionalId) throws Exception {
    List<Consent> consents = consentAdminHelper.getConsent(patientId);
    Consent testConsent = findOrCreateConsentByProfessional(consents, patientId, healthcareProfessionalId, false);
    return modifyValidityPeriodForConsent(testConsent, patientId, false);
  }

  /**
   * Consents are kept by matching consent ID, so the entries in toKeep need IDs from the service,
   * for example from getConsents.
   */
  public void revokeAllConsentsButThoseToKeep(String patientId, List<Consent> toKeep) throws Exception {
    List<Consent> consents = consentAdminHelper.getConsent(patientId);
    revokeAllConsentsButThoseToKeep(consents, toKeep);
  }

  /**
   * Works like ensureNegativeConsentIsActive but matches on organisation and referral window. A
   * null organisation matches any organisation during the search.
   */
  public Consent ensureNegativeDataspecificConsentIsActive(String patientId, String organisation, Date referralStart, Date referralEnd) throws Exception {
    List<Consent> consents = consentAdminHelper.getConsent(patientId);
    Consent foundOrCreatedConsent = findOrCreateConsentByOrganisation(consents, patientId, organisation, false, referralStart, referralEnd);
    return modifyValidityPeriodForConsent(foundOrCreatedConsent, patientId, false);
  }

  /**
   * The whole fetched list goes to the service as one batch.
   */
  public void revokeAllConsents(String patientId) throws Exception {
    List<Consent> consents = consentAdminHelper.getConsent(patientId);
    consentAdminHelper.revokeConsent(consents, patientId);
  }

  public void revokeConsent(Consent consent) throws Exception {
    consentAdminHelper.revokeConsent(Arrays.asList(consent), consent.getCitizenCPR());
  }

  public List<Consent> getConsents(String patientId) throws Exception {
    return consentAdminHelper.getConsent(patientId);
  }

  private Consent findOrCreateConsentByOrganisation(List<Consent> consents, String patientId, String organisation, boolean positiveConsent, Date referralStart, Date referralEnd) throws Exception {
    // A null result here leads to adding the consent and recursing on a fresh list. The recursion
    // stops once the search finds the consent just added.
    Consent consentMatch = findConsentByWhat(consents, organisation, positiveConsent, referralStart, referralEnd);

    if (consentMatch == null) {
      consentAdminHelper.addConsent(Arrays.asList(createConsentWithWhat(patientId, positiveConsent, organisation, referralStart, referralEnd)), patientId);
      consentMatch = findOrCreateConsentByOrganisation(consentAdminHelper.getConsent(patientId), patientId, organisation, positiveConsent, referralStart, referralEnd);
    }

    return consentMatch;
  }

  private Consent findOrCreateConsentByProfessional(List<Consent> consents, String patientId, String healthProfessionalCPR, boolean positiveConsent) throws Exception {
    Consent consentMatch = findConsentByWho(consents, healthProfessionalCPR, positiveConsent);

    if (consentMatch == null) {
      consentAdminHelper.addConsent(Arrays.asList(createConsent(patientId, positiveConsent, healthProfessionalCPR)), patientId);
      consentMatch = findOrCreateConsentByProfessional(consentAdminHelper.getConsent(patientId), patientId, healthProfessionalCPR, positiveConsent);
    }

    return consentMatch;
  }

  private Consent findConsentByWho(List<Consent> consents, String healthProfessionalCPR, boolean positiveConsent) throws Exception {
    for (Consent consent : consents) {
      // The first match wins. Testing hasWho first skips consents without a Who before getWho is
      // read.
      if (consent.hasWho() && healthProfessionalCPR.equals(consent.getWho().getHealthProfessionalCPR()) && consent.isPositiveConsent() == positiveConsent) {
        return consent;
      }
    }
    return null;
  }

  private Consent findConsentByWhat(List<Consent> consents, String organisation, boolean positiveConsent, Date referralStart, Date referralEnd) throws Exception {
    // Milliseconds are dropped before comparing, so 12:00:00.750 becomes 12:00:00.000. This lets
    // caller dates with milliseconds still equal the dates read from the service.
    Date referralStartWithoutMillis = new DateTime(referralStart).withMillisOfSecond(0).toDate();
    Date referralEndWithoutMillis = new DateTime(referralEnd).withMillisOfSecond(0).toDate();

    for (Consent consent : consents) {
      // A null organisation acts as a wildcard. The referral dates and the polarity must still
      // match.
      if (consent.hasWhat() && (organisation == null || organisation.equals(consent.getWhat().getOrganizationIdentifier())) &&
        consent.getWhat().getReferralStart().equals(referralStartWithoutMillis) &&
        consent.getWhat().getReferralEnd().equals(referralEndWithoutMillis) &&
        consent.isPositiveConsent() == positiveConsent) {
        return consent;
      }
    }
    return null;
  }

  private void revokeAllConsentsButThoseToKeep(List<Consent> consents, List<Consent> toKeep) throws Exception {
    List<Long> toKeepIds = toKeep.stream().map(c -> c.getConsentId()).collect(Collectors.toList());
    // contains compares the Long IDs with equals, not by reference.
    List<Consent> toRevoke = consents.stream().filter(c -> !toKeepIds.contains(c.getConsentId())).collect(Collectors.toList());
    // The guard is needed because get(0) supplies the CPR sent with the whole batch, which assumes
    // all the consents belong to one citizen.
    if (!toRevoke.isEmpty()) {
      consentAdminHelper.revokeConsent(toRevoke, toRevoke.get(0).getCitizenCPR());
    }
  }

  private Consent modifyValidityPeriodForConsent(Consent consent, String cpr, boolean positiveConsent) throws Exception {
    // By default the consent becomes open-ended from validityFrom.
    consent.setValidFromDate(validityFrom.toDate());
    consent.setValidToDate(null);

    // Only a polarity flip gives a bounded end at validityTo. Callers in this class pass the
    // polarity they searched with, so their consents stay open-ended.
    if (consent.isPositiveConsent() != positiveConsent) {
      consent.setPositiveConsent(positiveConsent);
      consent.setValidToDate(validityTo.toDate());
    }

    consentAdminHelper.modifyConsent(Arrays.asList(consent), cpr);
    return consent;
  }

  public Consent createConsent(String cpr, boolean positiveConsent, String healthProfessionalCPR) throws Exception {
    Consent consent = createConsent(cpr, positiveConsent);
    // The Who holds only the professional CPR. Its organisation stays null and its flags stay
    // false.
    Who who = new Who();
    who.setHealthProfessionalCPR(healthProfessionalCPR);
    consent.setWho(who);
    return consent;
  }

  public Consent createConsent(String cpr, boolean positiveConsent) throws Exception {
    Consent consent = new Consent();
    consent.setCitizenCPR(cpr);
    // The citizen is recorded as the creator.
    consent.setCreatedBy(cpr);
    consent.setPositiveConsent(positiveConsent);
    consent.setValidFromDate(validityFrom.toDate());
    // Positive consents end at validityTo, and negative ones have no end date.
    if (positiveConsent) {
      consent.setValidToDate(validityTo.toDate());
    }
    return consent;
  }

  public Consent createConsentWithWhat(String cpr, boolean positiveConsent, String organisation, Date referralStart, Date referralEnd) throws Exception {
    Consent consent = createConsent(cpr, positiveConsent);
    What what = new What();
    // Sub-organisations are always included for consents built here.
    what.setIncludeSubOrganizations(true);
    what.setOrganizationIdentifier(organisation);
    what.setReferralStart(referralStart);
    what.setReferralEnd(referralEnd);
    consent.setWhat(what);
    return consent;
  }
}
