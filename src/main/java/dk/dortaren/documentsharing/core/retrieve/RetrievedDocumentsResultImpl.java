/*
 * Collects what a retrieve gave. A sender fills it through add, addUnreachable and
 * addErrorRepositoryWithContext, and merge combines the results of several calls. Unlike the query
 * result, the failed flag is a plain boolean that starts as false, and hasResult only asks whether
 * documents are present. The document, unreachable and error lists are handed out as they are, so
 * callers read and add to the same objects.
 */
package dk.dortaren.documentsharing.core.retrieve;

import dk.dortaren.documentsharing.core.error.DocumentSharingError;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorImpl;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorListImpl;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;

import java.util.ArrayList;
import java.util.List;

public class RetrievedDocumentsResultImpl implements PreliminaryRetrievedDocumentsResult {

    private List<RetrievedDocument> documents = new ArrayList<RetrievedDocument>();
    private List<SimpleDocumentMetadata> unreachableDocuments = new ArrayList<SimpleDocumentMetadata>();
    private boolean statusFailed;
    private boolean filteredByConsent;
    private DocumentSharingErrorList documentSharingErrorList = new DocumentSharingErrorListImpl();

    public void add(RetrievedDocument document) {
        documents.add(document);
    }

    public void addUnreachable(SimpleDocumentMetadata unreachable) {
        unreachableDocuments.add(unreachable);
    }

    /**
     * Adds a repository error with the given text as its context, and marks the result failed.
     */
    public void addErrorRepositoryWithContext(String context) {
        DocumentSharingErrorImpl error = new DocumentSharingErrorImpl();
        error.setStandardErrorCode(DocumentSharingError.ErrorCode.RepositoryError);
        error.setErrorCodeContext(context);
        documentSharingErrorList.add(error);
        // Any error marks the whole result failed, even when documents were already added.
        // DocumentRetrieverImpl sets the flag again from the document count after its loop.
        statusFailed = true;
    }

    @Override
    public List<RetrievedDocument> getDocuments() {
        return documents;
    }

    @Override
    public List<SimpleDocumentMetadata> getUnreachableDocuments() {
        return unreachableDocuments;
    }

    @Override
    public boolean hasResult() {
        return !documents.isEmpty();
    }

    @Override
    public boolean isStatusFailed() {
        return statusFailed;
    }

    public void setStatusFailed(boolean statusFailed) {
        this.statusFailed = statusFailed;
    }

    @Override
    public boolean isFilteredByConsent() {
        return filteredByConsent;
    }

    @Override
    public void setFilteredByConsent(boolean filteredByConsent) {
        this.filteredByConsent = filteredByConsent;
    }

    @Override
    public DocumentSharingErrorList getDocumentSharingErrorList() {
        return documentSharingErrorList;
    }

    @Override
    public void merge(PreliminaryRetrievedDocumentsResult other) {
        // The other part's documents are added first, so the status below sees the merged count.
        documents.addAll(other.getDocuments());
        unreachableDocuments.addAll(other.getUnreachableDocuments());
        // Errors of a part that succeeded are kept, so a result that has not failed may still
        // carry errors.
        documentSharingErrorList.addAll(other.getDocumentSharingErrorList());
        // Worked cases: if this part failed with no documents and the other part brought two, the
        // merge has two documents and has not failed. If both parts brought no documents and
        // either one failed, the merge has failed.
        statusFailed = documents.isEmpty() && (statusFailed || other.isStatusFailed());
        filteredByConsent = filteredByConsent || other.isFilteredByConsent();
    }
}
