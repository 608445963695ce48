/*
 * Builds retrieved documents from a PHMR template instead of fetching them from storage. The
 * constructor loads the configuration handler and the template handler, and construction fails if
 * either cannot be set up. retrieveDocuments goes through the requested metadata in order. For
 * each entry it copies the ids, fills in content adjusted to the entry's patient, and records each
 * failure as an error on the same result.
 */
package dk.dortaren.documentsharing.provider.impl;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentImpl;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResultImpl;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.provider.DocumentRetriever;
import dk.dortaren.documentsharing.provider.documenthandling.PHMRDocumentHandler;
import dk.dortaren.documentsharing.util.xmlhandling.XStreamFileException;
import dk.dortaren.documentsharing.xds.impl.ValueEncoderDecoder;

import javax.ejb.Stateless;

import org.apache.log4j.Logger;

/**
 * Answers each requested document with a PHMR document of the request's patient, and with a
 * repository error when the document cannot be made. The result has failed only when no document came
 * back. The configuration is read from {@link #PROVIDER_CONFIGURATION_XML} on the classpath.
 */
@Stateless
public class DocumentRetrieverImpl implements DocumentRetriever {
    public static final String PROVIDER_CONFIGURATION_XML = "providerconfiguration.xml";
    private static final Logger logger = Logger.getLogger(DocumentRetrieverImpl.class);

    private ProviderConfigurationHandler configurationHandler;
    private PHMRDocumentHandler documentHandler;

    public DocumentRetrieverImpl() {
        try {
            // Both handlers are built once per instance. Any exception becomes an
            // IllegalStateException, so no instance exists without them.
            configurationHandler = new ProviderConfigurationHandler(PROVIDER_CONFIGURATION_XML);
            documentHandler = new PHMRDocumentHandler(PHMRDocumentHandler.PHMR_SINGLE_MEASUREMENT_XML);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot set up the document retriever", e);
        }
    }

    @Override
    public ProviderConfiguration getProviderConfiguration() {
        try {
            return configurationHandler.readConfiguration();
        } catch (XStreamFileException e) {
            // A read failure is turned into an unchecked exception that keeps the cause.
            throw new IllegalStateException("Cannot read " + PROVIDER_CONFIGURATION_XML, e);
        }
    }

    @Override
    public RetrievedDocumentsResult retrieveDocuments(DocumentsToRetrieve documentsToRetrieve, DSSInvocationContext invocationContext) {
        RetrievedDocumentsResultImpl result = new RetrievedDocumentsResultImpl();
        // Each entry is handled on its own, so one failure does not stop the others. Documents
        // come back in the order they were requested.
        for (SimpleDocumentMetadata metadata : documentsToRetrieve.getDocumentMetadataList()) {
            try {
                RetrievedDocumentImpl document = new RetrievedDocumentImpl();
                document.setDocumentUniqueId(metadata.getDocumentUniqueId());
                document.setHomeCommunityId(metadata.getHomeCommunityId());
                document.setRepositoryUniqueId(metadata.getRepositoryUniqueId());
                document.setMimeType("text/xml");
                // The patient id's value and a title made of "PHMR " and the unique id are passed
                // on; for example, unique id abc gives the title "PHMR abc". A null patient id
                // throws here and lands in the catch.
                document.setDocument(documentHandler.readAndAdjustInDocument(metadata.getPatientId().getValue(), "PHMR " + metadata.getDocumentUniqueId()));
                // Added only after its content was made, so a failure leaves no half-filled
                // document in the result.
                result.add(document);
            } catch (Exception e) {
                logger.error("Cannot make document " + metadata.getDocumentUniqueId(), e);
                // The error context encodes the unique id, the home community id and the
                // repository id together. String.valueOf turns a null unique id into "null".
                result.addErrorRepositoryWithContext(ValueEncoderDecoder.encodeErrorCodeContext(String.valueOf(metadata.getDocumentUniqueId()),
                        metadata.getHomeCommunityId(), metadata.getRepositoryUniqueId()));
            }
        }
        // Replaces the failed flag that each error set. For example, three requested with one
        // failure gives two documents, one error, and a result that has not failed. An empty
        // request list gives a failed result with no errors.
        result.setStatusFailed(result.getDocuments().isEmpty());
        return result;
    }
}
