/*
 * Runs the consumer flow: it builds find and get queries, has the XdsTransformer turn them into
 * ebXML ad hoc requests, sends them through a DocumentQuerySender and turns each response into a
 * simple or full metadata result. Retrieval turns a DocumentsToRetrieve into one
 * RetrieveDocumentSet request sent through a DocumentRetrieveSender. When that single call fails
 * for every one of several documents, it sends one request per document and merges the results.
 * Every send follows the same order: transform the response, then let the sender add
 * service-specific data to the transformed result.
 */
package dk.dortaren.documentsharing.consumer;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.FindDocumentsQueryImpl;
import dk.dortaren.documentsharing.core.query.GetDocumentsQuery;
import dk.dortaren.documentsharing.core.query.GetDocumentsQueryImpl;
import dk.dortaren.documentsharing.core.query.PreliminaryDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.PreliminarySimpleDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.SimpleDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieveImpl;
import dk.dortaren.documentsharing.core.retrieve.PreliminaryRetrievedDocumentsResult;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResultImpl;
import dk.dortaren.documentsharing.xds.XdsTransformer;
import dk.dortaren.documentsharing.xds.impl.XdsTransformerImpl;

import ihe.iti.xds_b._2007.ObjectFactory;
import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import java.util.List;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;

import org.apache.log4j.Logger;

/**
 * This is the main implementation for consuming documents. The basic principle is to first
 * create the query to use, then send the query, then get a list of document metadata back which
 * you need to deliver to the doRetrieve method in order to retrieve the actual document.
 * 
 * Using the createQuery -> doQuery -> doRetrieve sequence it is sufficient to do manipulation of the final result after 'doRetrieve'.
 * If however manipulation of the queried document(s) is necessary before retrieval, there is also the option of using the createQuery -> doQueryForSimpleMetadata
 * -> prepareRetrieve -> doRetrieve sequence, this way the final list of queried documents can then be manipulated before documents are retrieved.
 * 
 */
public class DocumentConsumerImpl implements DocumentConsumer {

	private static final Logger logger = Logger.getLogger(DocumentConsumerImpl.class);
	
	
	private DocumentQuerySender querySender;
	private DocumentRetrieveSender retrieveSender;
	private XdsTransformer xdsTransformer;


	/**
	 * The transformer is always created here rather than passed in, while both senders are stored
	 * exactly as given, without any null check, and are shared by every later call.
	 */
	public DocumentConsumerImpl(DocumentQuerySender querySender, DocumentRetrieveSender retrieveSender) {
		xdsTransformer = new XdsTransformerImpl();
		this.querySender = querySender;
		this.retrieveSender = retrieveSender;
	}


	@Override
	public FindDocumentsQuery createQuery(ValueWithAssigningAuthority sosiPatientId) {
		// Delegates, so both factory methods return the same kind of query with the patient id
		// already set.
		return createFindDocumentsQuery(sosiPatientId);
	}


	@Override
	public FindDocumentsQuery createFindDocumentsQuery(ValueWithAssigningAuthority sosiPatientId) {
		return new FindDocumentsQueryImpl().setPatientId(sosiPatientId);
	}


	@Override
	public GetDocumentsQuery createGetDocumentsQuery() {
		return new GetDocumentsQueryImpl();
	}


	@Override
	public SimpleDocumentMetadataQueryResult doQueryForSimpleMetadata(FindDocumentsQuery query) throws Exception {
		// A find query carries its own patient id, so the sender gets it from the query rather
		// than from a separate parameter.
		AdhocQueryResponse result = querySender.sendQuery(xdsTransformer.transform(query), query.getPatientId());
		PreliminarySimpleDocumentMetadataQueryResult ret = xdsTransformer.transformToSimple(result);
		// Runs after the transform so the sender adds its service-specific data to the already
		// built result that is returned.
		querySender.addServiceSpecificResults(result, ret);
		return ret;
	}

	
	@Override
	public DocumentMetadataQueryResult doQuery(FindDocumentsQuery query) throws Exception {
		AdhocQueryResponse result = querySender.sendQuery(xdsTransformer.transform(query), query.getPatientId());
		PreliminaryDocumentMetadataQueryResult ret = xdsTransformer.transformToFull(result);
		querySender.addServiceSpecificResults(result, ret);
		return ret;
	}


	@Override
	public SimpleDocumentMetadataQueryResult doQueryForSimpleMetadata(GetDocumentsQuery query, ValueWithAssigningAuthority sosiPatientId) throws Exception {
		// A get query is created without a patient id, so the caller must pass it here for the
		// sender.
		AdhocQueryResponse result = querySender.sendQuery(xdsTransformer.transform(query), sosiPatientId);
		PreliminarySimpleDocumentMetadataQueryResult ret = xdsTransformer.transformToSimple(result);
		querySender.addServiceSpecificResults(result, ret);
		return ret;
	}


	@Override
	public DocumentMetadataQueryResult doQuery(GetDocumentsQuery query, ValueWithAssigningAuthority sosiPatientId) throws Exception {
		AdhocQueryResponse result = querySender.sendQuery(xdsTransformer.transform(query), sosiPatientId);
		PreliminaryDocumentMetadataQueryResult ret = xdsTransformer.transformToFull(result);
		querySender.addServiceSpecificResults(result, ret);
		return ret;
	}


	@Override
	public DocumentsToRetrieve prepareRetrieve(List<? extends SimpleDocumentMetadata> documentMetadataList) {
		// The raw cast widens the wildcard list type so the constructor accepts it, at the cost of
		// an unchecked warning.
		return new DocumentsToRetrieveImpl((List) documentMetadataList);
	}


	@Override
	public RetrievedDocumentsResult doRetrieve(DocumentsToRetrieve documentsToRetrieve) throws Exception {

		// A null or empty request fails here, before any service call is made.
		if (documentsToRetrieve == null || documentsToRetrieve.getDocumentMetadataList().isEmpty()) {
			throw new IllegalArgumentException("metadata for documents to retrieve missing");
		}
		if (documentsToRetrieve.getDocumentMetadataList().size() > 1) {
			logger.debug("Attempting retrieve of multiple documents by single call to service");
		}
		// Worked example: with three documents, if the single call reports failure and lists all
		// three as unreachable, a second pass sends three one-document requests. If only two are
		// unreachable, or only one document was asked for, the single-call result is returned as
		// it is.
		RetrievedDocumentsResult result = doRetrieveBySingleInvocation(documentsToRetrieve);
		// If the single call failed for every document, fall back to one call per document
		if (documentsToRetrieve.getDocumentMetadataList().size() > 1 && result != null && result.isStatusFailed() &&
				result.getUnreachableDocuments() != null && result.getUnreachableDocuments().size() == documentsToRetrieve.getDocumentMetadataList().size()) {
			logger.debug("Attempting retrieve of documents by multiple calls to service");
			result = doRetrieveByMultipleInvocations(documentsToRetrieve);
		}
		return result;
	}

	
	private RetrievedDocumentsResult doRetrieveBySingleInvocation(DocumentsToRetrieve documentsToRetrieve) throws Exception {
		RetrieveDocumentSetRequestType request = xdsTransformer.transform(documentsToRetrieve);
		RetrieveDocumentSetResponseType result = retrieveSender.sendRetrieve(request, documentsToRetrieve.getPatientId());
		// The transformer gets both the request and the original documents so it can relate the
		// response entries to what was asked for.
		PreliminaryRetrievedDocumentsResult ret = xdsTransformer.transform(result, request, documentsToRetrieve);
		retrieveSender.addServiceSpecificResults(result, ret);
		return ret;
	}
	

	private RetrievedDocumentsResult doRetrieveByMultipleInvocations(DocumentsToRetrieve documentsToRetrieve) throws Exception {
		// Starts empty and gathers each per-document result through merge.
		RetrievedDocumentsResultImpl result = new RetrievedDocumentsResultImpl();
		RetrieveDocumentSetRequestType origRequest = xdsTransformer.transform(documentsToRetrieve);
		ObjectFactory xds = new ObjectFactory();
		// Reuses the document requests built by the transformer, so each one-document call carries
		// the same identifiers as the failed combined call.
		for (RetrieveDocumentSetRequestType.DocumentRequest docReq : origRequest.getDocumentRequest()) {
			RetrieveDocumentSetRequestType currentRequest = xds.createRetrieveDocumentSetRequestType();
			currentRequest.getDocumentRequest().add(docReq);
			RetrieveDocumentSetResponseType currentResponse = retrieveSender.sendRetrieve(currentRequest, documentsToRetrieve.getPatientId());
			// The transform still receives the full DocumentsToRetrieve even though the request
			// holds only one document.
			PreliminaryRetrievedDocumentsResult transformed = xdsTransformer.transform(currentResponse, currentRequest, documentsToRetrieve);
			result.merge(transformed);
			// The sender is given the accumulated result each time, not only the current
			// transformed part, so it sees the merged state after every document.
			retrieveSender.addServiceSpecificResults(currentResponse, result);
		}
		return result;
	}

}
