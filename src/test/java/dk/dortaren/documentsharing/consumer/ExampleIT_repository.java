package dk.dortaren.documentsharing.consumer;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.docsharingservices.ConfigurationProvider;
import dk.dortaren.documentsharing.docsharingservices.DSSDocumentConsumerFactory;
import dk.dortaren.documentsharing.docsharingservices.DSSSystemContextProviderSample;
import dk.dortaren.documentsharing.docsharingservices.DSSUserContextProviderDGWSSample;
import dk.dortaren.documentsharing.docsharingservices.FileBasedConfigurationProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSSystemContextProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSUserContextProvider;
import dk.dortaren.documentsharing.docsharingservices.context.impl.DSSInvocationContextProviderImpl;
import dk.dortaren.documentsharing.id.IdImpl;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Test;

/**
 * This test serves two purposes:
 * 1) It serves as a small example for how to use the library
 * 2) It executes a small IT style test against a deployed DSS service
 */
public class ExampleIT_repository {

    /**
     * Runs against a live service; the configuration file is named by the testclient.properties
     * system property.
     */
    @Test
    public void findAndRetrieveOneDocument() throws Exception {
        // create the document consumer factory
        ConfigurationProvider config = new FileBasedConfigurationProvider(System.getProperty("testclient.properties"));
        DSSSystemContextProvider systemContextProvider = new DSSSystemContextProviderSample(config);
        DSSUserContextProvider userContextProvider = new DSSUserContextProviderDGWSSample(config);
        DSSInvocationContextProvider invocationContextProvider = new DSSInvocationContextProviderImpl(systemContextProvider, userContextProvider);
        // The factory hands the combined system and user context to every consumer it creates.
        DSSDocumentConsumerFactory dssDocConsumerFactory = new DSSDocumentConsumerFactory(invocationContextProvider);

        // Now create an instance of the document consumer using the factory
        DocumentConsumer docConsumer = dssDocConsumerFactory.getInstance();

        NationalProfileValueFactory valueFactory = new NationalProfileValueFactory();

        // Arguments are the home community id and the repository unique id, in that order.
        SimpleDocumentMetadataImpl meta = new SimpleDocumentMetadataImpl("1.2.208.176.43210.8.1", "1.2.208.176.43210.8.1.30");
        // The document is addressed directly, without a query first, so this id must exist in that
        // repository.
        meta.setDocumentUniqueId(new IdImpl("urn:uuid:021ba3bd-6935-45ca-bdcd-ed77f8b2ee2a"));
        // The patient here differs from the one in the other tests and must match the stored
        // document.
        meta.setPatientId(valueFactory.createPatientIdUsingCpr("0101011234"));

        // A single-element list, so exactly one document is requested.
        List<? extends SimpleDocumentMetadata> firstMetadata = Arrays.asList(meta);
        DocumentsToRetrieve fetchList = docConsumer.prepareRetrieve(firstMetadata);

        // There is no Assume guard here, so a missing document fails the test instead of skipping
        // it.
        RetrievedDocumentsResult retrievedDocuments = docConsumer.doRetrieve(fetchList);
        // Make sure we retrieved at least one document
        Assert.assertTrue(retrievedDocuments.getDocuments().size() > 0);
    }

    private List<? extends SimpleDocumentMetadata> getFirst(DocumentMetadataQueryResult queryResult) {
        // This method exists purely in order to quickly abort the test if the query did not return anything
        Assume.assumeTrue(queryResult.hasResult());
        Assume.assumeTrue(!queryResult.getDocumentMetadataList().isEmpty());

        return Arrays.asList(queryResult.getDocumentMetadataList().get(0));
    }

}
