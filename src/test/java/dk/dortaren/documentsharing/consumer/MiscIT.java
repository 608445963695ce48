/*
 * Integration tests for consumer behaviour against a deployed service. They cover a query run
 * under another healthcare professional's user context, a query followed by a retrieve of several
 * documents, and a query with a type code that matches nothing. Each test gets a consumer from
 * DocumentSharingHelper and builds a find query for the same test patient, using the assigning
 * authority from getPatientIdUsingObsoleteAssigningAuthorityOid. The retrieve test uses Assume, so
 * a retrieve without a result skips that test instead of failing it.
 */
package dk.dortaren.documentsharing.consumer;

import dk.dortaren.documentsharing.consumer.helper.DocumentSharingHelper;
import dk.dortaren.documentsharing.consumer.helper.LoggerHelper;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.CodedValueImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthorityImpl;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.SimpleDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.docsharingservices.DSSUserContextProviderDGWSSample;
import dk.dortaren.documentsharing.testutil.DocumentSharingTestUtil;
import dk.dortaren.documentsharing.xds.impl.ValueConverter;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.joda.time.Interval;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * This test serves to test behaviour and errors
 */
public class MiscIT {

    private final static Logger logger = Logger.getLogger(MiscIT.class);

    private static final String TEST_PATIENT = "2105669994";
    /**
     * The id and auth code are passed to the DGWS sample user context, so
     * findDocumentsWorkingOnBehalfOfOtherHealthcareProf queries under this professional's
     * identity.
     */
    private static final String HEALTHCARE_PROF_NO_CONSENTS_1_ID = "0101584160";
    private static final String HEALTHCARE_PROF_NO_CONSENTS_1_AUTHCODE = "SRTTQ";

    /**
     * Shared by all tests to pretty-print queries and results into the debug log.
     */
    private static DocumentSharingTestUtil testutil = new DocumentSharingTestUtil();

    @BeforeClass
    public static void setupClass() throws Exception {
        LoggerHelper.setupLogger(Level.ERROR, "target/MiscIT.log");
    }

    @Test
    public void findDocumentsWorkingOnBehalfOfOtherHealthcareProf() throws Exception {
        // The user context combines the shared configuration with the professional's id and code.
        // It is then wrapped in an invocation context, which gives this test its own consumer.
        DSSUserContextProviderDGWSSample userContext = new DSSUserContextProviderDGWSSample(DocumentSharingHelper.getConfigurationProvider(), HEALTHCARE_PROF_NO_CONSENTS_1_ID, HEALTHCARE_PROF_NO_CONSENTS_1_AUTHCODE);

        DocumentConsumer docConsumer = DocumentSharingHelper.getConsumer(DocumentSharingHelper.getDSSInvocationContextProvider(userContext));

        // Create the query for the patient ID
        FindDocumentsQuery query = docConsumer.createQuery(getPatientIdUsingObsoleteAssigningAuthorityOid(TEST_PATIENT)).addQueryForStableDocuments();
        // Query for documents with a service start time in a fixed interval
        query.setServiceStartTime(new Interval(ValueConverter.convertFromDTM("20150113070000"), ValueConverter.convertFromDTM("20150113090000")));

        DocumentMetadataQueryResult queryResult = docConsumer.doQuery(query);

        // The pretty-printed string is built before debug is called, whatever the log level is.
        logger.debug(testutil.prettyPrint(queryResult));

        // The test requires at least one metadata entry in the time window; an empty list fails
        // it.
        Assert.assertTrue(queryResult.getDocumentMetadataList().size() > 0);
    }

    @Test
    public void findAndRetrieveMultipleDocuments() throws Exception {
        // create the document consumer
        DocumentConsumer docConsumer = DocumentSharingHelper.getConsumer();

        // Create the query for the patient ID, limited to a fixed service start interval
        FindDocumentsQuery query = docConsumer.createQuery(getPatientIdUsingObsoleteAssigningAuthorityOid(TEST_PATIENT)).addQueryForStableDocuments().setServiceStartTime(new Interval(ValueConverter.convertFromDTM("20150113070000"), ValueConverter.convertFromDTM("20150113090000")));
        // Perform the query
        DocumentMetadataQueryResult queryResult = docConsumer.doQuery(query);


        logger.debug(testutil.prettyPrint(queryResult));


        // Now look through the meta data and retrieve the first documents available
        if (queryResult.hasDocumentMetadata()) {
            // The 5 is the count asked of the helper, and the entries it returns are all prepared
            // into one retrieve call.
            List<? extends SimpleDocumentMetadata> firstMetadata = DocumentSharingHelper.getFirst(queryResult, 5);
            DocumentsToRetrieve fetchList = docConsumer.prepareRetrieve(firstMetadata);

            logger.debug(testutil.prettyPrint(fetchList));

            RetrievedDocumentsResult retrievedDocuments = docConsumer.doRetrieve(fetchList);

            logger.debug(testutil.prettyPrint(retrievedDocuments));

            // A retrieve without a result skips the test through Assume; only a result holding
            // zero documents fails the assertion below.
            Assume.assumeTrue(retrievedDocuments.hasResult());
            // Make sure we retrieved at least one document
            Assert.assertTrue(retrievedDocuments.getDocuments().size() > 0);
        }

    }

    /**
     * Asks for both on-demand and stable documents, then adds a type code that no document
     * carries. The expected outcome is an empty list with a successful status, so finding no match
     * is not treated as an error.
     */
    @Test
    public void queryUsingBogusTypeCodeReturnsNoErrorButEmptyMetadataList() throws Exception {
        // create the document consumer
        DocumentConsumer docConsumer = DocumentSharingHelper.getConsumer();

        // Create the query for the patient ID
        FindDocumentsQuery query = docConsumer.createQuery(getPatientIdUsingObsoleteAssigningAuthorityOid(TEST_PATIENT)).addQueryForOnDemandDocuments().addQueryForStableDocuments().addTypeCode(new CodedValueImpl("bogus", "bogusSystem", "no such thing, really"));

        // Perform the query
        SimpleDocumentMetadataQueryResult queryResult = docConsumer.doQueryForSimpleMetadata(query);


        // Together, a status that is not failed, a present result and an empty list tell an empty
        // match apart from a failed query.
        Assert.assertTrue(!queryResult.isStatusFailed());
        Assert.assertTrue(queryResult.hasResult());
        Assert.assertTrue(queryResult.getDocumentMetadataList().isEmpty());


    }

    /**
     * Pairs the given id with a fixed assigning authority OID, the same one FullExampleIT passes
     * explicitly.
     */
    private ValueWithAssigningAuthority getPatientIdUsingObsoleteAssigningAuthorityOid(String patientId) {
        return new ValueWithAssigningAuthorityImpl(patientId, "2.16.840.1.113883.3.4208.100.2");
    }
    
   
    
}
