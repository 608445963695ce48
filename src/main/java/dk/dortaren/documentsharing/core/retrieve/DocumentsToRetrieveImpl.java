/*
 * Collects the metadata of the documents to retrieve in a list that may be shared with the caller,
 * and takes the patient id from the first entry.
 */
package dk.dortaren.documentsharing.core.retrieve;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;

import java.util.ArrayList;
import java.util.List;

public class DocumentsToRetrieveImpl implements DocumentsToRetrieve {

    private List<SimpleDocumentMetadata> documentMetadataList;

    public DocumentsToRetrieveImpl() {
        // Starts with a new modifiable list, so add works on this instance.
        this(new ArrayList<SimpleDocumentMetadata>());
    }

    /**
     * Holds the given list itself, not a copy.
     */
    public DocumentsToRetrieveImpl(List<SimpleDocumentMetadata> documentMetadataList) {
        this.documentMetadataList = documentMetadataList;
    }

    public void add(List<SimpleDocumentMetadata> documentMetadata) {
        // When the list came from the other constructor, this writes into the caller's list.
        documentMetadataList.addAll(documentMetadata);
    }

    @Override
    public List<SimpleDocumentMetadata> getDocumentMetadataList() {
        return documentMetadataList;
    }

    @Override
    public ValueWithAssigningAuthority getPatientId() {
        // Only the first entry is read, and entries of other patients are not checked.
        return documentMetadataList.isEmpty() ? null : documentMetadataList.get(0).getPatientId();
    }
}
