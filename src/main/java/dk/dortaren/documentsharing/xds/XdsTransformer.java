/*
 * Declares the conversions between the core query and retrieve types and XDS.b messages, in pairs.
 * A query becomes an AdhocQueryRequest, and its AdhocQueryResponse becomes a simple or a full
 * preliminary result. Documents to retrieve become a RetrieveDocumentSetRequestType, and its
 * response becomes a preliminary retrieve result.
 */
package dk.dortaren.documentsharing.xds;

import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.GetDocumentsQuery;
import dk.dortaren.documentsharing.core.query.PreliminaryDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.PreliminarySimpleDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.PreliminaryRetrievedDocumentsResult;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;

/**
 * Transforms queries and retrieves into XDS.b messages, and XDS.b answers into results.
 */
public interface XdsTransformer {

    AdhocQueryRequest transform(FindDocumentsQuery query) throws UnexpectedDataException;

    AdhocQueryRequest transform(GetDocumentsQuery query) throws UnexpectedDataException;

    /**
     * Returns a preliminary result, so a sender can still set service-specific flags such as the
     * consent flag on it.
     */
    PreliminarySimpleDocumentMetadataQueryResult transformToSimple(AdhocQueryResponse queryResponse) throws UnexpectedDataException, UnexpectedEncodingException;

    PreliminaryDocumentMetadataQueryResult transformToFull(AdhocQueryResponse queryResponse) throws UnexpectedEncodingException, UnexpectedDataException;

    /**
     * Declares no checked exception, unlike the query conversions.
     */
    RetrieveDocumentSetRequestType transform(DocumentsToRetrieve toRetrieve);

    /**
     * Receives the request that was sent and the original documents to retrieve, together with the
     * response.
     */
    PreliminaryRetrievedDocumentsResult transform(RetrieveDocumentSetResponseType retrieveResponse, RetrieveDocumentSetRequestType retrieveRequest, DocumentsToRetrieve toRetrieve);

}
