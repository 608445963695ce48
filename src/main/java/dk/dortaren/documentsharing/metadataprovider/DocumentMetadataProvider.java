package dk.dortaren.documentsharing.metadataprovider;

import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;

/**
 * Implement on a metadata provider: answers a FindDocuments query with the metadata it holds.
 * Handed to MetadataProviderQueryImpl by its caller.
 */
public interface DocumentMetadataProvider {

    DocumentMetadataQueryResult doQuery(FindDocumentsQuery findDocumentsQuery);

}
