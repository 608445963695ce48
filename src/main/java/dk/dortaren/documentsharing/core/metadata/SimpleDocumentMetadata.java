package dk.dortaren.documentsharing.core.metadata;

import dk.dortaren.documentsharing.core.metadata.model.Id;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;

/**
 * What it takes to retrieve a document: its unique id, where it lives and whose it is.
 */
public interface SimpleDocumentMetadata {

    Id getDocumentUniqueId();

    String getHomeCommunityId();

    String getRepositoryUniqueId();

    ValueWithAssigningAuthority getPatientId();

}
