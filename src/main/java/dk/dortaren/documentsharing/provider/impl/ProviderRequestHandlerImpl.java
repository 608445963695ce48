/*
 * Answers a retrieve document set request by taking the patient id from the HSUID header's citizen
 * civil registration number attribute, parsing the request against it, and passing the parsed
 * documents to the DocumentRetriever. A ProviderFilter built from the retriever's configuration
 * checks each entry first. Rejected entries are left out, and their errors are appended to the
 * retriever's result before it is built into the SOAP response. Any UnexpectedDataException on the
 * way becomes an error-only response instead.
 */
package dk.dortaren.documentsharing.provider.impl;

import dk.dortaren.documentsharing.core.error.DocumentSharingError;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieveImpl;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResultImpl;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;
import dk.dortaren.documentsharing.provider.DocumentRetriever;
import dk.dortaren.documentsharing.util.perflogger.PerformanceLogger;
import dk.dortaren.documentsharing.xds.UnexpectedDataException;
import dk.dortaren.documentsharing.xds.impl.RetrieveDocumentSetRequestParser;
import dk.dortaren.documentsharing.xds.impl.RetrieveDocumentSetResponseBuilder;
import dk.dortaren.documentsharing.xds.impl.ValueEncoderDecoder;
import dk.dortaren.hsuid.CitizenCivilRegistrationNumberAttribute;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.Attribute;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProviderRequestHandlerImpl implements ProviderRequestHandler {
    private static final Logger logger = Logger.getLogger(ProviderRequestHandlerImpl.class);

    private DocumentRetriever documentRetriever;

    public ProviderRequestHandlerImpl(DocumentRetriever documentRetriever) {
        this.documentRetriever = documentRetriever;
    }

    @Override
    public RetrieveDocumentSetResponseType handleRequest(
            RetrieveDocumentSetRequestType retrieveDocumentSetRequestType,
            DSSInvocationContext invocationContext) {
        try {
            // The patient id is read and checked before parsing, so a missing or badly formed id
            // stops the request. An UnexpectedDataException from the parser is caught by the same
            // clause and gets the same patient id message.
            DocumentsToRetrieve documentsToRetrieve = new RetrieveDocumentSetRequestParser().parseRetrieveDocumentSetRequest(retrieveDocumentSetRequestType, getPatientId(invocationContext));
            return new RetrieveDocumentSetResponseBuilder().buildSetResponse(getDocuments(documentsToRetrieve, invocationContext));

        } catch (UnexpectedDataException e) {
            return handleNoPatientId(e);
        }
    }

    private ValueWithAssigningAuthority getPatientId(DSSInvocationContext invocationContext) throws UnexpectedDataException {
        // Two failure paths: retrievePatientId throws when no matching attribute exists, and an id
        // that is found but cannot be encoded is turned into the exception here.
        ValueWithAssigningAuthority patientId = retrievePatientId(invocationContext.getHsuidHeader());
        if (!verifyPatientId(patientId)) {
            throw new UnexpectedDataException("Patient id not in proper format.");
        }
        return patientId;
    }

    private RetrievedDocumentsResult getDocuments(DocumentsToRetrieve documentsToRetrieve, DSSInvocationContext invocationContext) {
        // Example: for entries A, B and C where the filter rejects B, the retriever gets A and C,
        // and B's error is added to the errors it returns.
        Map<SimpleDocumentMetadata, DocumentSharingError> erroneousMetadata = getErroneousMetadata(documentsToRetrieve);
        DocumentsToRetrieve verifiedToRetrieve = filterErroneousMetadata(documentsToRetrieve, erroneousMetadata);
        // The retriever's return value replaces this empty result. If that value is null,
        // addErrors only logs, and null is passed on to the response builder.
        RetrievedDocumentsResult retrievedDocumentsResult = new RetrievedDocumentsResultImpl();
        try (PerformanceLogger.Monitor monitor = new PerformanceLogger.Monitor("ProviderRequestHandlerImpl.getDocuments documentRetriever") ) {
	        retrievedDocumentsResult = documentRetriever.retrieveDocuments(verifiedToRetrieve, invocationContext);
        }
        addErrors(erroneousMetadata, retrievedDocumentsResult);
        return retrievedDocumentsResult;
    }

    private Map<SimpleDocumentMetadata, DocumentSharingError> getErroneousMetadata(DocumentsToRetrieve documentsToRetrieve) {
        Map<SimpleDocumentMetadata, DocumentSharingError> result = new HashMap<>();
        // Built for each request from the retriever's current configuration; filter returns null
        // for an entry it accepts.
        ProviderFilter filter = new ProviderFilter(documentRetriever.getProviderConfiguration());
        for (SimpleDocumentMetadata entry : documentsToRetrieve.getDocumentMetadataList()) {
            DocumentSharingError error = filter.filter(entry);
            if (error != null) {
                // Entries that are equal as map keys share one slot, so only the last error among
                // them is kept.
                result.put(entry, error);
            }
        }
        return result;
    }

    private boolean verifyPatientId(ValueWithAssigningAuthority patientId) {
        if (patientId == null) {
            return false;
        }
        try {
            // Called only as a format check: the encoded value is discarded, and a thrown
            // UnexpectedDataException rejects the id.
            ValueEncoderDecoder.encodePatientId(patientId);
        } catch (UnexpectedDataException e) {
            logger.info("Patient id not in proper format.");
            return false;
        }
        return true;
    }

    private ValueWithAssigningAuthority retrievePatientId(HsuidHeader hsuidHeader) throws UnexpectedDataException {
        NationalProfileValueFactory factory = new NationalProfileValueFactory();
        for (Attribute attribute : hsuidHeader.getAssertion().getAttributeStatement().getAttribute()) {
            // The first attribute with a matching name wins; attributes without a name are
            // skipped.
            if (attribute.getName() != null && attribute.getName().equals(CitizenCivilRegistrationNumberAttribute.getAttributeName())) {
                return factory.createPatientIdUsingCpr(attribute.getAttributeValue());
            }
        }
        throw new UnexpectedDataException("Patient id is not present in hsuid header");
    }

    private DocumentsToRetrieve filterErroneousMetadata(DocumentsToRetrieve toRetrieve, Map<SimpleDocumentMetadata, DocumentSharingError> erroneousMetadata) {
        if (erroneousMetadata.isEmpty()) {
            return toRetrieve; // do not create a filtered copy if not needed
        }
        List<SimpleDocumentMetadata> verifiedToRetrieve = new ArrayList<SimpleDocumentMetadata>();
        for (SimpleDocumentMetadata entry : toRetrieve.getDocumentMetadataList()) {
            // Keeps the original order, and drops every entry equal to a rejected key, duplicates
            // included.
            if (!erroneousMetadata.containsKey(entry)) {
                verifiedToRetrieve.add(entry);
            }
        }
        return new DocumentsToRetrieveImpl(verifiedToRetrieve);
    }

    private void addErrors(Map<SimpleDocumentMetadata, DocumentSharingError> erroneousMetadata, RetrievedDocumentsResult retrievedDocumentsResult) {
        // With no result or no error list, the filter errors are logged and dropped. Otherwise
        // they are appended in HashMap order, which is unspecified.
        if (retrievedDocumentsResult == null || retrievedDocumentsResult.getDocumentSharingErrorList() == null) {
            logger.error("Cannot add errors to retrieved document result");
        }
        else {
            retrievedDocumentsResult.getDocumentSharingErrorList().addAll(erroneousMetadata.values());
        }
    }

    /**
     * Static, so it needs no handler instance. The response carries one repository error with
     * fixed text, whatever exception is passed in.
     */
    public static RetrieveDocumentSetResponseType handleNoPatientId(UnexpectedDataException e) {
        RetrievedDocumentsResultImpl result = new RetrievedDocumentsResultImpl();
        result.addErrorRepositoryWithContext("Patient id in hsuid header missing or inproperly formatted");
        return new RetrieveDocumentSetResponseBuilder().buildSetResponse(result);
    }
}
