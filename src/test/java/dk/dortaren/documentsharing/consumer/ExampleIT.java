package dk.dortaren.documentsharing.consumer;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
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
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;
import dk.dortaren.documentsharing.xds.impl.ValueConverter;

import java.util.Arrays;
import java.util.List;

import org.joda.time.Interval;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Test;

/**
 * This test serves two purposes:
 * 1) It serves as a small example for how to use the library
 * 2) It executes a small IT style test against a deployed DSS service
 */
public class ExampleIT {

    // A CPR nu used on the test DSS
    private static final String PATIENT_CPR = "2105669994";

    /**
     * Runs against a live service; the configuration file is named by the testclient.properties
     * system property.
     */
    @Test
    public void findAndRetrieveOneDocument() throws Exception {
        // create the document consumer factory
        ConfigurationProvider config = new FileBasedConfigurationProvider(System.getProperty("testclient.properties"));
        // The system context and the user context are combined into one invocation context.
        DSSSystemContextProvider systemContextProvider = new DSSSystemContextProviderSample(config);
        DSSUserContextProvider userContextProvider = new DSSUserContextProviderDGWSSample(config);
        DSSInvocationContextProvider invocationContextProvider = new DSSInvocationContextProviderImpl(systemContextProvider, userContextProvider);
        // Every consumer the factory creates uses that invocation context for its calls.
        DSSDocumentConsumerFactory dssDocConsumerFactory = new DSSDocumentConsumerFactory(invocationContextProvider);

        // Now create an instance of the document consumer using the factory
        DocumentConsumer docConsumer = dssDocConsumerFactory.getInstance();

        NationalProfileValueFactory valueFactory = new NationalProfileValueFactory();

        // Create the query for the patient ID using the value factory
        FindDocumentsQuery query = docConsumer.createQuery(valueFactory.createPatientIdUsingCpr(PATIENT_CPR)).addQueryForStableDocuments();

        // Query for documents with a service start time in a fixed interval
        query.setServiceStartTime(new Interval(ValueConverter.convertFromDTM("20150113070000"), ValueConverter.convertFromDTM("20150113090000")));
        // Perform the query
        DocumentMetadataQueryResult queryResult = docConsumer.doQuery(query);

        // Now look through the meta data and retrieve the first document available
        if (queryResult.hasDocumentMetadata()) {
            // When hasDocumentMetadata is false the whole block is skipped and the test passes
            // without asserting anything.
            List<? extends SimpleDocumentMetadata> firstMetadata = getFirst(queryResult);
            DocumentsToRetrieve fetchList = docConsumer.prepareRetrieve(firstMetadata);

            // The assertion below checks only the count, not the content of what was retrieved.
            RetrievedDocumentsResult retrievedDocuments = docConsumer.doRetrieve(fetchList);
            // Make sure we retrieved at least one document
            Assert.assertTrue(retrievedDocuments.getDocuments().size() > 0);
        }
    }

    /**
     * Assume makes JUnit skip the test rather than fail it when the deployed service holds no
     * matching data.
     */
    private List<? extends SimpleDocumentMetadata> getFirst(DocumentMetadataQueryResult queryResult) {
        // This method exists purely in order to quickly abort the test if the query did not return anything
        Assume.assumeTrue(queryResult.hasResult());
        Assume.assumeTrue(!queryResult.getDocumentMetadataList().isEmpty());

        // Returns a one-element fixed-size list, so prepareRetrieve is asked for exactly the first
        // document found.
        return Arrays.asList(queryResult.getDocumentMetadataList().get(0));
    }

}
