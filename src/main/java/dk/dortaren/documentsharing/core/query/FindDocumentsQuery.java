package dk.dortaren.documentsharing.core.query;

import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * The parameters of a FindDocuments stored query. Setters return the query, so calls can be
 * chained; the code lists are live and may be added to. A list left empty does not restrict the
 * query.
 */
public interface FindDocumentsQuery {

    ValueWithAssigningAuthority getPatientId();

    FindDocumentsQuery setPatientId(ValueWithAssigningAuthority patientId);

    /**
     * Approved unless set.
     */
    List<AvailabilityStatus> getStatuses();

    FindDocumentsQuery setStatuses(List<AvailabilityStatus> statuses);

    List<CodedValue> getClassCodes();

    List<CodedValue> getTypeCodes();

    FindDocumentsQuery addTypeCode(CodedValue typeCode);

    List<CodedValue> getPracticeSettingCodes();

    List<CodedValue> getHealtcareFacilityTypeCodes();

    List<CodedValue> getEventCodes();

    FindDocumentsQuery addEventCode(CodedValue eventCode);

    List<CodedValue> getConfidentialityCodes();

    List<CodedValue> getFormatCodes();

    List<Person> getAuthorPersons();

    UnboundableInterval getCreationTime();

    FindDocumentsQuery setCreationTime(UnboundableInterval creationTime);

    UnboundableInterval getServiceStartTime();

    FindDocumentsQuery setServiceStartTime(UnboundableInterval serviceStartTime);

    /**
     * Service start time within the interval.
     */
    FindDocumentsQuery setServiceStartTime(Interval serviceStartTime);

    /**
     * Service start time from the given time on.
     */
    FindDocumentsQuery setServiceStartTime(DateTime from);

    UnboundableInterval getServiceStopTime();

    FindDocumentsQuery setServiceStopTime(UnboundableInterval serviceStopTime);

    /**
     * Service stop time up to the given time.
     */
    FindDocumentsQuery setServiceStopTime(DateTime to);

    boolean isQueryForStableDocuments();

    FindDocumentsQuery addQueryForStableDocuments();

    boolean isQueryForOnDemandDocuments();

    FindDocumentsQuery addQueryForOnDemandDocuments();

}
