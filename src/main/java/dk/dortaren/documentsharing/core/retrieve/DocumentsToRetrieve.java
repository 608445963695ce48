package dk.dortaren.documentsharing.core.retrieve;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;

import java.util.List;

/**
 * The documents to retrieve in one call, all of one patient.
 */
public interface DocumentsToRetrieve {

    List<SimpleDocumentMetadata> getDocumentMetadataList();

    /**
     * The patient id of the documents, taken from the first of them; null when there are none.
     */
    ValueWithAssigningAuthority getPatientId();

}
