/*
 * Turns an XDS retrieve-document-set response into a preliminary retrieved-documents result. The
 * original request and the patient id fill in what the response lacks. parse first copies the
 * registry status and errors into the result, then takes one of two paths. On a failure status,
 * unreachable entries are built from the request. Otherwise each returned document is copied in,
 * and unreachable entries are built from errors already held in the result's error list.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.error.DocumentSharingError;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.retrieve.PreliminaryRetrievedDocumentsResult;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocument;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentImpl;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResultImpl;
import dk.dortaren.documentsharing.id.IdImpl;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import java.util.List;

public class RetrieveDocumentSetResponseTypeParser {

    /**
     * Kept for the parser's lifetime; its parse appends errors to the error list passed in, not to
     * a new list.
     */
    private RegistryErrorListParser registryErrorListParser = new RegistryErrorListParser();

    
    public PreliminaryRetrievedDocumentsResult parse(RetrieveDocumentSetResponseType retrieveResponse, RetrieveDocumentSetRequestType retrieveRequest, ValueWithAssigningAuthority patientId) {
        RetrievedDocumentsResultImpl result = new RetrievedDocumentsResultImpl();

        // Must run first, because handleUnreachables reads the error list this call fills in.
        parseStatusAndErrors(retrieveResponse, result);

        // On a failed status every requested document is marked as unreachable
        if (!retrieveFailed(retrieveResponse)) {
            // Every returned document response becomes one retrieved document, whatever errors or
            // warnings the response also listed.
            for (RetrieveDocumentSetResponseType.DocumentResponse docResponse : retrieveResponse.getDocumentResponse()) {
                result.add(createRetrievedDocument(docResponse));
            }
            handleUnreachables(result, patientId);
        } else {
            // On this path any documents carried in the response are not added, so the result
            // holds only unreachables and errors.
            setAllRequestedAsUnreachables(result, retrieveRequest, patientId);
        }

        return result;
    }

    /**
     * With no registry response, neither the status nor the error list is touched, so the result
     * keeps the defaults RetrievedDocumentsResultImpl starts with.
     */
    private void parseStatusAndErrors(RetrieveDocumentSetResponseType retrieveResponse, RetrievedDocumentsResultImpl result) {
        if (retrieveResponse.getRegistryResponse() != null) {
            result.setStatusFailed(new ResponseStatusParser().isFailure(retrieveResponse.getRegistryResponse().getStatus()));
            
            if (retrieveResponse.getRegistryResponse().getRegistryErrorList() != null) {
                registryErrorListParser.parse(retrieveResponse.getRegistryResponse().getRegistryErrorList(), result.getDocumentSharingErrorList());
            }
        }
    }
    
    /**
     * Repeats the failure test from parseStatusAndErrors; a missing registry response counts as
     * not failed, so parse takes the success path.
     */
    private boolean retrieveFailed(RetrieveDocumentSetResponseType retrieveResponse) {
        if (retrieveResponse.getRegistryResponse() != null 
        		&& new ResponseStatusParser().isFailure(retrieveResponse.getRegistryResponse().getStatus())) {
            return true;
        }
        return false;
    }
    
    /**
     * The document unique id is wrapped in IdImpl, while the home community and repository ids
     * stay plain strings.
     */
    private RetrievedDocument createRetrievedDocument(RetrieveDocumentSetResponseType.DocumentResponse docResponse) {
        RetrievedDocumentImpl result = new RetrievedDocumentImpl();
        result.setDocumentUniqueId(new IdImpl(docResponse.getDocumentUniqueId()));
        result.setHomeCommunityId(docResponse.getHomeCommunityId());
        result.setRepositoryUniqueId(docResponse.getRepositoryUniqueId());
        result.setMimeType(docResponse.getMimeType());
        result.setDocument(docResponse.getDocument());
        return result;
    }
    
    /**
     * Four error codes are checked in a fixed order, and each matching error or warning adds one
     * unreachable entry with no merging of duplicates. For example, one UnknownCommunity error and
     * two DocumentUniqueIdError errors give three entries, the community entry first.
     */
    private void handleUnreachables(RetrievedDocumentsResultImpl result, ValueWithAssigningAuthority patientId) {
        // create unreachables from errors at the community, repository or document level
        List<DocumentSharingError> unavailables = result.getDocumentSharingErrorList().getErrorsOrWarnings(DocumentSharingError.ErrorCode.UnavailableCommunity);
        for (DocumentSharingError entry : unavailables) {
            result.addUnreachable(createUnreachableEntry(entry, patientId));
        }
        List<DocumentSharingError> unknownRepos = result.getDocumentSharingErrorList().getErrorsOrWarnings(DocumentSharingError.ErrorCode.UnknownRepositoryId);
        for (DocumentSharingError entry : unknownRepos) {
            result.addUnreachable(createUnreachableEntry(entry, patientId));
        }
        List<DocumentSharingError> unknowns = result.getDocumentSharingErrorList().getErrorsOrWarnings(DocumentSharingError.ErrorCode.UnknownCommunity);
        for (DocumentSharingError entry : unknowns) {
        	result.addUnreachable(createUnreachableEntry(entry, patientId));
        }
        List<DocumentSharingError> unknownDocs = result.getDocumentSharingErrorList().getErrorsOrWarnings(DocumentSharingError.ErrorCode.DocumentUniqueIdError);
        for (DocumentSharingError entry : unknownDocs) {
        	result.addUnreachable(createUnreachableEntry(entry, patientId));
        }
    }

    /**
     * Each DocumentRequest in the request gives one unreachable carrying its three ids plus the
     * caller's patient id; an empty request list adds none.
     */
    private void setAllRequestedAsUnreachables(RetrievedDocumentsResultImpl result, RetrieveDocumentSetRequestType retrieveRequest, ValueWithAssigningAuthority patientId) {
        for (RetrieveDocumentSetRequestType.DocumentRequest documentRequest : retrieveRequest.getDocumentRequest()) {
            SimpleDocumentMetadataImpl unreachable = new SimpleDocumentMetadataImpl();
            unreachable.setDocumentUniqueId(new IdImpl(documentRequest.getDocumentUniqueId()));
            unreachable.setRepositoryUniqueId(documentRequest.getRepositoryUniqueId());
            unreachable.setHomeCommunityId(documentRequest.getHomeCommunityId());
            unreachable.setPatientId(patientId);
            result.addUnreachable(unreachable);
        }
    }
    
    /**
     * The ids come from the error's context, and the patient id comes from the caller. The
     * document id is wrapped in IdImpl even for community- or repository-level errors.
     */
    private SimpleDocumentMetadata createUnreachableEntry(DocumentSharingError entry, ValueWithAssigningAuthority patientId) {
	    String documentUniqueId = entry.getDocumentUniqueIdFromContext();
	    String repositoryUniqueId = entry.getRepositoryUniqueIdFromContext();
	    String homeCommunityId = entry.getHomeCommunityIdFromContext();
	    
	    SimpleDocumentMetadataImpl unreachable = new SimpleDocumentMetadataImpl();
	    unreachable.setHomeCommunityId(homeCommunityId);
	    unreachable.setRepositoryUniqueId(repositoryUniqueId);
	    unreachable.setPatientId(patientId);
	    unreachable.setDocumentUniqueId(new IdImpl(documentUniqueId));
	    return unreachable;
	}
    
}
