package dk.dortaren.documentsharing.core.query;

/**
 * A full metadata result that a sender may still add to.
 */
public interface PreliminaryDocumentMetadataQueryResult extends DocumentMetadataQueryResult {

    void setFilteredByConsent(boolean filteredByConsent);

}
