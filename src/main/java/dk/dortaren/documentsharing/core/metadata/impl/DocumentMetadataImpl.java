/*
 * Holds the full metadata of one document entry on top of the four retrieval fields of its
 * superclass. The scalar fields are set through setters. The list fields are created with the
 * object and have no setters, so callers fill them through the getters, which return the stored
 * list itself. equals and hashCode come from the superclass and look only at the document unique
 * id, home community id, repository unique id and patient id. Two entries that differ only in
 * codes, times, authors or status therefore count as equal, and they collide in a hash set.
 */
package dk.dortaren.documentsharing.core.metadata.impl;

import dk.dortaren.documentsharing.core.metadata.DocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.Organisation;
import dk.dortaren.documentsharing.core.metadata.model.Person;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class DocumentMetadataImpl extends SimpleDocumentMetadataImpl implements DocumentMetadata {

    private String entryUuid;
    /**
     * Null until it is set. Nothing here defaults it to approved.
     */
    private AvailabilityStatus availabilityStatus;
    /**
     * Defaults to false, which reads as a stable entry.
     */
    private boolean onDemand;
    /**
     * Each single code stays null until its setter is called.
     */
    private CodedValue classCode;
    private CodedValue typeCode;
    private CodedValue formatCode;
    private CodedValue healthcareFacilityTypeCode;
    private CodedValue practiceSettingCode;
    /**
     * These lists never become null, since no method replaces them. An entry with no codes gives
     * an empty list.
     */
    private List<CodedValue> eventCodes = new ArrayList<CodedValue>();
    private List<CodedValue> confidentialityCodes = new ArrayList<CodedValue>();
    /**
     * The times are null until set. Nothing checks that the service start comes before the stop.
     */
    private DateTime creationTime;
    private DateTime serviceStartTime;
    private DateTime serviceStopTime;
    /**
     * Filled by callers through getAuthorPersons, like the other list fields.
     */
    private List<Person> authorPersons = new ArrayList<Person>();
    private List<Organisation> authorInstitutions = new ArrayList<Organisation>();

    @Override
    public String getEntryUuid() {
        return entryUuid;
    }

    public void setEntryUuid(String entryUuid) {
        this.entryUuid = entryUuid;
    }

    @Override
    public AvailabilityStatus getAvailabilityStatus() {
        return availabilityStatus;
    }

    public void setAvailabilityStatus(AvailabilityStatus availabilityStatus) {
        this.availabilityStatus = availabilityStatus;
    }

    @Override
    public boolean isOnDemand() {
        return onDemand;
    }

    public void setOnDemand(boolean onDemand) {
        this.onDemand = onDemand;
    }

    @Override
    public CodedValue getClassCode() {
        return classCode;
    }

    public void setClassCode(CodedValue classCode) {
        this.classCode = classCode;
    }

    @Override
    public CodedValue getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(CodedValue typeCode) {
        this.typeCode = typeCode;
    }

    @Override
    public CodedValue getFormatCode() {
        return formatCode;
    }

    public void setFormatCode(CodedValue formatCode) {
        this.formatCode = formatCode;
    }

    @Override
    public CodedValue getHealthcareFacilityTypeCode() {
        return healthcareFacilityTypeCode;
    }

    public void setHealthcareFacilityTypeCode(CodedValue healthcareFacilityTypeCode) {
        this.healthcareFacilityTypeCode = healthcareFacilityTypeCode;
    }

    @Override
    public CodedValue getPracticeSettingCode() {
        return practiceSettingCode;
    }

    public void setPracticeSettingCode(CodedValue practiceSettingCode) {
        this.practiceSettingCode = practiceSettingCode;
    }

    @Override
    public List<CodedValue> getEventCodes() {
        // Returns the stored list itself. Adding to it changes this entry.
        return eventCodes;
    }

    @Override
    public List<CodedValue> getConfidentialityCodes() {
        return confidentialityCodes;
    }

    @Override
    public DateTime getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(DateTime creationTime) {
        this.creationTime = creationTime;
    }

    @Override
    public DateTime getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceStartTime(DateTime serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    @Override
    public DateTime getServiceStopTime() {
        return serviceStopTime;
    }

    public void setServiceStopTime(DateTime serviceStopTime) {
        this.serviceStopTime = serviceStopTime;
    }

    @Override
    public List<Person> getAuthorPersons() {
        return authorPersons;
    }

    @Override
    public List<Organisation> getAuthorInstitutions() {
        // The live list, like the other list getters.
        return authorInstitutions;
    }
}
