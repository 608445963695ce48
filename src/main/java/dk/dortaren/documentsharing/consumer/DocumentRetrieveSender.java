package dk.dortaren.documentsharing.consumer;

import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.retrieve.PreliminaryRetrievedDocumentsResult;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

/**
 * This interface defines the needs of the DocumentConsumer
 * when it wants to send IHE XDS RetrieveDocumentSet
 * request to a remote endpoint
 * and receive the result.
 *
 * This interface is left intentionally free of implementation specific
 * code such as springframework code.
 *
 */
public interface DocumentRetrieveSender {


    /**
     * Sends an IHE XDS RetrieveDocumentSet request
     * to a remote SOAP endpoint
     *
     * The contract is a basic SOAP request/response with the request
     * in a wrapper object, and a response in another wrapper object
     *
     * @param requestObj a request object to send
     * @param sosiPatientId A sosi patient id
     * @return The result from the remote endpoint
     */
    RetrieveDocumentSetResponseType sendRetrieve(RetrieveDocumentSetRequestType requestObj, ValueWithAssigningAuthority sosiPatientId) throws Exception;


	/**
	 * Called after each sendRetrieve with its raw response. In the per-document fallback every
	 * call gets the same accumulated result, so an implementation must cope with being applied to
	 * it repeatedly.
	 */
	void addServiceSpecificResults(RetrieveDocumentSetResponseType result, PreliminaryRetrievedDocumentsResult ret);

}
