/*
 * Wraps a retrieved-documents result in a RetrieveDocumentSet response. Status and the registry
 * error list are written by AdhocQueryResponseBuilder.setStatusAndErrors, so a result with only
 * warnings still gives Success. Each retrieved document becomes one DocumentResponse carrying its
 * ids, mime type and content.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.retrieve.RetrievedDocument;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;

import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryResponseType;

/**
 * Builds a RetrieveDocumentSet response: Failure when the result failed, PartialSuccess when it
 * holds errors beside its documents, Success otherwise.
 */
public class RetrieveDocumentSetResponseBuilder {

    public RetrieveDocumentSetResponseType buildSetResponse(RetrievedDocumentsResult result) {
        RetrieveDocumentSetResponseType response = new RetrieveDocumentSetResponseType();
        RegistryResponseType registryResponse = new RegistryResponseType();
        // Shares its status rules with the query response, so both kinds report errors and
        // warnings the same way. Calling this package-private method requires the builder to be in
        // the same package.
        AdhocQueryResponseBuilder.setStatusAndErrors(registryResponse, result.isStatusFailed(), result.getDocumentSharingErrorList());
        response.setRegistryResponse(registryResponse);
        // Documents are added even when the status is Failure, in the order of the result.
        for (RetrievedDocument document : result.getDocuments()) {
            RetrieveDocumentSetResponseType.DocumentResponse documentResponse = new RetrieveDocumentSetResponseType.DocumentResponse();
            documentResponse.setHomeCommunityId(document.getHomeCommunityId());
            documentResponse.setRepositoryUniqueId(document.getRepositoryUniqueId());
            documentResponse.setDocumentUniqueId(document.getDocumentUniqueId().getId());
            documentResponse.setMimeType(document.getMimeType());
            documentResponse.setDocument(document.getDocument());
            response.getDocumentResponse().add(documentResponse);
        }
        return response;
    }
}
