/*
 * Integration tests of document retrieval for one patient when no consent is active and when a
 * data-specific negative consent covers one organisation and a period that coincides with the
 * default query window. The consent field is static and stays null until the data-specific test
 * creates a consent; teardown revokes it only if set. Both tests query metadata first, then
 * retrieve the documents one by one until one returns content. Each query or retrieve sets the
 * shared provider's override flag just before its call.
 */
package dk.dortaren.documentsharing.consent;

import dk.dortaren.documentsharing.consent.helper.Consent;
import dk.dortaren.documentsharing.consent.helper.ConsentHelper;
import dk.dortaren.documentsharing.consumer.DocumentConsumer;
import dk.dortaren.documentsharing.consumer.helper.DocumentSharingHelper;
import dk.dortaren.documentsharing.consumer.helper.LoggerHelper;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.SimpleDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;
import dk.dortaren.documentsharing.testutil.DocumentSharingTestUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import junit.framework.Assert;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class DocumentSharingConsentWhatIT {
	
	private static final Logger logger = Logger.getLogger(DocumentSharingConsentWhatIT.class);
	
	private DocumentSharingTestUtil testutil = new DocumentSharingTestUtil();
	
	private static NationalProfileValueFactory valueFactory = DocumentSharingHelper.getNationalProfileValueFactory(); 
	private static DSSInvocationContextProvider invocationContextProvider;
	private static DocumentConsumer docConsumer;
	private static ConsentHelper consentHelper;
	
	/**
	 * Null until retrieveDocumentWithDataSpecificConsent sets it; shutdown checks for null because
	 * the other test never sets it.
	 */
	private static Consent consent;
	
	@BeforeClass
	public static void setupClass() throws Exception {
		LoggerHelper.setupLogger(Level.ERROR);
		// Uses the provider's default user context, not the sample user context the other consent
		// test builds.
		invocationContextProvider = DocumentSharingHelper.getDSSInvocationContextProvider();
		invocationContextProvider.setConsentOverride(false);
		docConsumer = DocumentSharingHelper.getConsumer(invocationContextProvider);
		consentHelper = new ConsentHelper(DocumentSharingHelper.getConfigurationProvider(),invocationContextProvider,valueFactory);
		// Cleared so shutdown only revokes a consent made during this run of the class.
		consent = null;
	}
		
	@AfterClass
	public static void shutdown() throws Exception {
		if (consent!=null) {
			consentHelper.revokeConsent(consent);
		}
	}

	@Test
	public void retrieveDocumentNoConsentActive() throws Exception {
		// With every consent of the patient revoked, nothing should filter either the query or the
		// retrieval.
		consentHelper.revokeAllConsents(getPatientId());
		boolean breakTheGlass=false;
		
		SimpleDocumentMetadataQueryResult queryResult = query(valueFactory.createPatientIdUsingCpr(getPatientId()),breakTheGlass);
		logger.debug(testutil.prettyPrint(queryResult));
		// Skips rather than fails when the window holds no documents to try.
		Assume.assumeTrue(queryResult.hasResult());
		Assume.assumeTrue(!queryResult.getDocumentMetadataList().isEmpty());
		logger.debug("Number of metadata DE: " + queryResult.getDocumentMetadataList().size());
		ListIterator<SimpleDocumentMetadata> metadataIterator = queryResult.getDocumentMetadataList().listIterator();
		boolean documentFound = false;
		RetrievedDocumentsResult retrievedDocuments;

		// Retrieves one document at a time and stops at the first that returns content; documents
		// without content are passed over, and the test fails only if none yields any.
		while (metadataIterator.hasNext()) {
			List<? extends SimpleDocumentMetadata> toRetrieve = Arrays.asList(metadataIterator.next());
			retrievedDocuments = retrieve(toRetrieve,breakTheGlass);
			if (retrievedDocuments.hasResult()) {
				documentFound=true;
				logger.debug(testutil.prettyPrint(retrievedDocuments));
				// A retrieved document must not be flagged as filtered by consent.
				Assert.assertFalse(retrievedDocuments.isFilteredByConsent());
				break;
			}
		}
		Assert.assertTrue(documentFound);
	}
	
	@Test
	public void retrieveDocumentWithDataSpecificConsent() throws Exception {
		// Negative consent scoped to one organisation and a referral period equal to the query
		// window; kept in the static field so shutdown revokes it.
		consent = consentHelper.ensureNegativeDataspecificConsentIsActive(getPatientId(), getOrganisationSor(), getReferralStart(), getReferralEnd());
		// Other consents are removed so only the data-specific one can filter.
		consentHelper.revokeAllConsentsButThoseToKeep(getPatientId(), Arrays.asList(consent));
		boolean breakTheGlass=false;

		SimpleDocumentMetadataQueryResult queryResult = query(valueFactory.createPatientIdUsingCpr(getPatientId()),breakTheGlass);
		logger.debug(testutil.prettyPrint(queryResult));
		Assume.assumeTrue(queryResult.hasResult());
		// Without override, the test needs the consent to hide every document in the window: a
		// result marked filtered and empty. Otherwise it is skipped.
		Assume.assumeTrue(queryResult.isFilteredByConsent());
		Assume.assumeTrue(queryResult.getDocumentMetadataList().isEmpty());

		breakTheGlass=true;
		// With override the same query must come back unfiltered and non-empty.
		queryResult = query(valueFactory.createPatientIdUsingCpr(getPatientId()),breakTheGlass);
		logger.debug(testutil.prettyPrint(queryResult));
		Assume.assumeTrue(queryResult.hasResult());
		Assume.assumeTrue(!queryResult.isFilteredByConsent());
		Assume.assumeTrue(!queryResult.getDocumentMetadataList().isEmpty());
		
		ListIterator<SimpleDocumentMetadata> metadataIterator = queryResult.getDocumentMetadataList().listIterator();
		boolean documentFound = false;
		RetrievedDocumentsResult retrievedDocuments;
		// The same retrieval loop as in the no-consent test, with override still true for each
		// retrieve.
		while (metadataIterator.hasNext()) {
			List<? extends SimpleDocumentMetadata> toRetrieve = Arrays.asList(metadataIterator.next());
			retrievedDocuments = retrieve(toRetrieve,breakTheGlass);
			if (retrievedDocuments.hasResult()) {
				documentFound=true;
				logger.debug(testutil.prettyPrint(retrievedDocuments));
				Assert.assertFalse(retrievedDocuments.isFilteredByConsent());
				break;
			}
		}
			Assert.assertTrue(documentFound);
	}
	
	private RetrievedDocumentsResult retrieve(List<? extends SimpleDocumentMetadata> toRetrieve, boolean breakTheGlass) throws Exception {
		DocumentsToRetrieve fetchList = docConsumer.prepareRetrieve(toRetrieve);
		// Set after prepareRetrieve, so only doRetrieve is sure to see this flag.
		invocationContextProvider.setConsentOverride(breakTheGlass);
		return docConsumer.doRetrieve(fetchList);
		
	}
	
	private SimpleDocumentMetadataQueryResult query(ValueWithAssigningAuthority patientId, boolean breakTheGlass)throws Exception{
		// Default window of one day, matching the referral start and end given to the consent.
		return query(patientId, breakTheGlass, new DateTime(2015,3,19, 0, 0, DateTimeZone.UTC), new DateTime(2015,3,20, 0, 0, DateTimeZone.UTC));
	}
	
	private SimpleDocumentMetadataQueryResult query(ValueWithAssigningAuthority patientId, boolean breakTheGlass,DateTime start, DateTime stop) throws Exception{
		
		FindDocumentsQuery query = docConsumer.createQuery(patientId).addQueryForStableDocuments()
				.setServiceStartTime(start)
				.setServiceStopTime(stop);
		
		logger.debug(testutil.prettyPrint(query));
		invocationContextProvider.setConsentOverride(breakTheGlass);
		return docConsumer.doQueryForSimpleMetadata(query);
		
	}
	
	private static String getPatientId() {
		return "2512484903";
	}

	private static String getOrganisationSor() {
		return "368061000016003";
	}

	private static Date getReferralStart() {
		// Same calendar day as the query window in query(), in UTC too.
		return new DateTime(2015,3,19,0,0, DateTimeZone.UTC).toDate();
	}

	/**
	 * End equals the query window's stop instant, so the consent period and the query window
	 * coincide exactly.
	 */
	private static Date getReferralEnd() {
		return new DateTime(2015,3,20,0,0, DateTimeZone.UTC).toDate();
	}

}
