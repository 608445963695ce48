package dk.dortaren.documentsharing.core.query;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;

/**
 * A metadata query result holding simple metadata, ready to retrieve from.
 */
public interface SimpleDocumentMetadataQueryResult extends MetadataQueryResult<SimpleDocumentMetadata> {
}
