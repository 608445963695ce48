/*
 * Builds ebXML AdhocQueryRequest objects for two registry stored queries. One is a find query
 * driven by patient id, statuses, codes, time ranges, authors and entry types. The other is a get
 * query driven by document unique ids or entry UUIDs, with an optional home community. Each public
 * method first creates the request shell holding the response options and the stored query id. An
 * overloaded addParameters then appends slots to the AdhocQuery's slot list. Empty lists add no
 * slot, so unused criteria are left out of the request rather than sent empty.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.GetDocumentsQuery;
import dk.dortaren.documentsharing.core.query.InvalidQueryException;
import dk.dortaren.documentsharing.core.query.QueryParameterFormatter;
import dk.dortaren.documentsharing.xds.UnexpectedDataException;

import java.util.ArrayList;
import java.util.List;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.ResponseOptionType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.AdhocQueryType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ObjectFactory;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ValueListType;

import org.joda.time.DateTime;

/**
 * Converts query/ids to XDS AdHocQueryRequest using the pre-defined query id from XDS.
 * Handles correct formatting for the query parameters
 */
public class AdhocQueryRequestBuilder {
	/**
	 * Set as the AdhocQuery id, which tells the registry which stored query to run; the find
	 * variant uses this one and the get variant uses the next.
	 */
	public static final String FIND_DOCUMENTS_QUERY_ID = "urn:uuid:14d4debf-8f97-4251-9a74-a90016b0af0d";
	public static final String GET_DOCUMENTS_QUERY_ID = "urn:uuid:5c4f972b-d56b-40ac-a5fc-c8ca9b40b9d4";
	
	/**
	 * Creates the rim-package JAXB types: the AdhocQuery, its slots and their value lists.
	 */
	private ObjectFactory rimObjFactory = new ObjectFactory();
	/**
	 * Creates the query-package JAXB types, the request itself and its response option; besides
	 * these two factories the builder keeps no state between calls.
	 */
	private oasis.names.tc.ebxml_regrep.xsd.query._3.ObjectFactory queryObjFactory = new oasis.names.tc.ebxml_regrep.xsd.query._3.ObjectFactory();
	
	/**
	 * Slots are appended in the order fixed by addParameters; encoding the patient id can throw
	 * UnexpectedDataException, and an empty status list or an unencodable author throws
	 * IllegalArgumentException.
	 */
	public AdhocQueryRequest createRegistryStoredQueryFindDocumentsRequest(FindDocumentsQuery query) throws UnexpectedDataException {
		AdhocQueryRequest request = createAdhocQueryRequest(FIND_DOCUMENTS_QUERY_ID);
		addParameters(request, query);
		return request;
	}
	
	/**
	 * Validation runs before any slot is added, so an invalid query fails with
	 * UnexpectedDataException instead of producing a request.
	 */
	public AdhocQueryRequest createRegistryStoredQueryGetDocumentsRequest(GetDocumentsQuery query) throws UnexpectedDataException {
        AdhocQueryRequest request = createAdhocQueryRequest(GET_DOCUMENTS_QUERY_ID);
        addParameters(request, query);
        return request;
    }

	/**
	 * Shared by both public methods; the caller only adds the query-specific slots afterwards.
	 */
	private AdhocQueryRequest createAdhocQueryRequest(String queryId) {
		AdhocQueryRequest adhocQueryRequest = queryObjFactory.createAdhocQueryRequest();
		
		ResponseOptionType responseOption = queryObjFactory.createResponseOptionType();
		// Composed objects and the LeafClass return type ask the registry for full objects rather
		// than object references.
		responseOption.setReturnComposedObjects(true);
		responseOption.setReturnType("LeafClass");
		
		adhocQueryRequest.setResponseOption(responseOption);
		
		AdhocQueryType adhocQueryType = rimObjFactory.createAdhocQueryType();
		adhocQueryType.setId(queryId);
		adhocQueryRequest.setAdhocQuery(adhocQueryType);
		return adhocQueryRequest;
	}
	
	/**
	 * Supports a different function than the FindDocuments query.
	 * Uses a DocumentUniqueId (OID) or EntryId (UUID) as input.
	 */
	private void addParameters(AdhocQueryRequest request, GetDocumentsQuery query) throws UnexpectedDataException {
		try {
			query.validate();
		} catch (InvalidQueryException e) {
			// Only the message of the validation error is carried into the new exception.
			throw new UnexpectedDataException(e.getMessage());
		}
		
		addDocumentUniqueIdsQueryParameter(request, query.getDocumentUniqueIds());
		addEntryUUIDsQueryParameters(request, query.getEntryUUIDs());
		addHomeCommunityIdQueryParameters(request, query.getHomeCommunityId());
	}

	private void addEntryUUIDsQueryParameters(AdhocQueryRequest request,
			List<String> entryUUIDs) {
		// A null or empty list adds no slot, so a get query may carry unique ids, entry UUIDs or
		// both, depending on what validate allows.
		if (entryUUIDs != null && !entryUUIDs.isEmpty()){
			request.getAdhocQuery().getSlot().add(createQueryParameterSlot("$XDSDocumentEntryEntryUUID", entryUUIDs));
		}
	}

	private void addDocumentUniqueIdsQueryParameter(AdhocQueryRequest request,
			List<String> documentUniqueIds) {
		if (documentUniqueIds != null && !documentUniqueIds.isEmpty()){
			request.getAdhocQuery().getSlot().add(createQueryParameterSlot("$XDSDocumentEntryUniqueId", documentUniqueIds));
		}
	}
	
	
	private void addHomeCommunityIdQueryParameters(AdhocQueryRequest request, String homeCommunityId) {
		if (homeCommunityId != null && !homeCommunityId.isEmpty()){
			// The home community is set as an attribute on the AdhocQuery, not as a slot.
			request.getAdhocQuery().setHome(homeCommunityId);
		}
	}
	
	private void addParameters(AdhocQueryRequest request, FindDocumentsQuery query) throws UnexpectedDataException {
		// The patient id slot is always added, and the status slot is checked as mandatory; every
		// other criterion is optional and may add nothing.
		addDocumentEntryPatientIdQueryParameter(request, query.getPatientId());
		
		addDocumentEntryStatusQueryParameters(request, query.getStatuses());
        
        addDocumentEntryClassCodeQueryParameters(request, query);
        addDocumentEntryTypeCodeQueryParameters(request, query);
        addDocumentEntryPracticeSettingCodeQueryParameters(request, query);
        addDocumentEntryAllTimeQueryParameters(request, query);
        addDocumentEntryHealthcareFacilityTypeCodeQueryParameters(request, query);
        addDocumentEntryEventTypeCodeQueryParameters(request, query);
        addDocumentEntryConfidentialityCodeQueryParameters(request, query);
        addDocumentEntryAuthorPersonQueryParameters(request, query);
        addDocumentEntryFormatCodeQueryParameters(request, query);
        addDocumentEntryTypeQueryParameters(request, query.isQueryForStableDocuments(), query.isQueryForOnDemandDocuments());
    }
    
    private void addDocumentEntryPatientIdQueryParameter(AdhocQueryRequest request, ValueWithAssigningAuthority patientId) throws UnexpectedDataException {
        // Single-valued slot holding the patient id as encoded by ValueEncoderDecoder.
        request.getAdhocQuery().getSlot().add(createQueryParameterSlot("$XDSDocumentEntryPatientId", ValueEncoderDecoder.encodePatientId(patientId)));
    }
    
    private void addDocumentEntryStatusQueryParameters(AdhocQueryRequest request, List<AvailabilityStatus> statuses) {
        // Maps each status to the matching constant shared with AdhocQueryResponseBuilder, so
        // requests and response parsing use the same status strings.
        List<String> documentStatusQueryParams = new ArrayList<String>();
        for (AvailabilityStatus status : statuses) {
        	String value = null;
        	if (status.isApproved()) {
        		value = AdhocQueryResponseBuilder.STATUS_APPROVED;
        	} else if (status.isDeprecated()) {
        		value = AdhocQueryResponseBuilder.STATUS_DEPRECATED;
        	}
			documentStatusQueryParams.add(value);
		}
        
        // Used to check the contents of the statuses list before the invocation to the registry.
        if (documentStatusQueryParams.isEmpty()) {
        	// Reached when the query's status list is empty, because every status adds exactly one
        	// entry to the parameter list.
        	throw new IllegalArgumentException("Query parameter for document entry status is mandatory and missing.");
        }
        addQueryParameterSlotValues(request, "$XDSDocumentEntryStatus", documentStatusQueryParams);
	}

    private void addDocumentEntryClassCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        addQueryParameterSlot(request, "$XDSDocumentEntryClassCode", query.getClassCodes());
    }
    
    private void addDocumentEntryTypeCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        addQueryParameterSlot(request, "$XDSDocumentEntryTypeCode", query.getTypeCodes());
    }
    
    private void addDocumentEntryPracticeSettingCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        addQueryParameterSlot(request, "$XDSDocumentEntryPracticeSettingCode", query.getPracticeSettingCodes());
    }
    
    private void addDocumentEntryAllTimeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        // Each of the three intervals is optional, and each bound inside one is optional too; for
        // example, a creation time with only a start adds just the CreationTimeFrom slot.
        if (query.getCreationTime() != null) {
            addTimeIntervalQueryParameter(request, query.getCreationTime(), "$XDSDocumentEntryCreationTimeFrom", "$XDSDocumentEntryCreationTimeTo");
        }
        
        if (query.getServiceStartTime() != null) {
            addTimeIntervalQueryParameter(request, query.getServiceStartTime(), "$XDSDocumentEntryServiceStartTimeFrom", "$XDSDocumentEntryServiceStartTimeTo");
        }
        
        if (query.getServiceStopTime() != null) {
            addTimeIntervalQueryParameter(request, query.getServiceStopTime(), "$XDSDocumentEntryServiceStopTimeFrom", "$XDSDocumentEntryServiceStopTimeTo");
        }
    }
    
    private void addDocumentEntryHealthcareFacilityTypeCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        addQueryParameterSlot(request, "$XDSDocumentEntryHealthcareFacilityTypeCode", query.getHealtcareFacilityTypeCodes());
    }
    
    private void addDocumentEntryEventTypeCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        // The event codes go into the slot named EventCodeList, not EventTypeCode.
        addQueryParameterSlot(request, "$XDSDocumentEntryEventCodeList", query.getEventCodes());
    }
    
    private void addDocumentEntryConfidentialityCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        addQueryParameterSlot(request, "$XDSDocumentEntryConfidentialityCode", query.getConfidentialityCodes());
    }
    
    private void addDocumentEntryAuthorPersonQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        // Authors are encoded as persons, unlike the other criteria, which are formatted as coded
        // values.
        addQueryParameterSlotForPerson(request, "$XDSDocumentEntryAuthorPerson", query.getAuthorPersons());
    }
    
    private void addDocumentEntryFormatCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        addQueryParameterSlot(request, "$XDSDocumentEntryFormatCode", query.getFormatCodes());
    }
    
    /**
     * Both flags false adds no slot; both true adds one slot with the stable and on-demand values,
     * in that order.
     */
    private void addDocumentEntryTypeQueryParameters(AdhocQueryRequest request, boolean queryForStableDocuments, boolean queryForOnDemandDocuments) {
        List<String> values = new ArrayList<String>();
        if (queryForStableDocuments) {
            values.add(AdhocQueryResponseBuilder.STABLE_DOCUMENT_ENTRY);
        }
        
        if (queryForOnDemandDocuments) {
            values.add(AdhocQueryResponseBuilder.ON_DEMAND_DOCUMENT_ENTRY);
        }
        
        addQueryParameterSlotValues(request, "$XDSDocumentEntryType", values);
    }
    
    private void addQueryParameterSlot(AdhocQueryRequest request, String slotName, List<CodedValue> codedValues) {
        List<String> values = new ArrayList<String>();
        // Each coded value becomes one entry in a multi-valued slot; an empty list adds nothing
        // because of the check in addQueryParameterSlotValues.
        for (CodedValue codedValue : codedValues) {
            values.add(formatCodedValue(codedValue));
        }
        
        addQueryParameterSlotValues(request, slotName, values);
    }
    
    private void addQueryParameterSlotForPerson(AdhocQueryRequest request, String slotName, List<Person> authorPersons) {
        List<String> values = new ArrayList<String>();
        for (Person person : authorPersons) {
            try {
                // A checked encoding error is rethrown as an unchecked IllegalArgumentException,
                // so the checked exception does not appear on the find-query methods that call
                // this.
                values.add(ValueEncoderDecoder.encodePerson(person));
            } catch (UnexpectedDataException e) {
                throw new IllegalArgumentException("Cannot encode person data", e);
            }
        }
        
        // The slot name is fixed here rather than taken from the slotName argument.
        addQueryParameterSlotValues(request, "$XDSDocumentEntryAuthorPerson", values);
    }
    
    private void addQueryParameterSlotValues(AdhocQueryRequest request, String slotName, List<String> values) {
        // Shared guard for the list-based criteria, so a slot only appears when it has at least
        // one value.
        if (!values.isEmpty()) {
            request.getAdhocQuery().getSlot().add(createQueryParameterSlot(slotName, values));
        }
    }
    
    private void addTimeIntervalQueryParameter(AdhocQueryRequest request, UnboundableInterval timeInterval, String fromParamName, String toParamName) {
        // An unbounded side of the interval, with a null start or end, adds no slot, which leaves
        // that side of the range open.
        if (timeInterval.getStart() != null) {
            addDateTimeQueryParameter(request, timeInterval.getStart(), fromParamName);
        }
        
        if (timeInterval.getEnd() != null) {
            addDateTimeQueryParameter(request, timeInterval.getEnd(), toParamName);
        }
    }
    
    private void addDateTimeQueryParameter(AdhocQueryRequest request, DateTime dateTime, String parameterName) {
        // The DateTime is turned into a DTM string by ValueConverter and sent as a single-valued
        // parameter.
        request.getAdhocQuery().getSlot().add(createQueryParameterSlot(parameterName, ValueConverter.convertToDTM(dateTime)));
    }
    
    private String formatCodedValue(CodedValue codedValue) {
        // Joins the code and code system with a double caret, leaving the middle component empty;
        // for example, code A with system 1.2 becomes A^^1.2, before the multi-valued formatter
        // adds its own wrapping.
        return codedValue.getCode() + "^^" + codedValue.getCodeSystem();
    }

    /**
     * Used for the single-valued patient id and date slots; the value goes through the
     * single-valued formatter.
     */
    private SlotType1 createQueryParameterSlot(String name, String value) {
        SlotType1 slot = createSlot(name);        
        ValueListType valueListType = rimObjFactory.createValueListType(); 
        valueListType.getValue().add(QueryParameterFormatter.createSingleValuedQueryParameter(value));
        slot.setValueList(valueListType);  
        return slot;
    }
  
    /**
     * Used for list criteria; each entry goes through the multi-valued formatter in
     * createValueList, keeping the input order.
     */
    private SlotType1 createQueryParameterSlot(String name, List<String> values) { 
        SlotType1 slot = createSlot(name);   
        slot.setValueList(createValueList(values));    
        return slot;
    }

    private SlotType1 createSlot(String name) {
        SlotType1 slot = rimObjFactory.createSlotType1();    
        slot.setName(name); 
        return slot;
    }

    private ValueListType createValueList(List<String> values) {
        ValueListType valueListType = rimObjFactory.createValueListType();
        for (String value : values) {
            // Each value becomes a separate entry in the ValueList, and an empty input list yields
            // an empty ValueList.
            valueListType.getValue().add(QueryParameterFormatter.createMultiValuedQueryParameter(value));
        }
        return valueListType;
    }
}
