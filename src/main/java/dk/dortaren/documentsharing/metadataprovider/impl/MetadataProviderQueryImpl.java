/*
 * Answers ebXML ad hoc registry queries, supporting only the FindDocuments stored query. A request
 * is checked, parsed into a FindDocumentsQuery, run against the injected DocumentMetadataProvider,
 * and the result is built back into an AdhocQueryResponse. A failed check or a missing provider
 * becomes a single-error response from the static helper. Each call is timed with a performance
 * monitor.
 */
package dk.dortaren.documentsharing.metadataprovider.impl;

import dk.dortaren.documentsharing.core.error.DocumentSharingError;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorImpl;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorListImpl;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.metadataprovider.DocumentMetadataProvider;
import dk.dortaren.documentsharing.util.perflogger.PerformanceLogger;
import dk.dortaren.documentsharing.xds.impl.AdhocQueryRequestBuilder;
import dk.dortaren.documentsharing.xds.impl.AdhocQueryRequestParser;
import dk.dortaren.documentsharing.xds.impl.AdhocQueryResponseBuilder;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;

public class MetadataProviderQueryImpl implements MetadataProviderQuery {

    /**
     * May be null; handleRequest then answers supported queries with a RegistryError instead of
     * querying.
     */
    private DocumentMetadataProvider documentMetadataProvider;

    public MetadataProviderQueryImpl(DocumentMetadataProvider documentMetadataProvider) {
        this.documentMetadataProvider = documentMetadataProvider;
    }

    @Override
    public AdhocQueryResponse handleRequest(AdhocQueryRequest adhocQueryRequestBody) {
        // Started before validation and stopped just before the return, so the timing covers each
        // branch that returns normally.
        PerformanceLogger.Monitor monitor = new PerformanceLogger.Monitor("MetadataProviderQueryImpl.documentRegistryRegistryStoredQuery");
        // Stays null, and null is returned, when parsing yields no query or the provider yields no
        // result.
        AdhocQueryResponse response = null;

        // Validate request
        if (adhocQueryRequestBody == null || adhocQueryRequestBody.getAdhocQuery() == null || !AdhocQueryRequestBuilder.FIND_DOCUMENTS_QUERY_ID.equals(adhocQueryRequestBody.getAdhocQuery().getId())) {
            // Unsupported query
            response = createAdhocQueryResponseWithError(DocumentSharingError.ErrorCode.UnknownStoredQuery);
        }

        // We only support FindDocuments at the moment
        else if (documentMetadataProvider != null) {
            // Parse request
            AdhocQueryRequestParser adhocQueryRequestParser = new AdhocQueryRequestParser();
            FindDocumentsQuery findDocumentsQuery = adhocQueryRequestParser.parseAsFindDocumentsQuery(adhocQueryRequestBody);

            if (findDocumentsQuery != null) {
                // Execute query
                DocumentMetadataQueryResult result = documentMetadataProvider.doQuery(findDocumentsQuery);

                // Build response
                if (result != null) {
                    AdhocQueryResponseBuilder adhocQueryResponseBuilder = new AdhocQueryResponseBuilder();
                    response = adhocQueryResponseBuilder.createAdhocQueryResponse(result);
                }
            }
        } else {
            // Reached only for a valid FindDocuments request when no provider is set. An
            // unsupported query reports UnknownStoredQuery instead, because validation is checked
            // before the provider.
            response = createAdhocQueryResponseWithError(DocumentSharingError.ErrorCode.RegistryError);
        }

        monitor.stop();
        return response;
    }

    /**
     * Wraps one error with the given standard code in a one-element error list. The same response
     * builder used for successful results then renders it.
     */
    public static AdhocQueryResponse createAdhocQueryResponseWithError(DocumentSharingError.ErrorCode errorCode) {
        DocumentSharingErrorImpl error = new DocumentSharingErrorImpl();
        error.setStandardErrorCode(errorCode);
        DocumentSharingErrorListImpl errors = new DocumentSharingErrorListImpl();
        errors.add(error);
        return new AdhocQueryResponseBuilder().createAdhocQueryResponse(errors);
    }
}
