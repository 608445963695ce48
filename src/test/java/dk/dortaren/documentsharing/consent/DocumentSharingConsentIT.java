/*
 * Integration tests against a live document-sharing service that check how a patient's negative
 * consent toward the logged-in healthcare professional affects queries and retrievals, with and
 * without the break-the-glass override. Class setup makes that negative consent the patient's only
 * consent, and teardown revokes it. The consumer and the consent helper share one invocation
 * context provider, whose override flag is the shared state. Each query or retrieve helper sets
 * that flag just before its service call, and @Before resets it to false between tests.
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
import dk.dortaren.documentsharing.docsharingservices.DSSUserContextProviderDGWSSample;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSUserContextProvider;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;
import dk.dortaren.documentsharing.testutil.DocumentSharingTestUtil;

import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DocumentSharingConsentIT {
	
	private static final Logger logger = Logger.getLogger(DocumentSharingConsentIT.class);
	
	/**
	 * Used only to pretty-print queries and results into the debug log.
	 */
	private DocumentSharingTestUtil testutil = new DocumentSharingTestUtil();
		
	/**
	 * User id from the sample user context; the negative consent is created against this
	 * professional.
	 */
	private static String healthcare_professional_cpr;
	
	private static NationalProfileValueFactory valueFactory = DocumentSharingHelper.getNationalProfileValueFactory(); 
	/**
	 * One provider serves both docConsumer and consentHelper, so setConsentOverride changes the
	 * behaviour of every later call either of them makes.
	 */
	private static DSSInvocationContextProvider invocationContextProvider;
	private static DocumentConsumer docConsumer;
	private static ConsentHelper consentHelper;
	private static Consent consent;
	
	@BeforeClass
	public static void setupClass() throws Exception {
		LoggerHelper.setupLogger(Level.ERROR);
		DSSUserContextProvider userContextProvider = new DSSUserContextProviderDGWSSample(DocumentSharingHelper.getConfigurationProvider());
		invocationContextProvider = DocumentSharingHelper.getDSSInvocationContextProvider(userContextProvider);
		// Starts without override so the consent setup below and the first query run under normal
		// consent checks.
		invocationContextProvider.setConsentOverride(false);
		healthcare_professional_cpr = userContextProvider.getUserId();
		docConsumer = DocumentSharingHelper.getConsumer(invocationContextProvider);
		consentHelper = new ConsentHelper(DocumentSharingHelper.getConfigurationProvider(),invocationContextProvider,new NationalProfileValueFactory());
		// The returned consent is kept in a static field so shutdown can revoke exactly this one.
		consent = consentHelper.ensureNegativeConsentIsActive(getPatientId(), healthcare_professional_cpr);
		// Revoking every other consent of the patient leaves this negative consent as the only one
		// that decides the outcomes the tests assert.
		consentHelper.revokeAllConsentsButThoseToKeep(getPatientId(), Arrays.asList(consent));
		
	}
		
	@AfterClass
	public static void shutdown() throws Exception {
		// Only the consent from setup is revoked here; consents removed in setupClass are not
		// restored.
		consentHelper.revokeConsent(consent);
	}
	
	@Before
	public void setupTest() throws Exception {
		// The query and retrieve helpers leave the flag at whatever they last set, so without this
		// reset a break-the-glass test would carry its override into the next test.
		invocationContextProvider.setConsentOverride(false);
	}
	
	@Test
	public void queryFilteredByConsentWhenNegativeConsentApplies() throws Exception {
		boolean breakTheGlass=false;
		SimpleDocumentMetadataQueryResult queryResult = query(valueFactory.createPatientIdUsingCpr(getPatientId()),breakTheGlass);
		logger.debug(testutil.prettyPrint(queryResult));
		// Without override the service is expected to still answer, but with an empty list marked
		// as filtered by consent.
		Assert.assertTrue(queryResult.hasResult());
		Assert.assertTrue(queryResult.getDocumentMetadataList().isEmpty());
		Assert.assertTrue(queryResult.isFilteredByConsent());
	}
	
	@Test
	public void queryNotFilteredWhenOverridingNegativeConsent() throws Exception {
		boolean breakTheGlass=true;
		SimpleDocumentMetadataQueryResult queryResult = query(valueFactory.createPatientIdUsingCpr(getPatientId()),breakTheGlass);
		logger.debug(testutil.prettyPrint(queryResult));
		Assert.assertTrue(queryResult.hasResult());
		// With override only the filtered flag is checked; the list may be empty if the default
		// window holds no documents.
		Assert.assertFalse(queryResult.isFilteredByConsent());
	}
	
	@Test
	public void documentNotRetrievedWhenNegativeConsentApplies() throws Exception {
		boolean breakTheGlass=true;

		// This test uses its own window of about a day and a half instead of query's default
		// three-day window.
		DateTime start = new DateTime(2015,2,15, 0, 0, DateTimeZone.UTC);
		DateTime stop = new DateTime(2015,2,16, 8, 35, DateTimeZone.UTC);
		// Queried with override so the negative consent cannot hide the metadata needed for the
		// retrieve step.
		SimpleDocumentMetadataQueryResult queryResult = query(valueFactory.createPatientIdUsingCpr(getPatientId()),breakTheGlass, start, stop);
		logger.debug(testutil.prettyPrint(queryResult));
		logger.debug("Count: " + queryResult.getDocumentMetadataList().size());		
		// Assume skips the test rather than failing it when the window holds no documents;
		// getFirst needs at least one entry.
		Assume.assumeTrue(queryResult.hasResult());
		Assume.assumeTrue(!queryResult.getDocumentMetadataList().isEmpty());
		// Retrieval runs without override, so the negative consent must block it: no result, and
		// the filtered flag set.
		breakTheGlass=false;
		RetrievedDocumentsResult retrievedDocuments = retrieve(getFirst(queryResult),breakTheGlass);
		logger.debug(testutil.prettyPrint(retrievedDocuments));
		Assert.assertFalse(retrievedDocuments.hasResult());
		Assert.assertTrue(retrievedDocuments.isFilteredByConsent());	
	}
	
	@Test
	public void documentRetrievedWhenOverridingNegativeConsent() throws Exception {
		boolean breakTheGlass=true;
		SimpleDocumentMetadataQueryResult queryResult = query(valueFactory.createPatientIdUsingCpr(getPatientId()),breakTheGlass);
		logger.debug(testutil.prettyPrint(queryResult));
		Assume.assumeTrue(queryResult.hasResult());
		Assume.assumeTrue(!queryResult.getDocumentMetadataList().isEmpty());
		List<? extends SimpleDocumentMetadata> toRetrieve = getFirst(queryResult);
		RetrievedDocumentsResult retrievedDocuments = retrieve(toRetrieve,breakTheGlass);
		logger.debug(testutil.prettyPrint(retrievedDocuments));
		// An override retrieve may still fail at the repository; then the error list must be
		// non-empty and the first unreachable document must carry the same document and repository
		// ids as the one requested.
		if (!retrievedDocuments.isStatusFailed()) {
			Assert.assertTrue(retrievedDocuments.hasResult());
		} else {
			Assert.assertFalse(retrievedDocuments.getDocumentSharingErrorList().getAll().isEmpty());
			Assert.assertEquals(toRetrieve.get(0).getDocumentUniqueId(), retrievedDocuments.getUnreachableDocuments().get(0).getDocumentUniqueId());
			Assert.assertEquals(toRetrieve.get(0).getRepositoryUniqueId(), retrievedDocuments.getUnreachableDocuments().get(0).getRepositoryUniqueId());
		}
		// Whichever branch ran, consent must not be the reason for the outcome.
		Assert.assertFalse(retrievedDocuments.isFilteredByConsent());	
	}

	@Test
	public void consentAddedAndRevokedByHelpersThatFetchedNothing() throws Exception {
		// A different patient from getPatientId, so the setup consent does not interfere; the size
		// check of 1 presumes this patient has no consents beforehand.
		String patientId = "2512484916";
		// Newly built helpers that have fetched nothing for this patient do the add and the
		// revoke, while the shared helper does the reads.
		new ConsentHelper(DocumentSharingHelper.getConfigurationProvider(), invocationContextProvider, valueFactory).addNegativeConsent(patientId);
		List<Consent> added = consentHelper.getConsents(patientId);
		Assert.assertEquals(1, added.size());
		new ConsentHelper(DocumentSharingHelper.getConfigurationProvider(), invocationContextProvider, valueFactory).revokeConsent(added.get(0));
		Assert.assertTrue(consentHelper.getConsents(patientId).isEmpty());
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list, so callers assume non-empty first; wraps
	 * the first entry in a one-element list because prepareRetrieve takes a list.
	 */
	private List<? extends SimpleDocumentMetadata> getFirst(SimpleDocumentMetadataQueryResult queryResult) {
		return Arrays.asList(queryResult.getDocumentMetadataList().get(0));
	}
	
	private static String getPatientId() {
		return "2105669994";
	}
	
	private SimpleDocumentMetadataQueryResult query(ValueWithAssigningAuthority patientId, boolean breakTheGlass,DateTime start, DateTime stop) throws Exception{
		
		// Builds a find-documents query for stable documents whose service time lies between start
		// and stop.
		FindDocumentsQuery query = docConsumer.createQuery(patientId).addQueryForStableDocuments()
				.setServiceStartTime(start)
				.setServiceStopTime(stop);
		
		logger.debug(testutil.prettyPrint(query));
		// The override is set after building the query and right before the call, so it governs
		// this query.
		invocationContextProvider.setConsentOverride(breakTheGlass);
		return docConsumer.doQueryForSimpleMetadata(query);
		
	}
	
	private SimpleDocumentMetadataQueryResult query(ValueWithAssigningAuthority patientId, boolean breakTheGlass)throws Exception{
		
		// Default window of three days for tests that do not pass their own.
		return query(patientId, breakTheGlass, new DateTime(2015,2,24, 0, 0, DateTimeZone.UTC), new DateTime(2015,2,27, 0, 0, DateTimeZone.UTC));
	}
	
	private RetrievedDocumentsResult retrieve(List<? extends SimpleDocumentMetadata> toRetrieve, boolean breakTheGlass) throws Exception {
		// prepareRetrieve runs with whatever flag the previous call left; the flag given here is
		// set just before doRetrieve.
		DocumentsToRetrieve fetchList = docConsumer.prepareRetrieve(toRetrieve);
		invocationContextProvider.setConsentOverride(breakTheGlass);
		return docConsumer.doRetrieve(fetchList);
		
	}
}
