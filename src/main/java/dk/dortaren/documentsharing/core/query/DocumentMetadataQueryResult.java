package dk.dortaren.documentsharing.core.query;

import dk.dortaren.documentsharing.core.metadata.DocumentMetadata;

/**
 * A metadata query result holding full metadata.
 */
public interface DocumentMetadataQueryResult extends MetadataQueryResult<DocumentMetadata> {
}
