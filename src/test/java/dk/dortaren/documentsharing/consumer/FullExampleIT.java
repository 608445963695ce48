/*
 * Integration examples that find document metadata for a patient and then retrieve the first
 * matching document. The metadata comes from a find query over a service start time window, or
 * from a get-documents query on a document unique id or an entry UUID. All three tests end in
 * retrieveFirstDocument, which prepares a retrieve from the first entry, performs it and logs each
 * step through the shared pretty printer. The tests contain no assertions of their own, so they
 * pass unless a call throws or the helper aborts them.
 */
package dk.dortaren.documentsharing.consumer;

import dk.dortaren.documentsharing.consumer.helper.DocumentSharingHelper;
import dk.dortaren.documentsharing.consumer.helper.LoggerHelper;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthorityImpl;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.GetDocumentsQuery;
import dk.dortaren.documentsharing.core.query.GetDocumentsQueryImpl;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.testutil.DocumentSharingTestUtil;
import dk.dortaren.documentsharing.xds.impl.ValueConverter;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.joda.time.Interval;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * This test serves two purposes:
 * 1) It serves as a small example for how to use the library
 * 2) It executes a small IT style test against a deployed DSS service
 */
public class FullExampleIT {

    private final static Logger logger = Logger.getLogger(FullExampleIT.class);

    /**
     * Static, so every test in the class shares one instance to pretty-print queries, metadata and
     * results into the log.
     */
    private static DocumentSharingTestUtil TESTUTIL = new DocumentSharingTestUtil();
    
    // A CPR nu used on the test DSS
    private static final String PATIENT_CPR = "2105669994";

    @BeforeClass
    public static void setupClass() throws Exception {
        // The same file path is handed to both the test logger and the library logger, at INFO and
        // ERROR respectively.
        String logToFile = "target/FullExampleIT.log";
        LoggerHelper.setupLogger(logger, Level.INFO, logToFile);
        LoggerHelper.setupLibraryLogger(Level.ERROR, logToFile);
    }
   
    @Test
    public void findAndRetrieveOneDocument() throws Exception {

        // create the document consumer
        DocumentConsumer docConsumer = DocumentSharingHelper.getConsumer();

        DocumentSharingHelper.getNationalProfileValueFactory();

        // Create the query for the patient ID with an explicit assigning authority
        FindDocumentsQuery query = docConsumer.createQuery(new ValueWithAssigningAuthorityImpl(PATIENT_CPR,"2.16.840.1.113883.3.4208.100.2")).addQueryForStableDocuments();
        
        // Query for documents created in small interval
        query.setServiceStartTime(new Interval(ValueConverter.convertFromDTM("20150113070000"), ValueConverter.convertFromDTM("20150113090000")));
        
        // The pretty-printed string is built before debug is called, so the formatting work runs
        // even when debug output is disabled.
        logger.debug(TESTUTIL.prettyPrint(query));

        // Perform the query
        DocumentMetadataQueryResult queryResult = docConsumer.doQuery(query);

        logger.debug(TESTUTIL.prettyPrint(queryResult));


        
        retrieveFirstDocument(docConsumer, queryResult);
    }

	/**
	 * Runs only when the query returned metadata. It takes the first entry through the helper,
	 * prepares and performs the retrieve, and logs the first document when the result has one;
	 * otherwise it only logs that nothing was found.
	 */
	private void retrieveFirstDocument(DocumentConsumer docConsumer,
			DocumentMetadataQueryResult queryResult) throws Exception {
		// Now look through the meta data and retrieve the first document available
        if (queryResult.hasDocumentMetadata()) {
            // The 1 is the count asked of the helper, so the entry logged at get(0) below is the
            // one the retrieve is prepared from.
            List<? extends SimpleDocumentMetadata> firstMetadata = DocumentSharingHelper.getFirst(queryResult, 1);

            logger.info(TESTUTIL.prettyPrint(firstMetadata.get(0)));
            
            
            DocumentsToRetrieve fetchList = docConsumer.prepareRetrieve(firstMetadata);
            
            logger.debug(TESTUTIL.prettyPrint(fetchList));
            
            RetrievedDocumentsResult retrievedDocuments = docConsumer.doRetrieve(fetchList);
            
            logger.debug(TESTUTIL.prettyPrint(retrievedDocuments));
            
            // Guards the get(0) below: a retrieve without a result is still logged above, but it
            // does not fail the test.
            if (retrievedDocuments.hasResult()) {
                logger.info(TESTUTIL.prettyPrint(retrievedDocuments.getDocuments().get(0)));
            }
        } else {
        	logger.info("No metadata found");
        }
	}

   
    @Test
    public void getDocumentMetadataByDocumentUniqueId() throws Exception {
        
        // The get-documents query holds no patient, so the patient id goes to doQuery as a second
        // argument.
        String documentUniqueId = "f98b0f5c-1505-445c-b263-62c6571fda63";
        DocumentConsumer docConsumer = DocumentSharingHelper.getConsumer();


        // The query is created by the consumer and restricted to a single document unique id.
        GetDocumentsQuery query =  docConsumer.createGetDocumentsQuery().setDocumentUniqueIds(new String[] {documentUniqueId});
        
        DocumentMetadataQueryResult queryResult = docConsumer.doQuery(query, new ValueWithAssigningAuthorityImpl(PATIENT_CPR,"2.16.840.1.113883.3.4208.100.2"));
        
        retrieveFirstDocument(docConsumer, queryResult);
    }
    
    @Test
    public void getDocumentMetadataByEntryUUID() throws Exception {
        String entryUUID = "urn:uuid:dc156822-0191-11e5-a2c3-5056a2039d00";

        DocumentConsumer docConsumer = DocumentSharingHelper.getConsumer();

        // This query is built directly from GetDocumentsQueryImpl rather than through the
        // consumer, and it is restricted by entry UUID instead of document unique id.
        GetDocumentsQuery query = new GetDocumentsQueryImpl().setEntryUUIDs(new String[] {entryUUID});
        DocumentMetadataQueryResult queryResult = docConsumer.doQuery(query, new ValueWithAssigningAuthorityImpl(PATIENT_CPR,"2.16.840.1.113883.3.4208.100.2"));
        retrieveFirstDocument(docConsumer, queryResult);
    }
    
}
