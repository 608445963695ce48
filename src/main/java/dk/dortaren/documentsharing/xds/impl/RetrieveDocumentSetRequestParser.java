/*
 * Turns each DocumentRequest of a RetrieveDocumentSet request into a SimpleDocumentMetadata with
 * its home community, repository and document unique id, and adds it to the documents to retrieve
 * in request order.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieveImpl;
import dk.dortaren.documentsharing.id.IdImpl;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;

/**
 * Reads a RetrieveDocumentSet request into the documents to retrieve, all of the given patient.
 */
public class RetrieveDocumentSetRequestParser {

    public DocumentsToRetrieve parseRetrieveDocumentSetRequest(RetrieveDocumentSetRequestType request, ValueWithAssigningAuthority patientId) {
        DocumentsToRetrieveImpl toRetrieve = new DocumentsToRetrieveImpl();
        for (RetrieveDocumentSetRequestType.DocumentRequest documentRequest : request.getDocumentRequest()) {
            SimpleDocumentMetadataImpl metadata = new SimpleDocumentMetadataImpl(documentRequest.getHomeCommunityId(), documentRequest.getRepositoryUniqueId());
            // The document unique id is wrapped as it stands, without decoding or checking.
            metadata.setDocumentUniqueId(new IdImpl(documentRequest.getDocumentUniqueId()));
            // The patient id is not part of the request, so the caller's value is set on every
            // entry and all entries share the same object.
            metadata.setPatientId(patientId);
            toRetrieve.getDocumentMetadataList().add(metadata);
        }
        return toRetrieve;
    }
}
