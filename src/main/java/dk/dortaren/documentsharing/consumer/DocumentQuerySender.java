package dk.dortaren.documentsharing.consumer;

import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.query.PreliminaryDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.PreliminarySimpleDocumentMetadataQueryResult;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;

/**
 * This interface defines the needs of the DocumentConsumer
 * when it wants to send OASIS ebRIM queries to a remote endpoint
 * and receive the result.
 *
 * This interface is left intentionally free of implementation specific
 * code such as springframework code.
 *
 */
public interface DocumentQuerySender {


    /**
     * Sends an OASIS ebRIM query to a remote SOAP endpoint
     *
     * The contract is a basic SOAP request/response with the query
     * in a wrapper object, and a response in another wrapper object
     *
     * @param queryObj A query object to send
     * @param sosiPatientId A sosi patient id
     * @return The result from the remote endpoint
     */
    AdhocQueryResponse sendQuery(AdhocQueryRequest queryObj, ValueWithAssigningAuthority sosiPatientId) throws Exception;


	/**
	 * Called after sendQuery with the raw response and the full result already built from it, so
	 * an implementation can add endpoint-specific data to that result.
	 */
	void addServiceSpecificResults(AdhocQueryResponse result, PreliminaryDocumentMetadataQueryResult ret);


	/**
	 * Same hook for the simple metadata result.
	 */
	void addServiceSpecificResults(AdhocQueryResponse result, PreliminarySimpleDocumentMetadataQueryResult ret);

}
