/*
 * Holds the state behind a metadata query result, which the code that parses a response fills and
 * callers read through MetadataQueryResult. The failed status has three states: it is null until a
 * status is set, and then hasResult and isStatusFailed both give false. After
 * setStatusFailed(false), hasResult gives true even when no metadata was added. The metadata list
 * and the error list are created with the object and handed out as they are, so callers read and
 * add to the same lists.
 */
package dk.dortaren.documentsharing.core.query;

import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorListImpl;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Until a status is set, no response has been parsed and there is no result.
 */
public abstract class MetadataQueryResultImpl<T extends SimpleDocumentMetadata> implements MetadataQueryResult<T> {

    private List<T> documentMetadataList = new ArrayList<T>();
    /**
     * Boxed so that null can mean that no status was set yet.
     */
    private Boolean statusFailed;
    private boolean filteredByConsent;
    private DocumentSharingErrorList documentSharingErrorList = new DocumentSharingErrorListImpl();

    @Override
    public List<T> getDocumentMetadataList() {
        return documentMetadataList;
    }

    public void add(T documentMetadata) {
        documentMetadataList.add(documentMetadata);
    }

    @Override
    public boolean hasResult() {
        // A fresh instance gives false here and false in isStatusFailed, because null equals
        // neither constant.
        return Boolean.FALSE.equals(statusFailed);
    }

    @Override
    public boolean hasDocumentMetadata() {
        return !documentMetadataList.isEmpty();
    }

    @Override
    public boolean isStatusFailed() {
        return Boolean.TRUE.equals(statusFailed);
    }

    public void setStatusFailed(boolean statusFailed) {
        this.statusFailed = statusFailed;
    }

    @Override
    public boolean isFilteredByConsent() {
        return filteredByConsent;
    }

    public void setFilteredByConsent(boolean filteredByConsent) {
        this.filteredByConsent = filteredByConsent;
    }

    @Override
    public DocumentSharingErrorList getDocumentSharingErrorList() {
        return documentSharingErrorList;
    }
}
