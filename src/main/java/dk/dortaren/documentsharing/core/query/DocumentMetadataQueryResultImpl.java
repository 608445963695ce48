/*
 * Specialises the generic metadata query result to full document metadata and adds no members of
 * its own.
 */
package dk.dortaren.documentsharing.core.query;

import dk.dortaren.documentsharing.core.metadata.DocumentMetadata;

public class DocumentMetadataQueryResultImpl extends MetadataQueryResultImpl<DocumentMetadata> implements PreliminaryDocumentMetadataQueryResult {
}
