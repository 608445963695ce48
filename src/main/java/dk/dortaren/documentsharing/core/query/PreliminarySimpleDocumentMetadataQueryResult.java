package dk.dortaren.documentsharing.core.query;

/**
 * A simple metadata result that a sender may still add to.
 */
public interface PreliminarySimpleDocumentMetadataQueryResult extends SimpleDocumentMetadataQueryResult {

    void setFilteredByConsent(boolean filteredByConsent);

}
