/*
 * Integration test checking that a retrieve aimed at a repository id the service does not
 * recognise comes back as a failed result carrying an error-severity entry, instead of throwing.
 * The request is a nice mock built by prepareRetrieve around one metadata entry, and it is sent
 * through the shared consumer from DocumentSharingHelper. Logging to a file is set up once for the
 * class before the test runs.
 */
package dk.dortaren.documentsharing.consumer;

import dk.dortaren.documentsharing.consumer.helper.DocumentSharingHelper;
import dk.dortaren.documentsharing.consumer.helper.LoggerHelper;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.id.IdImpl;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ErrorsIT {

    private final static Logger logger = Logger.getLogger(ErrorsIT.class);

    private static final String PATIENT_CPR = "2105669994";

    @BeforeClass
    public static void setupClass() throws Exception {
        LoggerHelper.setupLogger(Level.ERROR, "target/ErrorsIT.log");
    }

    @Test
    public void retrieveDocumentFromUnknownRepositoryFails() throws Exception {
        // The home community id is null and the repository id is a string the service is not
        // expected to know, so the request should fail at the repository step.
        DocumentsToRetrieve toRetrieve = prepareRetrieve(DocumentSharingHelper.getNationalProfileValueFactory().createPatientIdUsingCpr(PATIENT_CPR), null, "bogus repositoryUniqueId", "documentUniqueId");
        RetrievedDocumentsResult result = DocumentSharingHelper.getConsumer().doRetrieve(toRetrieve);
        // A failed retrieve is expected to yield no result, a failed status and at least one
        // error; get(0) relies on hasErrors having been checked just before it.
        Assert.assertFalse(result.hasResult());
        Assert.assertTrue(result.isStatusFailed());
        Assert.assertTrue(result.getDocumentSharingErrorList().hasErrors());
        Assert.assertTrue(result.getDocumentSharingErrorList().getErrors().get(0).isSeverityError());
    }

    /**
     * Builds a DocumentsToRetrieve whose metadata list holds exactly one entry made from the given
     * patient, home community, repository and document ids.
     */
    private DocumentsToRetrieve prepareRetrieve(ValueWithAssigningAuthority patientId, String homeCommunityId,
            String repositoryUniqueId, String documentId) {
        SimpleDocumentMetadataImpl docToRetrieve = new SimpleDocumentMetadataImpl(homeCommunityId, repositoryUniqueId);
        docToRetrieve.setDocumentUniqueId(new IdImpl(documentId));
        docToRetrieve.setPatientId(patientId);

        List<SimpleDocumentMetadata> docToRetrieveList = Arrays.asList(docToRetrieve);
        // A nice mock returns null, zero or false for calls that are not recorded below, so the
        // consumer can read other members without the mock throwing.
        DocumentsToRetrieve toRetrieve = EasyMock.createNiceMock(DocumentsToRetrieve.class);
        // anyTimes lets the consumer read the metadata list repeatedly, while getPatientId is
        // recorded for a single call.
        EasyMock.expect(toRetrieve.getDocumentMetadataList()).andReturn(docToRetrieveList).anyTimes();
        EasyMock.expect(toRetrieve.getPatientId()).andReturn(patientId);
        // Until replay is called, calls on the mock only record expectations; after it, they
        // return the recorded answers.
        EasyMock.replay(toRetrieve);
        return toRetrieve;
    }

}
