/*
 * Stands in for DocumentRetriever by running each requested metadata entry through a
 * ProviderFilter built from the injected ProviderConfiguration. Each entry that passes becomes a
 * fixed plain-text document carrying that entry's unique id, home community id and repository id,
 * and each rejected entry contributes its DocumentSharingError instead. The result is marked
 * failed unless hasResult holds and at least one document was produced.
 */
package dk.dortaren.documentsharing.provider;

import dk.dortaren.documentsharing.core.error.DocumentSharingError;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentImpl;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResultImpl;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.provider.impl.ProviderConfiguration;
import dk.dortaren.documentsharing.provider.impl.ProviderFilter;

public class TestDocumentRetriever implements DocumentRetriever {
    /**
     * Package-private field, read each time a filter is built and exposed by
     * getProviderConfiguration.
     */
    ProviderConfiguration providerConfiguration;
    public TestDocumentRetriever(ProviderConfiguration providerConfiguration) {
        this.providerConfiguration = providerConfiguration;
    }

    @Override
    public RetrievedDocumentsResult retrieveDocuments(DocumentsToRetrieve documentsToRetrieve, DSSInvocationContext invocationContext) {
        RetrievedDocumentsResultImpl result = new RetrievedDocumentsResultImpl();

        // A new filter is built on every call from the current field, so it always reflects the
        // configuration the retriever holds at that moment.
        ProviderFilter filter = new ProviderFilter(providerConfiguration);
        if( documentsToRetrieve != null) {
            for (SimpleDocumentMetadata documentMetadata : documentsToRetrieve.getDocumentMetadataList()) {
                DocumentSharingError error = filter.filter(documentMetadata);
                if(error == null) {
                    RetrievedDocumentImpl document = new RetrievedDocumentImpl();
                    // Every document gets the same four bytes; the tests compare only the ids.
                    document.setDocument("1234".getBytes());
                    document.setDocumentUniqueId(documentMetadata.getDocumentUniqueId());
                    document.setHomeCommunityId(documentMetadata.getHomeCommunityId());
                    document.setMimeType("text/plain");
                    document.setRepositoryUniqueId(documentMetadata.getRepositoryUniqueId());
                    result.add(document);
                }
                else {
                    // One error per rejected entry, appended in request order.
                    result.getDocumentSharingErrorList().add(error);
                }
            }
        }else {
            // A null request raises an exception instead of returning an empty failed result.
            throw new NullPointerException("DocumentsToRetrieve is null");
        }
        // FAILED should only be returned if all fetches fails.
        // If anything was retrieved we use Partial success
        if (result.hasResult())
            result.setStatusFailed((result.getDocuments().isEmpty()));
        else
            result.setStatusFailed(true);

        // For partialSuccessTest's one accepted and two rejected entries, the document list is
        // non-empty, so failed is false whenever hasResult holds.
        return result;
    }

    public ProviderConfiguration getProviderConfiguration() {
        return providerConfiguration;
    }
}
