/*
 * Checks that the document consumer falls back to one request per document when a retrieve for
 * several documents fails, and merges the single answers into one result. The stub sender stands
 * in for a repository that answers single-document requests only, and records the size of every
 * request it receives in requestSizes. The test then compares those sizes with the expected order
 * of calls and checks the merged result.
 */
package dk.dortaren.documentsharing.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.retrieve.PreliminaryRetrievedDocumentsResult;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentImpl;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResultImpl;
import dk.dortaren.documentsharing.id.IdImpl;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;
import dk.dortaren.documentsharing.xds.impl.RetrieveDocumentSetResponseBuilder;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DocumentConsumerImplTest {

    /**
     * Number of document requests in each call to the stub, in call order. JUnit builds a new
     * instance for each test method, so the list starts empty for every test.
     */
    private List<Integer> requestSizes = new ArrayList<Integer>();

    /**
     * A repository that fails every request for more than one document, and answers a request for
     * one document with it.
     */
    private DocumentRetrieveSender retrieveSender = new DocumentRetrieveSender() {
        @Override
        public RetrieveDocumentSetResponseType sendRetrieve(RetrieveDocumentSetRequestType request, ValueWithAssigningAuthority patientId) {
            // Recorded before answering, so the failed batch call is counted as well.
            requestSizes.add(request.getDocumentRequest().size());
            RetrievedDocumentsResultImpl answer = new RetrievedDocumentsResultImpl();
            // A request for more than one document gets only a repository error and no document,
            // so the batch comes back with nothing retrieved.
            if (request.getDocumentRequest().size() > 1) {
                answer.addErrorRepositoryWithContext("Only one document a call");
            } else {
                RetrievedDocumentImpl document = new RetrievedDocumentImpl();
                // The single answered document echoes the requested unique id and repository id,
                // so the test can tell which document ended up at which position.
                document.setDocumentUniqueId(new IdImpl(request.getDocumentRequest().get(0).getDocumentUniqueId()));
                document.setRepositoryUniqueId(request.getDocumentRequest().get(0).getRepositoryUniqueId());
                answer.add(document);
            }
            return new RetrieveDocumentSetResponseBuilder().buildSetResponse(answer);
        }

        @Override
        public void addServiceSpecificResults(RetrieveDocumentSetResponseType result, PreliminaryRetrievedDocumentsResult ret) {
        }
    };

    @Test
    public void fallsBackToOneRetrieveADocumentWhenAllFailTogether() throws Exception {
        DocumentConsumer consumer = new DocumentConsumerImpl(null, retrieveSender);

        RetrievedDocumentsResult result = consumer.doRetrieve(consumer.prepareRetrieve(Arrays.asList(metadata("doc1"), metadata("doc2"))));

        // Expected trace: one call with both documents (size 2) fails, then one call each for doc1
        // and doc2 (sizes 1 and 1).
        assertEquals(Arrays.asList(2, 1, 1), requestSizes);
        assertFalse(result.isStatusFailed());
        // The single answers are merged in request order, so doc2 sits at index 1; the failed
        // batch leaves nothing unreachable once both singles succeed.
        assertEquals(2, result.getDocuments().size());
        assertEquals(new IdImpl("doc2"), result.getDocuments().get(1).getDocumentUniqueId());
        assertTrue(result.getUnreachableDocuments().isEmpty());
    }

    private SimpleDocumentMetadata metadata(String documentUniqueId) {
        // The second argument is read as the repository unique id, which the stub copies into its
        // answer.
        SimpleDocumentMetadataImpl metadata = new SimpleDocumentMetadataImpl("1.2", "1.2.3");
        metadata.setDocumentUniqueId(new IdImpl(documentUniqueId));
        metadata.setPatientId(new NationalProfileValueFactory().createPatientIdUsingCpr("2105669994"));
        return metadata;
    }
}
