package dk.dortaren.documentsharing.core.retrieve;

/**
 * A retrieve result that a sender may still add to, and that results of further retrieves may be
 * merged into.
 */
public interface PreliminaryRetrievedDocumentsResult extends RetrievedDocumentsResult {

    void setFilteredByConsent(boolean filteredByConsent);

    /**
     * Adds the other result's documents, unreachables and errors. The merged result has failed
     * only when no documents came back and a merged part failed; it is filtered by consent when
     * either part was.
     */
    void merge(PreliminaryRetrievedDocumentsResult other);

}
