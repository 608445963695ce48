/*
 * Implements XdsTransformer by handing each conversion between core query or retrieve types and
 * XDS or ebXML messages to a builder or parser. Queries go out through AdhocQueryRequestBuilder
 * and their responses come back through AdhocQueryResponseParser. Retrieve requests go out through
 * RetrieveDocumentSetRequestTypeBuilder and their responses come back through
 * RetrieveDocumentSetResponseTypeParser. A new builder or parser is made on each call, and the
 * only state kept is the strictness setting given to the query response parsers.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.GetDocumentsQuery;
import dk.dortaren.documentsharing.core.query.PreliminaryDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.PreliminarySimpleDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.PreliminaryRetrievedDocumentsResult;
import dk.dortaren.documentsharing.xds.UnexpectedDataException;
import dk.dortaren.documentsharing.xds.UnexpectedEncodingException;
import dk.dortaren.documentsharing.xds.XdsTransformer;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;

public class XdsTransformerImpl implements XdsTransformer {
    /**
     * Set to best effort, so by the StrictnessDecider contract easily fixable parse errors are
     * repaired with a warning; no member of this class changes it.
     */
    private StrictnessDecider strictness = new StrictnessDeciderImpl(true);


    @Override
    public AdhocQueryRequest transform(FindDocumentsQuery query) throws UnexpectedDataException {
        return new AdhocQueryRequestBuilder().createRegistryStoredQueryFindDocumentsRequest(query);
    }
    
    @Override
    public AdhocQueryRequest transform(GetDocumentsQuery query)throws UnexpectedDataException  { 
        return new AdhocQueryRequestBuilder().createRegistryStoredQueryGetDocumentsRequest(query); 
    } 

    
    @Override
    public PreliminarySimpleDocumentMetadataQueryResult transformToSimple(AdhocQueryResponse queryResponse) throws UnexpectedDataException, UnexpectedEncodingException {
        // Same parser as transformToFull, but it builds only the simple metadata result.
        return new AdhocQueryResponseParser(strictness).parseAsSimpleDocumentMetadataQueryResult(queryResponse);
    }
    
    @Override
    public PreliminaryDocumentMetadataQueryResult transformToFull(AdhocQueryResponse queryResponse) throws UnexpectedEncodingException, UnexpectedDataException {
        return new AdhocQueryResponseParser(strictness).parseAsDocumentMetadataQueryResult(queryResponse);
    }
    

    @Override
    public RetrieveDocumentSetRequestType transform(DocumentsToRetrieve toRetrieve) {
        return new RetrieveDocumentSetRequestTypeBuilder().createRequest(toRetrieve);
    }

    
    @Override
    public PreliminaryRetrievedDocumentsResult transform(RetrieveDocumentSetResponseType retrieveResponse, RetrieveDocumentSetRequestType retrieveRequest, DocumentsToRetrieve toRetrieve) { 
        // Only the patient id is taken from toRetrieve. retrieveRequest is passed on so that a
        // failed response can list every requested document as unreachable.
        return new RetrieveDocumentSetResponseTypeParser().parse(retrieveResponse, retrieveRequest, toRetrieve.getPatientId());
    }

}
