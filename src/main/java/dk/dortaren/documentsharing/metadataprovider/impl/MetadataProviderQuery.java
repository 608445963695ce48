package dk.dortaren.documentsharing.metadataprovider.impl;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;

/**
 * Implement {@link MetadataProviderQuery} on a Metadata Provider in order to respond to metadata queries
 */
public interface MetadataProviderQuery {
    /**
     * Answers one ebXML ad hoc query request with the response to send back.
     */
    AdhocQueryResponse handleRequest(AdhocQueryRequest adhocQueryRequestBody);
}
