/*
 * Holds one consent record for a citizen and binds it to XML for the consent administration SOAP
 * operations. Field-access binding sends the CPR, the positive flag, who, what and the validity
 * dates. The creation and modification audit fields are kept out of the XML, so they only get
 * values through the constructors, the setters or the getters' defaults. Setters return the
 * instance so calls can be chained, and isActive judges the validity window against the current
 * clock.
 */
package dk.dortaren.documentsharing.consent.helper;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="ConsentItem")
@XmlAccessorType(XmlAccessType.FIELD)
public class Consent {
	/**
	 * Static fields are not bound by JAXB. This value is put in place of a missing creator or
	 * creating system name when it is read.
	 */
	public static String ANONYMOUS = "anonymous";

	/**
	 * The constructor that takes no id leaves this null, and a null value is left out of the
	 * marshalled XML.
	 */
	Long consentId;
	
	/**
	 * Required and non-nillable mark the element as mandatory in a generated schema; marshalling
	 * itself does not reject a null value here.
	 */
	@XmlElement(required=true, nillable=false)
	private String citizenCPR;
	/**
	 * A primitive, so it defaults to false and is always written to the XML, unlike the nullable
	 * fields.
	 */
	private boolean positiveConsent;
	
	@XmlElement(required=true, nillable=false)
	private Who who;
	@XmlElement(required=true, nillable=false)
	private What what;
	@XmlElement(required=true, nillable=false)
	private Date validFromDate;
	/**
	 * Optional: a null end date makes isActive treat the consent as open-ended.
	 */
	private Date validToDate;
	
	/**
	 * None of the six audit fields below appear in the XML, so an unmarshalled instance has them
	 * all null until they are set locally.
	 */
	@XmlTransient
	private Date creationTimeStamp;
	@XmlTransient
	private String createdBy;
	@XmlTransient
	private String creatingSystemName;
	
	@XmlTransient
	private Date modifyTimeStamp;
	@XmlTransient
	private String modifiedBy;
	@XmlTransient
	private String modifyingSystemName;
	
	
	/**
	 * No-argument constructor that JAXB needs to create instances while unmarshalling.
	 */
	public Consent(){}
	public Consent(String citizenCPR, boolean positiveConsent, Who who, What what, Date validFrom, Date validTo, Date creationTimeStamp, String createdBy, String creatingSystemName, Date modifyTimeStamp, String modifiedBy, String modifyingSystemName){
		// Delegates with a null consentId for a record that has no id.
		this(null, citizenCPR, positiveConsent, who, what, validFrom, validTo, creationTimeStamp, createdBy, creatingSystemName, modifyTimeStamp, modifiedBy, modifyingSystemName);
	}
	public Consent(Long consentId, String citizenCPR, boolean positiveConsent, Who who, What what, Date validFromDate, Date validToDate, Date creationTimeStamp, String createdBy, String creatingSystemName, Date modifyTimeStamp, String modifiedBy, String modifyingSystemName){
		this.consentId = consentId;
		this.citizenCPR = citizenCPR;
		this.positiveConsent = positiveConsent;
		this.who = who;
		this.what = what;
		this.validFromDate = validFromDate;
		this.validToDate = validToDate;
		this.creationTimeStamp = creationTimeStamp;
		this.createdBy = createdBy;
		this.creatingSystemName = creatingSystemName;
		this.modifyTimeStamp = modifyTimeStamp;
		this.modifiedBy = modifiedBy;
		this.modifyingSystemName = modifyingSystemName;
	}


	public Long getConsentId() {
		return consentId;
	}
	public Consent setConsentId(Long consentId) {
		this.consentId = consentId;
		return this;
	}
	
	public String getCitizenCPR() {
		return citizenCPR;
	}
	public Consent setCitizenCPR(String citizenCPR) {
		this.citizenCPR = citizenCPR;
		return this;
	}

	public boolean isPositiveConsent() {
		return positiveConsent;
	}
	public Consent setPositiveConsent(boolean positiveConsent) {
		this.positiveConsent = positiveConsent;
		return this;
	}

	public boolean hasWho() {
		return (who != null);
	}

	public Who getWho() {
		return who;
	}
	public Consent setWho(Who who) {
		this.who = who;
		return this;
	}
	
	public boolean hasWhat(){
		return (what != null);
	}
	public What getWhat() {
		return what;
	}
	public Consent setWhat(What what) {
		this.what = what;
		return this;
	}
	
	public Date getValidFromDate() {
		return validFromDate;
	}
	public Consent setValidFromDate(Date validFrom) {
		this.validFromDate = validFrom;
		return this;
	}
	
	public Date getValidToDate() {
		return validToDate;
	}
	public Consent setValidToDate(Date validTo) {
		this.validToDate = validTo;
		return this;
	}
	
	public Date getCreationTimeStamp() {
		return creationTimeStamp;
	}
	public String getCreatedBy() {
		// Reading replaces a null with ANONYMOUS in the field itself. After the first call, equals
		// and hashCode see "anonymous" instead of null, so their results can differ from before
		// the read.
		if(createdBy == null) this.createdBy = ANONYMOUS;
		return createdBy;
	}
	public String getCreatingSystemName() {
		// Same in-place default as getCreatedBy; the three modification getters below have no
		// default and may return null.
		if(creatingSystemName == null) this.creatingSystemName = ANONYMOUS;
		return creatingSystemName;
	}

	public Date getModifyTimeStamp() {
		return modifyTimeStamp;
	}
	public String getModifiedBy() {
		return modifiedBy;
	}
	public String getModifyingSystemName() {
		return modifyingSystemName;
	}
	
	
	public Consent setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
		return this;
	}
	public Consent setCreatingSystemName(String creatingSystemName) {
		this.creatingSystemName = creatingSystemName;
		return this;
	}

	public Consent setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
		return this;
	}
	public Consent setModifyingSystemName(String modifyingSystemName) {
		this.modifyingSystemName = modifyingSystemName;
		return this;
	}
	
	public boolean isActive() {
		// A missing start date means not active, whatever the end date is.
		if(validFromDate == null) return false;
		// With no end date the start date is not compared to the current time, so a start that
		// lies in the future still returns true.
		if(validToDate == null) return true;
		
		// Both conditions must hold. For example, a start a week ago and an end yesterday fails
		// the second test. An end before the start fails the first test even if that end is still
		// ahead.
		return (validFromDate.before(validToDate)) && (validToDate.after(new Date()));
	}
	
	@Override
	public String toString() {
		return "Consent [consentId=" + consentId + ", citizenCPR="
				+ citizenCPR + ", positiveConsent=" + positiveConsent
				+ ", who=" + who + ", what=" + what + ", validFromDate="
				+ validFromDate + ", validToDate=" + validToDate
				+ ", creationTimeStamp=" + creationTimeStamp
				+ ", createdBy=" + createdBy + ", creatingSystemName="
				+ creatingSystemName + ", modifyTimeStamp=" + modifyTimeStamp
				+ ", modifiedBy=" + modifiedBy + ", modifyingSystemName="
				+ modifyingSystemName + "]";
	}

	/**
	 * Mixes all thirteen fields in a fixed order with multiplier 31; the boolean adds 1231 or
	 * 1237, as Boolean.hashCode does. These are the same fields equals compares, which keeps the
	 * two consistent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((citizenCPR == null) ? 0 : citizenCPR.hashCode());
		result = prime * result + ((consentId == null) ? 0 : consentId.hashCode());
		result = prime * result + ((createdBy == null) ? 0 : createdBy.hashCode());
		result = prime * result + ((creatingSystemName == null) ? 0 : creatingSystemName.hashCode());
		result = prime * result + ((creationTimeStamp == null) ? 0 : creationTimeStamp.hashCode());
		result = prime * result + ((modifiedBy == null) ? 0 : modifiedBy.hashCode());
		result = prime * result + ((modifyTimeStamp == null) ? 0 : modifyTimeStamp.hashCode());
		result = prime * result + ((modifyingSystemName == null) ? 0 : modifyingSystemName.hashCode());
		result = prime * result + (positiveConsent ? 1231 : 1237);
		result = prime * result + ((validFromDate == null) ? 0 : validFromDate.hashCode());
		result = prime * result + ((validToDate == null) ? 0 : validToDate.hashCode());
		result = prime * result + ((what == null) ? 0 : what.hashCode());
		result = prime * result + ((who == null) ? 0 : who.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// Identity shortcut first, then null and exact-class checks, so an instance of a subclass
		// is never equal to a plain Consent.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Consent other = (Consent) obj;
		// Each field is compared null-safely, and the audit fields count too, so two records with
		// the same consent content but different audit data are unequal.
		if (citizenCPR == null) {
			if (other.citizenCPR != null)
				return false;
		} else if (!citizenCPR.equals(other.citizenCPR))
			return false;
		if (consentId == null) {
			if (other.consentId != null)
				return false;
		} else if (!consentId.equals(other.consentId))
			return false;
		if (createdBy == null) {
			if (other.createdBy != null)
				return false;
		} else if (!createdBy.equals(other.createdBy))
			return false;
		if (creatingSystemName == null) {
			if (other.creatingSystemName != null)
				return false;
		} else if (!creatingSystemName.equals(other.creatingSystemName))
			return false;
		if (creationTimeStamp == null) {
			if (other.creationTimeStamp != null)
				return false;
		} else if (!creationTimeStamp.equals(other.creationTimeStamp))
			return false;
		if (modifiedBy == null) {
			if (other.modifiedBy != null)
				return false;
		} else if (!modifiedBy.equals(other.modifiedBy))
			return false;
		if (modifyTimeStamp == null) {
			if (other.modifyTimeStamp != null)
				return false;
		} else if (!modifyTimeStamp.equals(other.modifyTimeStamp))
			return false;
		if (modifyingSystemName == null) {
			if (other.modifyingSystemName != null)
				return false;
		} else if (!modifyingSystemName.equals(other.modifyingSystemName))
			return false;
		if (positiveConsent != other.positiveConsent)
			return false;
		if (validFromDate == null) {
			if (other.validFromDate != null)
				return false;
		} else if (!validFromDate.equals(other.validFromDate))
			return false;
		if (validToDate == null) {
			if (other.validToDate != null)
				return false;
		} else if (!validToDate.equals(other.validToDate))
			return false;
		if (what == null) {
			if (other.what != null)
				return false;
		} else if (!what.equals(other.what))
			return false;
		if (who == null) {
			if (other.who != null)
				return false;
		} else if (!who.equals(other.who))
			return false;
		return true;
	}

}
