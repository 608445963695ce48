/*
 * Holds the who part of a consent: a health professional CPR, an organisation identifier and two
 * flags, bound by JAXB to the XML type WhoItem through direct field access. The isAllow methods
 * treat an identifier as unrestricted when StringUtil.isAnyNullOrEmpty holds for it.
 * isAllowEveryone needs both the person and the organisation to be unrestricted.
 */
package dk.dortaren.documentsharing.consent.helper;

import dk.dortaren.common.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="WhoItem")
public class Who {

  /**
   * The schema marks this element as required and not nillable, though the constructors and setter
   * accept any value. A missing CPR makes isAllowAllPersons true.
   */
  @XmlElement(required = true, nillable = false)
  private String healthProfessionalCPR;
  private String organizationIdentifier;
  private boolean includeSubOrganizations;
  private boolean foreignHealthProfessionals;

  /**
   * JAXB needs this no-argument constructor to create instances when unmarshalling.
   */
  public Who() {

  }

  public Who(String healthProfessionalCPR, String organizationIdentifier, boolean includeSubOrganizations, boolean foreignHealthProfessionals) {
    this.healthProfessionalCPR = healthProfessionalCPR;
    this.organizationIdentifier = organizationIdentifier;
    this.includeSubOrganizations = includeSubOrganizations;
    this.foreignHealthProfessionals = foreignHealthProfessionals;
  }

  /**
   * Returns true if this entry permits with organization AND person scope. Returns false if this
   * is a specific rule.
   */
  public boolean isAllowEveryone() {
    // Both checks must hold. For example, a CPR set with a null organisation gives false.
    return isAllowAllPersons() && isAllowAllOrganizations();
  }

  /**
   * Returns true if this entry permits with organization scope. Returns false if this
   * is a specific rule.
   */
  public boolean isAllowAllOrganizations() {
    // includeSubOrganizations and foreignHealthProfessionals play no part in this check.
    return StringUtil.isAnyNullOrEmpty(organizationIdentifier);
  }

  /**
   * Returns true if this entry permits with person scope. Returns false if this
   * is a specific rule.
   */
  public boolean isAllowAllPersons() {
    return StringUtil.isAnyNullOrEmpty(healthProfessionalCPR);
  }

  public String getHealthProfessionalCPR() {
    return healthProfessionalCPR;
  }
  /**
   * Each setter returns this so calls can be chained.
   */
  public Who setHealthProfessionalCPR(String healthProfessionalCPR) {
    this.healthProfessionalCPR = healthProfessionalCPR;
    return this;
  }
  public String getOrganizationIdentifier() {
    return organizationIdentifier;
  }
  public Who setOrganizationIdentifier(String organizationIdentifier) {
    this.organizationIdentifier = organizationIdentifier;
    return this;
  }
  public boolean isIncludeSubOrganizations() {
    return includeSubOrganizations;
  }
  public Who setIncludeSubOrganizations(boolean includeSubOrganizations) {
    this.includeSubOrganizations = includeSubOrganizations;
    return this;
  }
  public boolean isForeignHealthProfessionals() {
    return foreignHealthProfessionals;
  }
  public Who setForeignHealthProfessionals(boolean foreignHealthProfessionals) {
    this.foreignHealthProfessionals = foreignHealthProfessionals;
    return this;
  }

  @Override
  public String toString() {
    return "Who [healthProfessionalCPR=" + healthProfessionalCPR + ", organizationIdentifier=" + organizationIdentifier + ", includeSubOrganizations=" + 
           includeSubOrganizations + ", foreignHealthProfessionals=" + foreignHealthProfessionals + "]";
  }
}
