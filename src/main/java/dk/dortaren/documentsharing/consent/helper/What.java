/*
 * Holds the what part of a consent: an organisation identifier, a sub-organisation flag and a
 * referral time window, bound by JAXB to the XML type WhatItem.
 */
package dk.dortaren.documentsharing.consent.helper;

import dk.dortaren.common.util.StringUtil;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * There is no XmlAccessorType here, unlike Who, so JAXB uses its default access type rather than
 * field access.
 */
@XmlType(name = "WhatItem")
public class What {

  private String organizationIdentifier;
  private boolean includeSubOrganizations;
  private Date referralStart;
  private Date referralEnd;

  /**
   * JAXB needs this no-argument constructor to create instances when unmarshalling.
   */
  public What() {

  }

  public What(String organizationIdentifier, boolean includeSubOrganizations, Date referralStart, Date referralEnd) {
    this.organizationIdentifier = organizationIdentifier;
    this.includeSubOrganizations = includeSubOrganizations;
    this.referralStart = referralStart;
    this.referralEnd = referralEnd;
  }

  /**
   * Returns true if this entry permits with organization scope. Returns false if this
   * is a specific rule.
   */
  public boolean isAllowEverything() {
    // The result depends only on the identifier, as tested by StringUtil.isAnyNullOrEmpty. The
    // sub-organisation flag and the referral dates are not consulted.
    return StringUtil.isAnyNullOrEmpty(organizationIdentifier);
  }

  public String getOrganizationIdentifier() {
    return organizationIdentifier;
  }

  /**
   * Each setter returns this so calls can be chained.
   */
  public What setOrganizationIdentifier(String organizationIdentifier) {
    this.organizationIdentifier = organizationIdentifier;
    return this;
  }

  public boolean isIncludeSubOrganizations() {
    return includeSubOrganizations;
  }

  public What setIncludeSubOrganizations(boolean includeSubOrganizations) {
    this.includeSubOrganizations = includeSubOrganizations;
    return this;
  }

  public Date getReferralStart() {
    return referralStart;
  }

  public What setReferralStart(Date referralStart) {
    this.referralStart = referralStart;
    return this;
  }

  public Date getReferralEnd() {
    return referralEnd;
  }

  public What setReferralEnd(Date referralEnd) {
    this.referralEnd = referralEnd;
    return this;
  }

  @Override
  public String toString() {
    return "What [organizationIdentifier=" + organizationIdentifier + ", includeSubOrganizations=" + includeSubOrganizations + ", referralStart=" + referralStart + ", referralEnd=" + referralEnd + "]";
  }
}
