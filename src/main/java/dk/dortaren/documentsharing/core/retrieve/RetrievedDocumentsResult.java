package dk.dortaren.documentsharing.core.retrieve;

import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;

import java.util.List;

/**
 * What a retrieve gave: the documents, the requested documents that could not be reached, the
 * status, errors and warnings, and whether documents were held back because of the patient's
 * consents.
 */
public interface RetrievedDocumentsResult {

    List<RetrievedDocument> getDocuments();

    List<SimpleDocumentMetadata> getUnreachableDocuments();

    /**
     * True when documents came back.
     */
    boolean hasResult();

    boolean isStatusFailed();

    boolean isFilteredByConsent();

    DocumentSharingErrorList getDocumentSharingErrorList();

}
