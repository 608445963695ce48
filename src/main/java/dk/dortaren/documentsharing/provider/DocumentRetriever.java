/*
 * Contract used to fetch the documents named in a parsed retrieve request, and to supply the
 * configuration that ProviderRequestHandlerImpl turns into a ProviderFilter.
 */
package dk.dortaren.documentsharing.provider;

import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.provider.impl.ProviderConfiguration;

public interface DocumentRetriever {
    RetrievedDocumentsResult retrieveDocuments(DocumentsToRetrieve documentsToRetrieve, DSSInvocationContext invocationContext);

	public ProviderConfiguration getProviderConfiguration();
}
