package dk.dortaren.documentsharing.consumer;

import dk.dortaren.documentsharing.consumer.helper.DocumentSharingHelper;
import dk.dortaren.documentsharing.consumer.helper.LoggerHelper;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.CodedValueImpl;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.SimpleDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.testutil.DocumentSharingTestUtil;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Integration test against a live document sharing service; outcomes depend on what the service
 * holds for this patient.
 */
public class OnDemandIT {

	private static final Logger logger = Logger.getLogger(OnDemandIT.class);
	private DocumentSharingTestUtil testutil = new DocumentSharingTestUtil();

	
	private static final String TEST_PATIENT_WITH_ONDEMAND_DOCS = "2512484916";

	
	@BeforeClass
	public static void setupClass() throws Exception {
		// This class's logger sits under "dk.dortaren.documentsharing", so it inherits ERROR and its
		// debug output is dropped unless the level is lowered.
		LoggerHelper.setupLogger(Level.ERROR, "target/OnDemandIT.log");
	}
	
	@Test
	public void findOnDemandDocuments() throws Exception {
		DocumentConsumer docConsumer = DocumentSharingHelper.getConsumer();
		
		// Search for on-demand documents with a service start time from the given date
		FindDocumentsQuery query = docConsumer.createQuery(DocumentSharingHelper.getNationalProfileValueFactory().createPatientIdUsingCpr(TEST_PATIENT_WITH_ONDEMAND_DOCS))
				.addQueryForOnDemandDocuments()
				.setServiceStartTime(new DateTime(2014,2,27,10,40,56,0));
		// The prettyPrint argument is built even when debug output is dropped.
		logger.debug(testutil.prettyPrint(query));
		
		SimpleDocumentMetadataQueryResult queryResult = docConsumer.doQueryForSimpleMetadata(query);
		
		// This test will succeed if there are some document matching our search criteria
		logger.debug(testutil.prettyPrint(queryResult));
		// An empty result fails this test, whereas the next test skips or passes quietly.
		Assert.assertTrue(queryResult.hasDocumentMetadata());
	}
	
	@Test
	public void findAndRetrieveSingleOnDemandDocument() throws Exception {
		DocumentConsumer docConsumer = DocumentSharingHelper.getConsumer();
		
		// Search for on-demand documents with the given event code and a service start time from the given date
		FindDocumentsQuery query = docConsumer.createQuery(DocumentSharingHelper.getNationalProfileValueFactory().createPatientIdUsingCpr(TEST_PATIENT_WITH_ONDEMAND_DOCS))
				.addQueryForOnDemandDocuments()
				.addEventCode(new CodedValueImpl("BOHA0", "2.16.840.1.113883.3.4208.100.5", "Antikoagulationsbehandling"))
				.setServiceStartTime(new DateTime(2014,2,27,10,40,56,0));
		DocumentMetadataQueryResult queryResult = docConsumer.doQuery(query);

		logger.debug(testutil.prettyPrint(queryResult));
		// With no metadata the test passes without retrieving anything; getFirst would otherwise
		// skip it through Assume.
		if (queryResult.hasDocumentMetadata()) {
			List<? extends SimpleDocumentMetadata> firstMetadata = DocumentSharingHelper.getFirst(queryResult, 1);
			logger.debug(testutil.prettyPrint(firstMetadata.get(0)));
			DocumentsToRetrieve fetchList = docConsumer.prepareRetrieve(firstMetadata);
			logger.debug(testutil.prettyPrint(fetchList));
			RetrievedDocumentsResult retrievedDocuments = docConsumer.doRetrieve(fetchList);
			logger.debug(testutil.prettyPrint(retrievedDocuments));
			// Retrieval is only logged, never asserted.
			if (retrievedDocuments.hasResult()) {
				logger.debug(testutil.prettyPrint(retrievedDocuments.getDocuments().get(0)));
			}
		}
	}

}
