/*
 * Rebuilds a FindDocuments query from an ad hoc query request. First every slot's values are
 * unquoted into a map from slot name to values. Then each known $XDSDocumentEntry parameter is
 * copied into a new FindDocumentsQueryImpl. Slots with other names are ignored, and absent
 * parameters leave the query as FindDocumentsQueryImpl created it. Status and entry type values
 * are matched against the constants of AdhocQueryResponseBuilder, and the query id against
 * AdhocQueryRequestBuilder.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.CodedValueImpl;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.FindDocumentsQueryImpl;
import dk.dortaren.documentsharing.core.query.QueryParameterFormatter;
import dk.dortaren.documentsharing.xds.UnexpectedEncodingException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;

import org.joda.time.DateTime;

/**
 * Reads an ad hoc query request back into a query: the reverse of {@link AdhocQueryRequestBuilder}.
 */
public class AdhocQueryRequestParser {

    /**
     * The FindDocuments query of the request, or null when the request is no FindDocuments query.
     * A patient id or author person that is not well encoded gives an IllegalArgumentException.
     */
    public FindDocumentsQuery parseAsFindDocumentsQuery(AdhocQueryRequest request) {
        // Other stored queries give null rather than an exception.
        if (request == null || request.getAdhocQuery() == null || !AdhocQueryRequestBuilder.FIND_DOCUMENTS_QUERY_ID.equals(request.getAdhocQuery().getId())) {
            return null;
        }
        Map<String, List<String>> parameters = new HashMap<String, List<String>>();
        for (SlotType1 slot : request.getAdhocQuery().getSlot()) {
            List<String> values = new ArrayList<String>();
            // A single slot value may itself hold a list, so values are flattened: slot values 'x'
            // and ('y','z') give x, y and z.
            for (String value : slot.getValueList().getValue()) {
                values.addAll(QueryParameterFormatter.parseQueryParameterValues(value));
            }
            // If a slot name appears twice, the later slot replaces the earlier one in the map.
            parameters.put(slot.getName(), values);
        }

        FindDocumentsQuery query = new FindDocumentsQueryImpl();
        try {
            for (String patientId : values(parameters, "$XDSDocumentEntryPatientId")) {
                // Each patient id overwrites the one before, so with several values the last one
                // wins.
                query.setPatientId(ValueEncoderDecoder.decodePatientId(patientId));
            }
            for (String person : values(parameters, "$XDSDocumentEntryAuthorPerson")) {
                query.getAuthorPersons().add(ValueEncoderDecoder.decodePerson(person));
            }
        } catch (UnexpectedEncodingException e) {
            // The checked decoding error becomes unchecked and keeps its message and cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        List<AvailabilityStatus> statuses = new ArrayList<AvailabilityStatus>();
        // Values other than approved and deprecated are dropped without an error.
        for (String status : values(parameters, "$XDSDocumentEntryStatus")) {
            if (AdhocQueryResponseBuilder.STATUS_APPROVED.equals(status)) {
                statuses.add(AvailabilityStatus.APPROVED);
            } else if (AdhocQueryResponseBuilder.STATUS_DEPRECATED.equals(status)) {
                statuses.add(AvailabilityStatus.DEPRECATED);
            }
        }
        // Set only when at least one status was recognised, so an absent or unrecognised status
        // list leaves the query's own statuses.
        if (!statuses.isEmpty()) {
            query.setStatuses(statuses);
        }
        addCodedValues(query.getClassCodes(), values(parameters, "$XDSDocumentEntryClassCode"));
        addCodedValues(query.getTypeCodes(), values(parameters, "$XDSDocumentEntryTypeCode"));
        addCodedValues(query.getPracticeSettingCodes(), values(parameters, "$XDSDocumentEntryPracticeSettingCode"));
        addCodedValues(query.getHealtcareFacilityTypeCodes(), values(parameters, "$XDSDocumentEntryHealthcareFacilityTypeCode"));
        addCodedValues(query.getEventCodes(), values(parameters, "$XDSDocumentEntryEventCodeList"));
        addCodedValues(query.getConfidentialityCodes(), values(parameters, "$XDSDocumentEntryConfidentialityCode"));
        addCodedValues(query.getFormatCodes(), values(parameters, "$XDSDocumentEntryFormatCode"));
        query.setCreationTime(interval(parameters, "$XDSDocumentEntryCreationTimeFrom", "$XDSDocumentEntryCreationTimeTo"));
        query.setServiceStartTime(interval(parameters, "$XDSDocumentEntryServiceStartTimeFrom", "$XDSDocumentEntryServiceStartTimeTo"));
        query.setServiceStopTime(interval(parameters, "$XDSDocumentEntryServiceStopTimeFrom", "$XDSDocumentEntryServiceStopTimeTo"));
        // Both entry types may be added, and unknown values are ignored.
        for (String entryType : values(parameters, "$XDSDocumentEntryType")) {
            if (AdhocQueryResponseBuilder.STABLE_DOCUMENT_ENTRY.equals(entryType)) {
                query.addQueryForStableDocuments();
            } else if (AdhocQueryResponseBuilder.ON_DEMAND_DOCUMENT_ENTRY.equals(entryType)) {
                query.addQueryForOnDemandDocuments();
            }
        }
        return query;
    }

    /**
     * A parameter that is absent gives a new empty list, so the loops above run zero times.
     */
    private List<String> values(Map<String, List<String>> parameters, String name) {
        List<String> values = parameters.get(name);
        return values != null ? values : new ArrayList<String>();
    }

    /**
     * Each value is {code}^^{code system}.
     */
    private void addCodedValues(List<CodedValue> codedValues, List<String> values) {
        for (String value : values) {
            // For example, "ABC^^1.2.3" gives code ABC with code system 1.2.3, and "ABC" alone
            // gives code ABC with no system. The third constructor argument is always null.
            int separator = value.indexOf("^^");
            codedValues.add(separator < 0 ? new CodedValueImpl(value, null, null) : new CodedValueImpl(value.substring(0, separator), value.substring(separator + 2), null));
        }
    }

    private UnboundableInterval interval(Map<String, List<String>> parameters, String fromName, String toName) {
        DateTime from = time(values(parameters, fromName));
        DateTime to = time(values(parameters, toName));
        // Gives null only when both bounds are absent. With one bound present, the interval has
        // null for the missing side.
        return from == null && to == null ? null : new UnboundableInterval(from, to);
    }

    private DateTime time(List<String> values) {
        // Only the first value is converted, and any further values are ignored.
        return values.isEmpty() ? null : ValueConverter.convertFromDTM(values.get(0));
    }
}
