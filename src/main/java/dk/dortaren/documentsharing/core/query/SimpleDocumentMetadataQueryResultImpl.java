/*
 * Binds the generic result holder to simple metadata and lets a sender set the consent flag.
 */
package dk.dortaren.documentsharing.core.query;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;

public class SimpleDocumentMetadataQueryResultImpl extends MetadataQueryResultImpl<SimpleDocumentMetadata> implements PreliminarySimpleDocumentMetadataQueryResult {
}
