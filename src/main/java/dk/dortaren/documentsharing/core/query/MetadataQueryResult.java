package dk.dortaren.documentsharing.core.query;

import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;

import java.util.List;

/**
 * What a metadata query gave: the metadata found, the status, errors and warnings, and whether the
 * registry left documents out because of the patient's consents.
 */
public interface MetadataQueryResult<T extends SimpleDocumentMetadata> {

    List<T> getDocumentMetadataList();

    /**
     * True when a response was parsed and did not fail; its list may still be empty.
     */
    boolean hasResult();

    /**
     * True when the list is not empty.
     */
    boolean hasDocumentMetadata();

    boolean isStatusFailed();

    boolean isFilteredByConsent();

    DocumentSharingErrorList getDocumentSharingErrorList();

}
