/*
 * Unit checks of core rules for queries, errors and retrieve results, built from plain objects
 * with no transport involved. They cover the defaults and half-open service time bounds of a
 * find-documents query, and the rule that a get-documents query takes either unique ids or entry
 * UUIDs. They also cover severity and code filtering in an error list, carrying document ids
 * through an error's context text, and how merging retrieve results decides failure. The error
 * helper at the end builds each error from a standard code and a severity flag.
 */
package dk.dortaren.documentsharing.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dk.dortaren.documentsharing.core.error.DocumentSharingError.ErrorCode;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorImpl;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorListImpl;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.FindDocumentsQueryImpl;
import dk.dortaren.documentsharing.core.query.GetDocumentsQuery;
import dk.dortaren.documentsharing.core.query.GetDocumentsQueryImpl;
import dk.dortaren.documentsharing.core.query.InvalidQueryException;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentImpl;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResultImpl;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.junit.Test;

public class CoreRulesTest {

    @Test
    public void findDocumentsQueryDefaultsAndTimeBounds() {
        FindDocumentsQuery query = new FindDocumentsQueryImpl();
        // A new find query asks only for approved documents, and for neither stable nor on-demand
        // documents until one of them is added.
        assertEquals(Arrays.asList(AvailabilityStatus.APPROVED), query.getStatuses());
        assertFalse(query.isQueryForStableDocuments() || query.isQueryForOnDemandDocuments());

        DateTime from = new DateTime(2015, 1, 13, 7, 0, 0, 0);
        DateTime to = from.plusHours(2);
        // A single time makes a half-open interval: the start time becomes the lower bound of
        // serviceStartTime and the stop time the upper bound of serviceStopTime, with the other
        // ends left null.
        query.setServiceStartTime(from).setServiceStopTime(to);
        assertEquals(from, query.getServiceStartTime().getStart());
        assertNull(query.getServiceStartTime().getEnd());
        assertNull(query.getServiceStopTime().getStart());
        assertEquals(to, query.getServiceStopTime().getEnd());

        // The interval overload keeps both ends. The check compares millis, because Joda's
        // DateTime.equals also compares chronology and zone.
        query.setServiceStartTime(new Interval(from, to));
        assertEquals(to.getMillis(), query.getServiceStartTime().getEnd().getMillis());
    }

    @Test
    public void getDocumentsQueryNeedsUniqueIdsOrEntryUuidsButNotBoth() throws Exception {
        // No ids at all, or both kinds of ids together, each make validate throw; either kind
        // alone passes.
        assertInvalid(new GetDocumentsQueryImpl());
        assertInvalid(new GetDocumentsQueryImpl().setDocumentUniqueIds(new String[] {"1.2"}).setEntryUUIDs(new String[] {"urn:uuid:1"}));
        new GetDocumentsQueryImpl().setDocumentUniqueIds(new String[] {"1.2"}).validate();
        new GetDocumentsQueryImpl().setEntryUUIDs(new String[] {"urn:uuid:1"}).validate();
    }

    private void assertInvalid(GetDocumentsQuery query) {
        // Fails the test unless validate throws InvalidQueryException; an unchecked exception of
        // another type propagates and fails the test too.
        try {
            query.validate();
            fail("expected InvalidQueryException");
        } catch (InvalidQueryException e) {
            // expected
        }
    }

    @Test
    public void errorListFiltersBySeverityAndCode() {
        DocumentSharingErrorListImpl errors = new DocumentSharingErrorListImpl();
        assertFalse(errors.hasErrorsOrWarnings());
        // A warning (severity flag false) counts for hasErrorsOrWarnings but not for hasErrors.
        errors.add(error(ErrorCode.UnknownCommunity, false));
        assertTrue(errors.hasErrorsOrWarnings());
        assertFalse(errors.hasErrors());
        errors.add(error(ErrorCode.UnknownRepositoryId, true));
        errors.add(error(ErrorCode.UnknownCommunity, true));

        assertTrue(errors.hasErrors());
        // With one warning and two errors, getErrors gives 2 and getAll gives 3. The code filter
        // ignores severity, so UnknownCommunity matches the warning and one error, 2 in all; a
        // code never added gives 0.
        assertEquals(2, errors.getErrors().size());
        assertEquals(3, errors.getAll().size());
        assertEquals(2, errors.getErrorsOrWarnings(ErrorCode.UnknownCommunity).size());
        assertEquals(0, errors.getErrorsOrWarnings(ErrorCode.RepositoryError).size());
    }

    @Test
    public void errorContextCarriesTheDocumentIds() {
        DocumentSharingErrorImpl error = error(ErrorCode.UnknownRepositoryId, true);
        // The three ids are written into the error's code context, which is all the parsed copy
        // below receives besides the code string.
        error.setDocumentUniqueIdFromContext("doc1");
        error.setHomeCommunityIdFromContext("1.2.3");
        error.setRepositoryUniqueIdFromContext("1.2.3.4");
        assertEquals("XDSUnknownRepositoryId", error.getErrorCode());

        // A fresh error given only the code string and the context text, as when reading a
        // response, maps the string back to the enum and recovers each id from the text.
        DocumentSharingErrorImpl parsed = new DocumentSharingErrorImpl();
        parsed.setErrorCode("XDSUnknownRepositoryId");
        parsed.setErrorCodeContext(error.getErrorCodeContext());
        assertEquals(ErrorCode.UnknownRepositoryId, parsed.getStandardErrorCode());
        assertEquals("doc1", parsed.getDocumentUniqueIdFromContext());
        assertEquals("1.2.3", parsed.getHomeCommunityIdFromContext());
        assertEquals("1.2.3.4", parsed.getRepositoryUniqueIdFromContext());
    }

    @Test
    public void mergedRetrieveResultFailsOnlyWhenNothingCameBack() {
        RetrievedDocumentsResultImpl merged = new RetrievedDocumentsResultImpl();
        RetrievedDocumentsResultImpl failed = new RetrievedDocumentsResultImpl();
        failed.addErrorRepositoryWithContext("unreachable");
        failed.setFilteredByConsent(true);

        // Merging a failed result into an empty one leaves it failed with no documents, and
        // carries the consent-filter flag over.
        merged.merge(failed);
        assertTrue(merged.isStatusFailed());
        assertFalse(merged.hasResult());
        assertTrue(merged.isFilteredByConsent());

        RetrievedDocumentsResultImpl success = new RetrievedDocumentsResultImpl();
        success.add(new RetrievedDocumentImpl());
        // Once one document has arrived the merged result stays successful, even after a second
        // failed merge. The consent flag stays set, and the repository error from each failed
        // merge is kept, giving 2.
        merged.merge(success);
        merged.merge(failed);
        assertFalse(merged.isStatusFailed());
        assertTrue(merged.hasResult());
        assertTrue(merged.isFilteredByConsent());
        assertEquals(2, merged.getDocumentSharingErrorList().getErrors().size());
    }

    /**
     * severityError true makes an error and false a warning, which the severity filtering test
     * above depends on.
     */
    private DocumentSharingErrorImpl error(ErrorCode code, boolean severityError) {
        DocumentSharingErrorImpl error = new DocumentSharingErrorImpl();
        error.setStandardErrorCode(code);
        error.setSeverityError(severityError);
        return error;
    }
}
