/*
 * Turns the documents to retrieve into a RetrieveDocumentSet request by copying the home
 * community, repository and document unique id of each metadata into one DocumentRequest, in list
 * order. An empty list gives a request with no document requests.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;

/**
 * Builds a RetrieveDocumentSet request with one document request per document to retrieve.
 */
public class RetrieveDocumentSetRequestTypeBuilder {

    public RetrieveDocumentSetRequestType createRequest(DocumentsToRetrieve toRetrieve) {
        RetrieveDocumentSetRequestType request = new RetrieveDocumentSetRequestType();
        for (SimpleDocumentMetadata metadata : toRetrieve.getDocumentMetadataList()) {
            RetrieveDocumentSetRequestType.DocumentRequest documentRequest = new RetrieveDocumentSetRequestType.DocumentRequest();
            documentRequest.setHomeCommunityId(metadata.getHomeCommunityId());
            documentRequest.setRepositoryUniqueId(metadata.getRepositoryUniqueId());
            // A metadata without a document unique id gives a request with a null document unique
            // id rather than an exception.
            documentRequest.setDocumentUniqueId(metadata.getDocumentUniqueId() != null ? metadata.getDocumentUniqueId().getId() : null);
            request.getDocumentRequest().add(documentRequest);
        }
        return request;
    }
}
