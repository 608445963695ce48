package dk.dortaren.documentsharing.consumer;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.GetDocumentsQuery;
import dk.dortaren.documentsharing.core.query.SimpleDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;

import java.util.List;

/**
 * This is the main interface for consuming documents. The basic principle is to first
 * create the query to use, then send the query, then get a list of document metadata back which
 * you need to deliver to the doRetrieve method in order to retrieve the document.
 * 
 * Just a convenience interface for DocumentConsumerImpl.
 * 
 */
public interface DocumentConsumer {


	/**
	 * Factory method for creating a correctly initialized basic query to use for findDocuments
	 *  
	 * @param sosiPatientId
	 * @return a query which can be sent
	 */
	public FindDocumentsQuery createQuery(ValueWithAssigningAuthority sosiPatientId);
	

	/**
	 * Factory method for creating a correctly initialized basic query to use for findDocuments
	 * 
	 * !This method is currently identical to createQuery
	 *  
	 * @param sosiPatientId
	 * @return a query which can be sent
	 */
	public FindDocumentsQuery createFindDocumentsQuery(ValueWithAssigningAuthority sosiPatientId);
	
	
	/**
	 * Factory method for creating a correctly initialized basic query to use for getDocuments
	 * 
	 * After initialization of the query the queried document(s) can be specified using setDocumentId
	 * 
	 * @return a query which can be sent
	 */
	public GetDocumentsQuery createGetDocumentsQuery();	
	
	
	/**
	 * Sends the query to a service, retrieves the result and compiles this into a simple metadata model.
	 * The result should then be delivered directly to the doRetrieve method in order to retrieve the actual document(s)
	 * 
	 * @param query to be sent
	 * @return a compiled result ready to be delivered to the doRetrieve method
	 */
	public SimpleDocumentMetadataQueryResult doQueryForSimpleMetadata(FindDocumentsQuery query) throws Exception;

	
	/**
	 * Sends the query to a service, retrieves the result and compiles this into a full metadata model.
	 * The result should then be delivered directly to the doRetrieve method in order to retrieve the actual document(s)
	 * 
	 * @param query to be sent
	 * @return a compiled result ready to be delivered to the doRetrieve method
	 */
	public DocumentMetadataQueryResult doQuery(FindDocumentsQuery query) throws Exception;
	
	
	/**
	 * Returns a simple metadata model for the queried document(s). The DocumentIds(s) in the metadata objects 
	 * can then be accessed using the getDocumentUniqueId method and used to retrieve the document(s)
	 * 
	 * @param query to be sent
	 * @param sosiPatientId
	 * @return a simple metadata model for the queried document(s)
	 */
	public SimpleDocumentMetadataQueryResult doQueryForSimpleMetadata(GetDocumentsQuery query, ValueWithAssigningAuthority sosiPatientId) throws Exception;
	
	
	/**
	 * Returns a full metadata model for the queried document(s). The document(s) can then be retrieved by
	 * delivering this model directly to the doRetrieve method.
	 * 
	 * @param query to be sent
	 * @param sosiPatientId
	 * @return a compiled result ready to be delivered to the doRetrieve method
	 */
	public DocumentMetadataQueryResult doQuery(GetDocumentsQuery query, ValueWithAssigningAuthority sosiPatientId) throws Exception;
	
	
	/**
	 * From a list of document metadata, creates a TO of documents to retrieve.
	 * 
	 * @param documentMetadataList The list with document metadata, normally this would be the result from a doQueryForSimpleMetadata call
	 * @return A list of the documents ready for retrieval including the patient id
	 */
	public DocumentsToRetrieve prepareRetrieve(List<? extends SimpleDocumentMetadata> documentMetadataList);
	
	
	/**
	 * Retrieve document(s) and their metadata
	 * 
	 * @param documentsToRetrieve the document metadata representing the documents to be retrieved
	 * @return a compiled model with the document(s) and their metadata
	 */
	public RetrievedDocumentsResult doRetrieve(DocumentsToRetrieve documentsToRetrieve) throws Exception;
}
