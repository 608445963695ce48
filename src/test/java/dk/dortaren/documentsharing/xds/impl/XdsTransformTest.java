/*
 * Round-trip tests of the XDS transformer and its parsers. Core queries, metadata results and
 * retrieve answers are turned into XDS request and response types, read back, and compared with
 * what went in. Shared constants give a fixed UTC time, a patient, a coded value, an author person
 * and an organisation, and createResult and toRetrieve build the inputs. Besides the round trips,
 * the tests cover best-effort versus strict time parsing, how partial and failed retrieves mark
 * documents unreachable, and two value decoders.
 */
package dk.dortaren.documentsharing.xds.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dk.dortaren.documentsharing.core.error.DocumentSharingError.ErrorCode;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorImpl;
import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.DocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.impl.DocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.CodedValueImpl;
import dk.dortaren.documentsharing.core.metadata.model.Organisation;
import dk.dortaren.documentsharing.core.metadata.model.OrganisationImpl;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.PersonImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthorityImpl;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResultImpl;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.FindDocumentsQueryImpl;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieveImpl;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentImpl;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResultImpl;
import dk.dortaren.documentsharing.id.IdImpl;
import dk.dortaren.documentsharing.metadataprovider.impl.CodedValueIgnoreDescriptionComparator;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;
import dk.dortaren.documentsharing.xds.UnexpectedEncodingException;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;

import java.util.Arrays;
import java.util.List;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ExtrinsicObjectType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class XdsTransformTest {

    /**
     * Fixed in UTC so a parsed time can equal it under Joda's DateTime.equals, which also compares
     * the zone.
     */
    private static final DateTime TIME = new DateTime(2015, 1, 13, 7, 30, 0, DateTimeZone.UTC);
    private static final ValueWithAssigningAuthorityImpl PATIENT = new ValueWithAssigningAuthorityImpl("2105669994", NationalProfileValueFactory.CPR_ASSIGNING_AUTHORITY);
    private static final CodedValue CODE = new CodedValueImpl("BOHA0", "2.16.840.1.113883.3.4208.100.5", "Antikoagulationsbehandling");
    private static final Person PERSON = new PersonImpl(new ValueWithAssigningAuthorityImpl("0101584160", NationalProfileValueFactory.CPR_ASSIGNING_AUTHORITY), "Given", "Middle", "Surname", "Jr", "Dr", "MD");
    private static final Organisation ORGANISATION = new OrganisationImpl("Hospital", new ValueWithAssigningAuthorityImpl("368061000016003", "1.2.208.176.1.1"));

    private XdsTransformerImpl transformer = new XdsTransformerImpl();

    @Test
    public void findDocumentsQueryWithEveryParameterIsParsedBack() throws Exception {
        // Every list parameter gets one value and both time ranges are set, so each slot of the
        // find-documents request is written and parsed at least once.
        FindDocumentsQuery query = new FindDocumentsQueryImpl().setPatientId(PATIENT).setStatuses(Arrays.asList(AvailabilityStatus.APPROVED, AvailabilityStatus.DEPRECATED))
                .addTypeCode(CODE).addEventCode(CODE).setCreationTime(new UnboundableInterval(TIME, TIME.plusDays(1)))
                .setServiceStartTime(TIME).setServiceStopTime(TIME.plusHours(2)).addQueryForStableDocuments().addQueryForOnDemandDocuments();
        // These lists have no adder on the query and are filled through their getters, which only
        // works while the getters return the live lists.
        for (List<CodedValue> codes : Arrays.asList(query.getClassCodes(), query.getPracticeSettingCodes(), query.getHealtcareFacilityTypeCodes(),
                query.getConfidentialityCodes(), query.getFormatCodes())) {
            codes.add(CODE);
        }
        query.getAuthorPersons().add(PERSON);

        // Transforms the query to an AdhocQueryRequest and parses it straight back as a
        // find-documents query.
        FindDocumentsQuery parsed = new AdhocQueryRequestParser().parseAsFindDocumentsQuery(transformer.transform(query));

        assertEquals(PATIENT, parsed.getPatientId());
        assertEquals(query.getStatuses(), parsed.getStatuses());
        for (List<CodedValue> codes : Arrays.asList(parsed.getClassCodes(), parsed.getTypeCodes(), parsed.getPracticeSettingCodes(), parsed.getHealtcareFacilityTypeCodes(),
                parsed.getEventCodes(), parsed.getConfidentialityCodes(), parsed.getFormatCodes())) {
            assertEquals(1, codes.size());
            // The comparator ignores the description, so only code and code system must survive
            // the round trip.
            assertEquals(0, new CodedValueIgnoreDescriptionComparator().compare(CODE, codes.get(0)));
        }
        assertEquals("Surname", parsed.getAuthorPersons().get(0).getSurname());
        assertEquals(TIME, parsed.getCreationTime().getStart());
        assertEquals(TIME.plusDays(1), parsed.getCreationTime().getEnd());
        // Each service time comes back as the same half-open interval it was set as: the start
        // time keeps only a lower bound and the stop time only an upper bound.
        assertEquals(TIME, parsed.getServiceStartTime().getStart());
        assertNull(parsed.getServiceStartTime().getEnd());
        assertNull(parsed.getServiceStopTime().getStart());
        assertEquals(TIME.plusHours(2), parsed.getServiceStopTime().getEnd());
        assertTrue(parsed.isQueryForStableDocuments() && parsed.isQueryForOnDemandDocuments());
    }

    @Test
    public void fullMetadataResultIsParsedBack() throws Exception {
        // Builds an AdhocQueryResponse from createResult and reads it back in full form, taking
        // the single entry.
        DocumentMetadata parsed = transformer.transformToFull(new AdhocQueryResponseBuilder().createAdhocQueryResponse(createResult())).getDocumentMetadataList().get(0);

        assertEquals("urn:uuid:dc156822-0191-11e5-a2c3-5056a2039d00", parsed.getEntryUuid());
        assertEquals(new IdImpl("f98b0f5c-1505-445c-b263-62c6571fda63"), parsed.getDocumentUniqueId());
        assertEquals(PATIENT, parsed.getPatientId());
        assertEquals("1.2.208.176.43210.8.1", parsed.getHomeCommunityId());
        assertEquals("1.2.208.176.43210.8.1.30", parsed.getRepositoryUniqueId());
        assertEquals(AvailabilityStatus.APPROVED, parsed.getAvailabilityStatus());
        assertTrue(parsed.isOnDemand());
        assertEquals(TIME, parsed.getServiceStartTime());
        assertEquals(TIME.plusHours(1), parsed.getServiceStopTime());
        // No creation time was set, and parsing must not supply one.
        assertNull(parsed.getCreationTime());
        // Each coded field is checked on a different part, so that the description, the code and
        // the code system are all seen to survive.
        assertEquals(CODE.getDescription(), parsed.getTypeCode().getDescription());
        assertEquals(CODE.getCode(), parsed.getEventCodes().get(0).getCode());
        assertEquals(CODE.getCodeSystem(), parsed.getClassCode().getCodeSystem());
        // Author person and institution ids come back with their values, along with the names.
        assertEquals("0101584160", parsed.getAuthorPersons().get(0).getId().getValue());
        assertEquals("Given", parsed.getAuthorPersons().get(0).getGivenName());
        assertEquals("Hospital", parsed.getAuthorInstitutions().get(0).getName());
        assertEquals("368061000016003", parsed.getAuthorInstitutions().get(0).getId().getValue());
    }

    @Test
    public void bestEffortCompletesShortTimesWithAWarningAndStrictParsingFails() throws Exception {
        AdhocQueryResponse response = new AdhocQueryResponseBuilder().createAdhocQueryResponse(createResult());
        // Rewrites the service start time slot to a time given to the minute, without seconds.
        for (SlotType1 slot : ((ExtrinsicObjectType) response.getRegistryObjectList().getIdentifiable().get(0).getValue()).getSlot()) {
            if (slot.getName().equals("serviceStartTime")) {
                slot.getValueList().getValue().set(0, "201501130730");
            }
        }
        // The default transformer parses best effort. It completes the short time so it still
        // equals TIME, and records one RegistryMetadataError as a warning, not an error.
        DocumentMetadataQueryResult result = transformer.transformToFull(response);
        assertEquals(TIME, result.getDocumentMetadataList().get(0).getServiceStartTime());
        assertFalse(result.getDocumentSharingErrorList().hasErrors());
        assertEquals(1, result.getDocumentSharingErrorList().getErrorsOrWarnings(ErrorCode.RegistryMetadataError).size());

        try {
            // StrictnessDeciderImpl(false) gives a strict parser, which rejects the same short
            // time with UnexpectedEncodingException.
            new AdhocQueryResponseParser(new StrictnessDeciderImpl(false)).parseAsDocumentMetadataQueryResult(response);
            throw new AssertionError("strict parsing accepted a short time");
        } catch (UnexpectedEncodingException e) {
            // expected
        }
    }

    /**
     * One full metadata entry with every field the parse test checks. The creation time is left
     * unset, which that test asserts.
     */
    private DocumentMetadataQueryResult createResult() {
        DocumentMetadataImpl metadata = new DocumentMetadataImpl();
        metadata.setEntryUuid("urn:uuid:dc156822-0191-11e5-a2c3-5056a2039d00");
        metadata.setDocumentUniqueId(new IdImpl("f98b0f5c-1505-445c-b263-62c6571fda63"));
        metadata.setPatientId(PATIENT);
        metadata.setHomeCommunityId("1.2.208.176.43210.8.1");
        metadata.setRepositoryUniqueId("1.2.208.176.43210.8.1.30");
        metadata.setAvailabilityStatus(AvailabilityStatus.APPROVED);
        metadata.setOnDemand(true);
        metadata.setServiceStartTime(TIME);
        metadata.setServiceStopTime(TIME.plusHours(1));
        metadata.setClassCode(CODE);
        metadata.setTypeCode(CODE);
        metadata.getEventCodes().add(CODE);
        metadata.getAuthorPersons().add(PERSON);
        metadata.getAuthorInstitutions().add(ORGANISATION);
        DocumentMetadataQueryResultImpl result = new DocumentMetadataQueryResultImpl();
        result.add(metadata);
        return result;
    }

    @Test
    public void partialSuccessKeepsDocumentsAndMakesErrorsUnreachable() {
        DocumentsToRetrieveImpl toRetrieve = toRetrieve("doc1", "doc2");
        // The response transform also takes the request and the documents to retrieve, which is
        // where the unreachable document below gets its patient id.
        RetrieveDocumentSetRequestType request = transformer.transform(toRetrieve);
        RetrievedDocumentsResultImpl answer = new RetrievedDocumentsResultImpl();
        RetrievedDocumentImpl document = new RetrievedDocumentImpl();
        document.setDocumentUniqueId(new IdImpl("doc1"));
        document.setRepositoryUniqueId("1.2.3");
        document.setMimeType("text/xml");
        document.setDocument("<doc/>".getBytes());
        answer.add(document);
        // The error names doc2 and its repository in its context, which is what lets the result
        // link the error to the requested doc2.
        DocumentSharingErrorImpl error = new DocumentSharingErrorImpl();
        error.setStandardErrorCode(ErrorCode.UnknownRepositoryId);
        error.setDocumentUniqueIdFromContext("doc2");
        error.setRepositoryUniqueIdFromContext("1.2.3");
        answer.getDocumentSharingErrorList().add(error);

        RetrievedDocumentsResult result = transformer.transform(new RetrieveDocumentSetResponseBuilder().buildSetResponse(answer), request, toRetrieve);

        // One document came back, so the result is not failed even though an error is listed.
        assertFalse(result.isStatusFailed());
        assertEquals("<doc/>", new String(result.getDocuments().get(0).getDocument()));
        assertEquals(ErrorCode.UnknownRepositoryId, result.getDocumentSharingErrorList().getErrors().get(0).getStandardErrorCode());
        assertEquals(1, result.getUnreachableDocuments().size());
        assertEquals(new IdImpl("doc2"), result.getUnreachableDocuments().get(0).getDocumentUniqueId());
        assertEquals("1.2.3", result.getUnreachableDocuments().get(0).getRepositoryUniqueId());
        // The error carries no patient id, so this one comes from the matching entry in
        // toRetrieve.
        assertEquals(PATIENT, result.getUnreachableDocuments().get(0).getPatientId());
    }

    @Test
    public void failureMakesEveryRequestedDocumentUnreachable() {
        DocumentsToRetrieveImpl toRetrieve = toRetrieve("doc1", "doc2");
        RetrieveDocumentSetRequestType request = transformer.transform(toRetrieve);
        RetrievedDocumentsResultImpl answer = new RetrievedDocumentsResultImpl();
        // A repository error with no document and no context naming any document.
        answer.addErrorRepositoryWithContext("Repository down");

        RetrievedDocumentsResult result = transformer.transform(new RetrieveDocumentSetResponseBuilder().buildSetResponse(answer), request, toRetrieve);

        assertTrue(result.isStatusFailed());
        assertFalse(result.hasResult());
        assertEquals("XDSRepositoryError", result.getDocumentSharingErrorList().getErrors().get(0).getErrorCode());
        // With nothing retrieved, every requested document is unreachable; list equality also
        // fixes the request order.
        assertEquals(toRetrieve.getDocumentMetadataList(), result.getUnreachableDocuments());
    }

    private DocumentsToRetrieveImpl toRetrieve(String... documentUniqueIds) {
        DocumentsToRetrieveImpl toRetrieve = new DocumentsToRetrieveImpl();
        for (String documentUniqueId : documentUniqueIds) {
            // Null home community id and repository 1.2.3 for every document.
            SimpleDocumentMetadataImpl metadata = new SimpleDocumentMetadataImpl(null, "1.2.3");
            metadata.setDocumentUniqueId(new IdImpl(documentUniqueId));
            metadata.setPatientId(PATIENT);
            // Each document is added as its own one-element list.
            toRetrieve.add(Arrays.<SimpleDocumentMetadata>asList(metadata));
        }
        return toRetrieve;
    }

    @Test
    public void oldOrganisationEncodingIsDecodedAndAPatientIdNeedsItsAuthority() throws Exception {
        // The old-style string decodes to the same id value and authority as ORGANISATION.
        Organisation old = ValueEncoderDecoder.decodeOrganisationOldEncoding("Hospital^^^^^&1.2.208.176.1&ISO^^^^1=368061000016003");
        assertEquals(ORGANISATION.getId(), old.getId());

        try {
            // A bare value without an assigning authority is rejected.
            ValueEncoderDecoder.decodePatientId("2105669994");
            throw new AssertionError("accepted a patient id without authority");
        } catch (UnexpectedEncodingException e) {
            // expected
        }
    }
}
