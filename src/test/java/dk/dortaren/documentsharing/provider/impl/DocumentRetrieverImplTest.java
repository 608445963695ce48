/*
 * Checks that the built-in document provider answers a retrieve for one of its own documents with
 * a generated PHMR document for the requested patient. The repository id of the request is taken
 * from the retriever's own configuration, so the request names the repository it serves.
 */
package dk.dortaren.documentsharing.provider.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieveImpl;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.id.IdImpl;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;

import java.util.Arrays;

import org.junit.Test;

public class DocumentRetrieverImplTest {

    @Test
    public void returnsAPhmrDocumentOfThePatient() {
        DocumentRetrieverImpl retriever = new DocumentRetrieverImpl();
        ProviderConfiguration configuration = retriever.getProviderConfiguration();
        assertEquals("1.2.208.176.43210.8.1", configuration.getHomeCommunityId());

        RetrievedDocumentsResult result = retriever.retrieveDocuments(new DocumentsToRetrieveImpl(Arrays.asList(
                metadata("doc1", configuration.getRepositoryUniqueId()))), null);

        assertFalse(result.isStatusFailed());
        assertEquals(1, result.getDocuments().size());
        assertEquals(new IdImpl("doc1"), result.getDocuments().get(0).getDocumentUniqueId());
        String document = new String(result.getDocuments().get(0).getDocument());
        // The document text is the assert message, so a failure shows the generated XML. The
        // patient id must appear as an extension attribute, and the title is built from the
        // document unique id.
        assertTrue(document, document.contains("extension=\"2105669994\"") && document.contains("<title>PHMR doc1</title>"));
    }

    private SimpleDocumentMetadata metadata(String documentUniqueId, String repositoryUniqueId) {
        // The home community id matches the configured one asserted above.
        SimpleDocumentMetadataImpl metadata = new SimpleDocumentMetadataImpl("1.2.208.176.43210.8.1", repositoryUniqueId);
        metadata.setDocumentUniqueId(new IdImpl(documentUniqueId));
        metadata.setPatientId(new NationalProfileValueFactory().createPatientIdUsingCpr("2105669994"));
        return metadata;
    }
}
