/*
 * Collects the parameters of a FindDocuments query in a mutable, chainable object. Every setter
 * and adder returns this same object, so a query can be built in one expression, for example new
 * FindDocumentsQueryImpl().setPatientId(p).addTypeCode(c).setServiceStopTime(t). The list getters
 * return the stored lists themselves, so adding to them changes the query. The convenience
 * overloads for service times wrap their arguments into an UnboundableInterval with the unused end
 * left null. The two document-kind flags start false and can only be switched on, never back off.
 */
package dk.dortaren.documentsharing.core.query;

import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class FindDocumentsQueryImpl implements FindDocumentsQuery {

    private ValueWithAssigningAuthority patientId;
    /**
     * Wrapped in an ArrayList because the list from Arrays.asList has a fixed size. This way a
     * caller can add DEPRECATED to the default of approved only.
     */
    private List<AvailabilityStatus> statuses = new ArrayList<AvailabilityStatus>(Arrays.asList(AvailabilityStatus.APPROVED));
    /**
     * These lists start empty and have no setters. They are filled through their getters or
     * through the add methods.
     */
    private List<CodedValue> classCodes = new ArrayList<CodedValue>();
    private List<CodedValue> typeCodes = new ArrayList<CodedValue>();
    private List<CodedValue> practiceSettingCodes = new ArrayList<CodedValue>();
    private List<CodedValue> healthcareFacilityTypeCodes = new ArrayList<CodedValue>();
    private List<CodedValue> eventCodes = new ArrayList<CodedValue>();
    private List<CodedValue> confidentialityCodes = new ArrayList<CodedValue>();
    private List<CodedValue> formatCodes = new ArrayList<CodedValue>();
    private List<Person> authorPersons = new ArrayList<Person>();
    /**
     * A null interval leaves that time unset.
     */
    private UnboundableInterval creationTime;
    private UnboundableInterval serviceStartTime;
    private UnboundableInterval serviceStopTime;
    /**
     * Both flags default to false. The code here does not choose a document kind when neither is
     * set.
     */
    private boolean queryForStableDocuments;
    private boolean queryForOnDemandDocuments;

    @Override
    public ValueWithAssigningAuthority getPatientId() {
        return patientId;
    }

    @Override
    public FindDocumentsQuery setPatientId(ValueWithAssigningAuthority patientId) {
        this.patientId = patientId;
        return this;
    }

    @Override
    public List<AvailabilityStatus> getStatuses() {
        return statuses;
    }

    @Override
    public FindDocumentsQuery setStatuses(List<AvailabilityStatus> statuses) {
        // Stores the given list itself, not a copy, and accepts null. Later changes to the
        // caller's list show up in the query.
        this.statuses = statuses;
        return this;
    }

    @Override
    public List<CodedValue> getClassCodes() {
        return classCodes;
    }

    @Override
    public List<CodedValue> getTypeCodes() {
        return typeCodes;
    }

    @Override
    public FindDocumentsQuery addTypeCode(CodedValue typeCode) {
        // A duplicate code is added again, because the list does not check for duplicates.
        typeCodes.add(typeCode);
        return this;
    }

    @Override
    public List<CodedValue> getPracticeSettingCodes() {
        return practiceSettingCodes;
    }

    @Override
    public List<CodedValue> getHealtcareFacilityTypeCodes() {
        return healthcareFacilityTypeCodes;
    }

    @Override
    public List<CodedValue> getEventCodes() {
        return eventCodes;
    }

    @Override
    public FindDocumentsQuery addEventCode(CodedValue eventCode) {
        eventCodes.add(eventCode);
        return this;
    }

    @Override
    public List<CodedValue> getConfidentialityCodes() {
        return confidentialityCodes;
    }

    @Override
    public List<CodedValue> getFormatCodes() {
        return formatCodes;
    }

    @Override
    public List<Person> getAuthorPersons() {
        return authorPersons;
    }

    @Override
    public UnboundableInterval getCreationTime() {
        return creationTime;
    }

    @Override
    public FindDocumentsQuery setCreationTime(UnboundableInterval creationTime) {
        this.creationTime = creationTime;
        return this;
    }

    @Override
    public UnboundableInterval getServiceStartTime() {
        return serviceStartTime;
    }

    @Override
    public FindDocumentsQuery setServiceStartTime(UnboundableInterval serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
        return this;
    }

    @Override
    public FindDocumentsQuery setServiceStartTime(Interval serviceStartTime) {
        // A Joda Interval always has both ends, so the resulting interval is bounded on both
        // sides.
        return setServiceStartTime(new UnboundableInterval(serviceStartTime.getStart(), serviceStartTime.getEnd()));
    }

    @Override
    public FindDocumentsQuery setServiceStartTime(DateTime from) {
        // A null end leaves the interval open upward: any start time from the given moment on.
        return setServiceStartTime(new UnboundableInterval(from, null));
    }

    @Override
    public UnboundableInterval getServiceStopTime() {
        return serviceStopTime;
    }

    @Override
    public FindDocumentsQuery setServiceStopTime(UnboundableInterval serviceStopTime) {
        this.serviceStopTime = serviceStopTime;
        return this;
    }

    @Override
    public FindDocumentsQuery setServiceStopTime(DateTime to) {
        // A null start leaves the interval open downward: any stop time up to the given moment.
        return setServiceStopTime(new UnboundableInterval(null, to));
    }

    @Override
    public boolean isQueryForStableDocuments() {
        return queryForStableDocuments;
    }

    @Override
    public FindDocumentsQuery addQueryForStableDocuments() {
        // There is no way to clear the flag again, so a query cannot be narrowed back once this is
        // called.
        queryForStableDocuments = true;
        return this;
    }

    @Override
    public boolean isQueryForOnDemandDocuments() {
        return queryForOnDemandDocuments;
    }

    @Override
    public FindDocumentsQuery addQueryForOnDemandDocuments() {
        queryForOnDemandDocuments = true;
        return this;
    }
}
