/*
 * Runs ProviderRequestHandlerImpl end to end. Each test builds a DocumentsToRetrieve from
 * SimpleDocumentMetadata entries and turns it into a retrieve request with
 * RetrieveDocumentSetRequestTypeBuilder. It passes that request to a handler backed by
 * TestDocumentRetriever and a ProviderConfiguration holding a home community id, a repository id
 * and a unique id root. The invocation context carries an HSUID header whose citizen number comes
 * from the patient id value, and the attribute is left out when that id is null. Assertions check
 * the registry status URN, the error count and error codes, and the document responses, which
 * helpers match to the requested metadata by unique id, home community id and repository id.
 */
package dk.dortaren.documentsharing.provider;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthorityImpl;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieveImpl;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.id.IdImpl;
import dk.dortaren.documentsharing.provider.impl.ProviderConfiguration;
import dk.dortaren.documentsharing.provider.impl.ProviderRequestHandler;
import dk.dortaren.documentsharing.provider.impl.ProviderRequestHandlerImpl;
import dk.dortaren.documentsharing.xds.impl.RetrieveDocumentSetRequestTypeBuilder;
import dk.dortaren.hsuid.ActingUserCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid.Attribute;
import dk.dortaren.hsuid.CitizenCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid.HealthcareServiceUserIdentificationHeaderUtil;
import dk.dortaren.hsuid.OperationsOrganisationNameAttribute;
import dk.dortaren.hsuid.SystemNameAttribute;
import dk.dortaren.hsuid.SystemVendorNameAttribute;
import dk.dortaren.hsuid.SystemVersionAttribute;
import dk.dortaren.hsuid.UserTypeAttribute;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;

import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType.DocumentResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.xml.ws.Holder;

import junit.framework.Assert;

import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryError;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryResponseType;

import org.junit.Test;
import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

public class ProviderRequestHandlerTest {
    /**
     * One builder instance is reused by the tests that build requests inline, while performQuery
     * creates its own local builder; both paths go through the same createRequest call.
     */
    private static RetrieveDocumentSetRequestTypeBuilder builder = new RetrieveDocumentSetRequestTypeBuilder();
    /**
     * Default patient id used by most tests; its value becomes the citizen civil registration
     * number in the HSUID header built by createTestInvocationContext.
     */
    private ValueWithAssigningAuthorityImpl patientId = new ValueWithAssigningAuthorityImpl("1234567890", "12.3.4.5");
    /**
     * Most tests pass these defaults to ProviderConfiguration. They expect metadata carrying the
     * same values to be accepted and metadata with altered values to be rejected.
     */
    private String defaultHomeCommunityId = "homeId";
    private String defaultRepositoryId = "repoId";
    private String defaultUniqueIdRoot = "uniqueIdRoot";

    @Test
    public void defaultSuccessTest() {
        // These local values equal defaultHomeCommunityId and defaultRepositoryId, so both entries
        // match the configuration the handler is built with.
        String homeCommunityId = "homeId";
        String repositoryId = "repoId";
        // Create Valid DocumentMetadata
        DocumentsToRetrieve documentsToRetrieve = new DocumentsToRetrieveImpl(new ArrayList<SimpleDocumentMetadata>(Arrays.asList(createSimpleDocumentMetadata("uniqueId", homeCommunityId, patientId, repositoryId),
                createSimpleDocumentMetadata("uniqueId1", homeCommunityId, patientId, repositoryId))));

        // Get the requestresponse
        ProviderRequestHandler handler = new ProviderRequestHandlerImpl(new TestDocumentRetriever(new ProviderConfiguration(defaultHomeCommunityId, defaultRepositoryId, defaultUniqueIdRoot)));
        // The context is derived from the patient id of the DocumentsToRetrieve, so request and
        // header carry the same patient value.
        RetrieveDocumentSetResponseType response = handler.handleRequest(builder.createRequest(documentsToRetrieve), createTestInvocationContext(documentsToRetrieve.getPatientId()));

        // Assert success
        Assert.assertNotNull(response);
        Assert.assertNotNull(response.getRegistryResponse());
        RegistryResponseType registryRequestType = response.getRegistryResponse();
        // On full success no error list is expected at all, not merely an empty one.
        Assert.assertNull(registryRequestType.getRegistryErrorList());
        Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Success", registryRequestType.getStatus());
        // The size check complements compareList, which only proves each requested entry has some
        // matching response; equal sizes rule out extra responses.
        Assert.assertEquals(documentsToRetrieve.getDocumentMetadataList().size(), response.getDocumentResponse().size());
        // Check that the DocumentResponses match in size and content the list of documentMetadata asked for.
        compareList(documentsToRetrieve.getDocumentMetadataList(), response.getDocumentResponse());

    }

    @Test
    public void wrongHomeCommunityIdTest() {
        // Appending a suffix guarantees the home id differs from the configured one while the
        // repository stays valid, so only the community check can reject the entries.
        String wrongHome = defaultHomeCommunityId + "this_is_wrong";
        DocumentsToRetrieve documentsToRetrieve = new DocumentsToRetrieveImpl(new ArrayList<SimpleDocumentMetadata>(Arrays.asList(createSimpleDocumentMetadata("uniqueId", wrongHome, patientId, defaultRepositoryId),
                createSimpleDocumentMetadata("uniqueId1", wrongHome, patientId, defaultRepositoryId))));

        // Get the requestresponse
        ProviderRequestHandler handler = new ProviderRequestHandlerImpl(new TestDocumentRetriever(new ProviderConfiguration(defaultHomeCommunityId, defaultRepositoryId, defaultUniqueIdRoot)));
        RetrieveDocumentSetResponseType response = handler.handleRequest(builder.createRequest(documentsToRetrieve), createTestInvocationContext(documentsToRetrieve.getPatientId()));

        // Assert failure
        Assert.assertNotNull(response);
        Assert.assertNotNull(response.getRegistryResponse());
        RegistryResponseType registryRequestType = response.getRegistryResponse();
        Assert.assertNotNull(registryRequestType.getRegistryErrorList());
        // Both entries are rejected, so no document responses are expected and the status is
        // Failure rather than PartialSuccess.
        Assert.assertEquals(0, response.getDocumentResponse().size());
        Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure", registryRequestType.getStatus());
        // One error per rejected entry: two entries give two errors, each with code
        // XDSUnknownCommunity.
        Assert.assertEquals(2,  registryRequestType.getRegistryErrorList().getRegistryError().size());

        for(RegistryError registryError : registryRequestType.getRegistryErrorList().getRegistryError()) {
            Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Error", registryError.getSeverity());
            Assert.assertEquals("XDSUnknownCommunity", registryError.getErrorCode());
        }
    }

    @Test
    public void missingHomeCommunityIdTest() {
        // An empty string rather than null is expected to yield XDSMissingHomeCommunityId; compare
        // noHomeCommunityIdInRequestNorConfigurationTest, where null on both sides succeeds.
        String emptyHomeCommunityId = "";
        DocumentsToRetrieve documentsToRetrieve = new DocumentsToRetrieveImpl(new ArrayList<SimpleDocumentMetadata>(Arrays.asList(createSimpleDocumentMetadata("uniqueId", emptyHomeCommunityId, patientId, defaultRepositoryId))));

        // Get the requestresponse
        ProviderRequestHandler handler = new ProviderRequestHandlerImpl(new TestDocumentRetriever(new ProviderConfiguration(defaultHomeCommunityId, defaultRepositoryId, defaultUniqueIdRoot)));
        RetrieveDocumentSetResponseType response = handler.handleRequest(builder.createRequest(documentsToRetrieve), createTestInvocationContext(documentsToRetrieve.getPatientId()));

        // Assert failure
        Assert.assertNotNull(response);
        Assert.assertNotNull(response.getRegistryResponse());
        RegistryResponseType registryRequestType = response.getRegistryResponse();
        Assert.assertNotNull(registryRequestType.getRegistryErrorList());
        Assert.assertEquals(0, response.getDocumentResponse().size());
        Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure", registryRequestType.getStatus());
        Assert.assertEquals(1, registryRequestType.getRegistryErrorList().getRegistryError().size());
        for(RegistryError registryError : registryRequestType.getRegistryErrorList().getRegistryError()) {
            Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Error", registryError.getSeverity());
            Assert.assertEquals("XDSMissingHomeCommunityId", registryError.getErrorCode());
        }
    }

    @Test
    public void noHomeCommunityIdInRequestNorConfigurationTest() {
        DocumentsToRetrieve documentsToRetrieve = new DocumentsToRetrieveImpl(new ArrayList<SimpleDocumentMetadata>(Arrays.asList(createSimpleDocumentMetadata("uniqueId", null, patientId, defaultRepositoryId))));
        // performQuery wires the handler with a configuration whose home community id is also
        // null, so neither request nor configuration has the value.
        RetrieveDocumentSetResponseType response = performQuery(documentsToRetrieve, new ProviderConfiguration(null, defaultRepositoryId, defaultUniqueIdRoot));

        Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Success", response.getRegistryResponse().getStatus());
        // One entry gives one response; the retriever copies the null home community id from the
        // metadata into the document.
        Assert.assertEquals(1, response.getDocumentResponse().size());
    }

    @Test
    public void wrongRepositoryIdTest() {
        // The home community stays valid, so only the repository check can fail, and each of the
        // two entries is expected to yield an XDSUnknownRepositoryId error.
        String wrongRepositoryId = defaultRepositoryId + "this_is_also_wrong";
        DocumentsToRetrieve documentsToRetrieve = new DocumentsToRetrieveImpl(new ArrayList<SimpleDocumentMetadata>(Arrays.asList(createSimpleDocumentMetadata("uniqueId", defaultHomeCommunityId, patientId, wrongRepositoryId),createSimpleDocumentMetadata("uniqueId2", defaultHomeCommunityId, patientId, wrongRepositoryId))));

        // Get the requestresponse
        ProviderRequestHandler handler = new ProviderRequestHandlerImpl(new TestDocumentRetriever(new ProviderConfiguration(defaultHomeCommunityId, defaultRepositoryId, defaultUniqueIdRoot)));
        RetrieveDocumentSetResponseType response = handler.handleRequest(builder.createRequest(documentsToRetrieve), createTestInvocationContext(documentsToRetrieve.getPatientId()));

        // Assert failure
        Assert.assertNotNull(response);
        Assert.assertNotNull(response.getRegistryResponse());
        RegistryResponseType registryRequestType = response.getRegistryResponse();
        Assert.assertNotNull(registryRequestType.getRegistryErrorList());
        Assert.assertEquals(0, response.getDocumentResponse().size());
        Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure", registryRequestType.getStatus());
        Assert.assertEquals(2,  registryRequestType.getRegistryErrorList().getRegistryError().size());
        for(RegistryError registryError : registryRequestType.getRegistryErrorList().getRegistryError()) {
            Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Error", registryError.getSeverity());
            Assert.assertEquals("XDSUnknownRepositoryId", registryError.getErrorCode());
        }
    }

    @Test
    public void missingPatientIdTest() throws Exception {
        ValueWithAssigningAuthority missingPatientId = null;
        DocumentsToRetrieve documentsToRetrieve = new DocumentsToRetrieveImpl(new ArrayList<SimpleDocumentMetadata>(Arrays.asList(createSimpleDocumentMetadata("uniqueId", defaultHomeCommunityId, missingPatientId, defaultRepositoryId))));

        // Get the requestresponse
        ProviderRequestHandler handler = new ProviderRequestHandlerImpl(new TestDocumentRetriever(new ProviderConfiguration(defaultHomeCommunityId, defaultRepositoryId, defaultUniqueIdRoot)));
        // With a null patient id, createTestInvocationContext passes null to the header builder
        // and addBasicAttributes leaves out the citizen number attribute.
        RetrieveDocumentSetResponseType response = handler.handleRequest(builder.createRequest(documentsToRetrieve), createTestInvocationContext(missingPatientId));

        // Assert failure
        RegistryResponseType registryRequestType = response.getRegistryResponse();
        Assert.assertNotNull(registryRequestType.getRegistryErrorList());
        Assert.assertEquals(0, response.getDocumentResponse().size());
        Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure", registryRequestType.getStatus());
        // The single entry gives exactly one error, expected with code XDSRepositoryError rather
        // than a community or repository code.
        Assert.assertEquals(1, registryRequestType.getRegistryErrorList().getRegistryError().size());
        for(RegistryError registryError : registryRequestType.getRegistryErrorList().getRegistryError()) {
            Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Error", registryError.getSeverity());
            Assert.assertEquals("XDSRepositoryError", registryError.getErrorCode());
        }
    }

    @Test
    public void wrongPatientIdTest() {
        //Empty value and assigningauthority. The is regarded as not included
        ValueWithAssigningAuthorityImpl wronglyFormattedPatientId = new ValueWithAssigningAuthorityImpl("", "");
        DocumentsToRetrieve documentsToRetrieve = new DocumentsToRetrieveImpl(new ArrayList<SimpleDocumentMetadata>(Arrays.asList(createSimpleDocumentMetadata("uniqueId", defaultHomeCommunityId, wronglyFormattedPatientId, defaultRepositoryId))));

        // Get the requestresponse
        ProviderRequestHandler handler = new ProviderRequestHandlerImpl(new TestDocumentRetriever(new ProviderConfiguration(defaultHomeCommunityId, defaultRepositoryId, defaultUniqueIdRoot)));
        // Unlike the null case, the empty value is not null, so addBasicAttributes still adds a
        // citizen number attribute. The expected outcome is nevertheless the same single
        // XDSRepositoryError.
        RetrieveDocumentSetResponseType response = handler.handleRequest(builder.createRequest(documentsToRetrieve), createTestInvocationContext(wronglyFormattedPatientId));


        // Assert failure
        RegistryResponseType registryRequestType = response.getRegistryResponse();
        Assert.assertNotNull(registryRequestType.getRegistryErrorList());
        Assert.assertEquals(0, response.getDocumentResponse().size());
        Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure", registryRequestType.getStatus());
        Assert.assertEquals(1, registryRequestType.getRegistryErrorList().getRegistryError().size());
        for(RegistryError registryError : registryRequestType.getRegistryErrorList().getRegistryError()) {
            Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Error", registryError.getSeverity());
            Assert.assertEquals("XDSRepositoryError", registryError.getErrorCode());
        }
    }

    @Test
    public void mixingHomecommunityAndRepositoryErrorsTest() {
        List<SimpleDocumentMetadata> metadataQuery = new ArrayList<SimpleDocumentMetadata>();
        // Add wrong home and then the wrong repository
        metadataQuery.add(createSimpleDocumentMetadata("uniqueId", "homeId1", new ValueWithAssigningAuthorityImpl("value", "12.3.4.5"), "repoId"));
        // This entry has the configured home but a repository the configuration does not name, so
        // the two entries fail on different checks.
        metadataQuery.add(createSimpleDocumentMetadata("uniqueId1", "homeId", new ValueWithAssigningAuthorityImpl("value", "12.3.4.5"), "repoId1"));
        DocumentsToRetrieveImpl documentsToRetrieve = new DocumentsToRetrieveImpl();
        // The no-argument constructor followed by add(list) is used here instead of the list
        // constructor; both routes feed the same builder.
        documentsToRetrieve.add(metadataQuery);

        RetrieveDocumentSetResponseType response = performQuery(documentsToRetrieve,new ProviderConfiguration("homeId", "repoId", defaultUniqueIdRoot));

        // Assert failure
        Assert.assertNotNull(response);
        Assert.assertNotNull(response.getRegistryResponse());
        RegistryResponseType registryRequestType = response.getRegistryResponse();
        Assert.assertNotNull(registryRequestType.getRegistryErrorList());
        Assert.assertEquals(0, response.getDocumentResponse().size());
        Assert.assertEquals("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure", registryRequestType.getStatus());
        Assert.assertEquals(2,  registryRequestType.getRegistryErrorList().getRegistryError().size());
        // The order of errors is not asserted; searchRegistryErrors only checks that each code
        // appears at least once.
        Assert.assertTrue(searchRegistryErrors(registryRequestType.getRegistryErrorList().getRegistryError(),"XDSUnknownCommunity"));
        Assert.assertTrue(searchRegistryErrors(registryRequestType.getRegistryErrorList().getRegistryError(),"XDSUnknownRepositoryId"));
    }

    @Test
    public void partialSuccessTest() {
        List<SimpleDocumentMetadata> metadataQuery = new ArrayList<SimpleDocumentMetadata>();
        // Add wrong home, then the wrong repository, then a valid one
        metadataQuery.add(createSimpleDocumentMetadata("uniqueId", "homeId1", new ValueWithAssigningAuthorityImpl("value", "12.3.4.5"), "repoId"));
        metadataQuery.add(createSimpleDocumentMetadata("uniqueId1", "homeId", new ValueWithAssigningAuthorityImpl("value", "12.3.4.5"), "repoId1"));
        // The third entry reuses uniqueId1 from the rejected second entry but with the configured
        // repository, so it is the only entry expected to produce a document.
        metadataQuery.add(createSimpleDocumentMetadata("uniqueId1", "homeId", new ValueWithAssigningAuthorityImpl("value", "12.3.4.5"), "repoId"));
        DocumentsToRetrieveImpl documentsToRetrieve = new DocumentsToRetrieveImpl();
        documentsToRetrieve.add(metadataQuery);

        RetrieveDocumentSetResponseType response = performQuery(documentsToRetrieve,new ProviderConfiguration("homeId", "repoId", defaultUniqueIdRoot));

        // Assert partial success
        Assert.assertNotNull(response);
        Assert.assertNotNull(response.getRegistryResponse());
        RegistryResponseType registryRequestType = response.getRegistryResponse();
        Assert.assertNotNull(registryRequestType.getRegistryErrorList());
        Assert.assertEquals(1, response.getDocumentResponse().size());
        // For a mixed outcome the status is the IHE PartialSuccess URN, not an ebXML one, and the
        // error list still holds both rejections.
        Assert.assertEquals("urn:ihe:iti:2007:ResponseStatusType:PartialSuccess", registryRequestType.getStatus());
        Assert.assertEquals(2,  registryRequestType.getRegistryErrorList().getRegistryError().size());
        // Check that every documentResponse exists in the query.
        findMetadataMatchingDocument(metadataQuery, response.getDocumentResponse());

        Assert.assertTrue(searchRegistryErrors(registryRequestType.getRegistryErrorList().getRegistryError(),"XDSUnknownCommunity"));
        Assert.assertTrue(searchRegistryErrors(registryRequestType.getRegistryErrorList().getRegistryError(),"XDSUnknownRepositoryId"));
    }




    /**
     * A linear scan that returns true on the first error whose code equals errorCode;
     * Objects.equals lets a null code match only a null argument.
     */
    private boolean searchRegistryErrors(List<RegistryError> errors, String errorCode) {
        for(RegistryError error : errors) {
            if(Objects.equals(error.getErrorCode(), errorCode))
                return true;
        }
        return false;
    }



    /**
     * Sets only the four fields the filter and the comparisons use; homeCommunityId and patientId
     * may be null or empty to drive the negative tests.
     */
    private SimpleDocumentMetadata createSimpleDocumentMetadata(String documentUniqueId, String homeCommunityId, ValueWithAssigningAuthority patientId, String repositoryId) {
        // Create some documentmetadata
        SimpleDocumentMetadataImpl metadata = new SimpleDocumentMetadataImpl();
        metadata.setDocumentUniqueId(new IdImpl(documentUniqueId));
        metadata.setHomeCommunityId(homeCommunityId);
        metadata.setPatientId(patientId);
        metadata.setRepositoryUniqueId(repositoryId);
        return metadata;
    }

    /**
     * Searches to see if every DocumentResponse matches a SimpleDocumentMetadata in the list
     * @param metadataList This is the list to search the documentResponses in
     * @param responseList This is the list of documentResponses to look up
     */
    private void findMetadataMatchingDocument(List<SimpleDocumentMetadata> metadataList, List<DocumentResponse> responseList) {
        // For each response the metadata list is scanned, and found is reset after each response
        // so a match does not carry over to the next one.
        boolean found = false;
        for(DocumentResponse response : responseList ) {
            for(SimpleDocumentMetadata metadata : metadataList) {
                if(equalsMetadataToDocument(metadata, response)) {
                    found = true;
                    break;
                }
            }
        // Fails on the first response without matching metadata; an empty response list passes
        // without any check.
        if(!found) Assert.fail(String.format("Document: %s, wasn't found in metadata", response.toString()));
        found =false;
        }
    }

    /**
     * Loop trough a list or metadata and make certain that the documentResponses exists and equals
     */
    private void compareList(List<SimpleDocumentMetadata> metadataList, List<DocumentResponse> responseList) {
        // Mirrors findMetadataMatchingDocument in the other direction: every requested metadata
        // entry must have some response, and several entries may be matched by the same response.
        boolean found = false;
        for(SimpleDocumentMetadata metadata : metadataList) {
            for(DocumentResponse response : responseList) {

                if(equalsMetadataToDocument(metadata, response)) {
                    found = true;
                    break;
                }
            }
            if(!found) Assert.fail(String.format("Metadata: %s, wasn't found in documentslist", metadata));
            found = false;
        }
    }

    /**
     * Compare that a SimpleDocumentMetadata contains the same CORE data as a DocumentResponse
     */
    private boolean equalsMetadataToDocument(SimpleDocumentMetadata metadata, DocumentResponse documentResponse) {
        // Either side being null counts as a mismatch rather than an error.
        if (metadata == null || documentResponse == null)  return false;

        // The metadata unique id is an object, so its toString is compared with the string id of
        // the response.
        if (!Objects.equals(metadata.getDocumentUniqueId().toString(), documentResponse.getDocumentUniqueId())) return false;
        // Objects.equals treats two nulls as equal, which lets the null home community case match
        // its response.
        if (!Objects.equals(metadata.getHomeCommunityId(), documentResponse.getHomeCommunityId())) return false;
        if (!Objects.equals(metadata.getRepositoryUniqueId(), documentResponse.getRepositoryUniqueId())) return false;

        return true;
    }

    /**
     * Builds a fresh handler and TestDocumentRetriever for the given configuration and creates the
     * request with a local builder. The context's patient value is taken from the same
     * DocumentsToRetrieve.
     */
    private RetrieveDocumentSetResponseType performQuery(DocumentsToRetrieve documentsToRetrieve, ProviderConfiguration providerConfiguration){
        // Get the requestresponse
        ProviderRequestHandler handler = new ProviderRequestHandlerImpl(new TestDocumentRetriever(providerConfiguration));
        RetrieveDocumentSetRequestTypeBuilder builder = new RetrieveDocumentSetRequestTypeBuilder();
        return handler.handleRequest(builder.createRequest(documentsToRetrieve), createTestInvocationContext(documentsToRetrieve.getPatientId()));
    }


    private DSSInvocationContext createTestInvocationContext(ValueWithAssigningAuthority patientId) {
        // A null patient id gives a header with no citizen number; the Security object is new and
        // empty, and the Holder starts with no value.
        return new DSSInvocationContext(getCitizenHsuidHeader(patientId != null ? patientId.getValue() : null), new Security(), new Holder<>());
    }

    private static HsuidHeader getCitizenHsuidHeader(String patientCpr) {
        // Only the citizen number varies between calls; issuer, system and organisation values are
        // fixed placeholders.
        return getValidCitizenHsuidHeader("issuer", patientCpr, "System owner", "System name", "0.0", "Responsible org");
    }

    private static HsuidHeader getValidCitizenHsuidHeader(String issuer, String patientCpr, String systemOwner, String systemName, String systemVersion, String responsibleOrg) {
        List<Attribute> attributes = new ArrayList<>(6);
        // true marks the user type as citizen; the attributes are appended to the list in the
        // order given below.
        addBasicAttributes(true, patientCpr, systemOwner, systemName, systemVersion, responsibleOrg, attributes);
        return HealthcareServiceUserIdentificationHeaderUtil.createHealthcareServiceUserIdentificationHeader(issuer, attributes);
    }


    private static void addBasicAttributes(boolean isCitizen, String patientCpr, String systemOwner, String systemName, String systemVersion, String responsibleOrg, List<Attribute> attributes) {
        attributes.add(new UserTypeAttribute(isCitizen));
        // The acting user number is fixed and does not depend on the patient.
        attributes.add(new ActingUserCivilRegistrationNumberAttribute("0987654321"));
        // A null patient number skips this attribute, which is how missingPatientIdTest gets a
        // header without a citizen number.
        if (patientCpr != null) attributes.add(new CitizenCivilRegistrationNumberAttribute(patientCpr));
        attributes.add(new SystemVendorNameAttribute(systemOwner));
        attributes.add(new SystemNameAttribute(systemName));
        attributes.add(new SystemVersionAttribute(systemVersion));
        attributes.add(new OperationsOrganisationNameAttribute(responsibleOrg));
    }
}
