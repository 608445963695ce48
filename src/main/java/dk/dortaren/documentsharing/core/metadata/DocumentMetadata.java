package dk.dortaren.documentsharing.core.metadata;

import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.Organisation;
import dk.dortaren.documentsharing.core.metadata.model.Person;

import java.util.List;

import org.joda.time.DateTime;

/**
 * The full metadata of a document entry: the attributes a FindDocuments query selects on, the entry
 * UUID and the authors. The lists are live and may be added to.
 */
public interface DocumentMetadata extends SimpleDocumentMetadata {

    String getEntryUuid();

    AvailabilityStatus getAvailabilityStatus();

    /**
     * True for an on-demand document entry, false for a stable one.
     */
    boolean isOnDemand();

    CodedValue getClassCode();

    CodedValue getTypeCode();

    CodedValue getFormatCode();

    CodedValue getHealthcareFacilityTypeCode();

    CodedValue getPracticeSettingCode();

    List<CodedValue> getEventCodes();

    List<CodedValue> getConfidentialityCodes();

    DateTime getCreationTime();

    DateTime getServiceStartTime();

    DateTime getServiceStopTime();

    List<Person> getAuthorPersons();

    List<Organisation> getAuthorInstitutions();

}
