/*
 * Builds the test client's document consumer out of a configuration file whose path comes from the
 * "testclient.properties" system property. The chain runs from configuration to system and user
 * context providers, then to an invocation context provider, a consumer factory and finally the
 * consumer. The no-argument getters each build their object once on first call and keep it in a
 * static field, so every later caller shares one consumer, factory and context provider. The
 * overloads that take a provider build a new object on every call and leave the cached ones
 * untouched. getFirst trims a query result for tests and skips the test when nothing was found.
 */
package dk.dortaren.documentsharing.consumer.helper;

import dk.dortaren.documentsharing.consumer.DocumentConsumer;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.docsharingservices.ConfigurationProvider;
import dk.dortaren.documentsharing.docsharingservices.DSSDocumentConsumerFactory;
import dk.dortaren.documentsharing.docsharingservices.DSSSystemContextProviderSample;
import dk.dortaren.documentsharing.docsharingservices.DSSUserContextProviderDGWSSample;
import dk.dortaren.documentsharing.docsharingservices.FileBasedConfigurationProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSUserContextProvider;
import dk.dortaren.documentsharing.docsharingservices.context.impl.DSSInvocationContextProviderImpl;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;

import java.util.List;

import org.junit.Assume;

public class DocumentSharingHelper {

	
	/**
	 * Read once when the class loads; every system and default user context provider built here
	 * shares this one configuration.
	 */
	private static ConfigurationProvider config = new FileBasedConfigurationProvider(System.getProperty("testclient.properties"));
	private static DSSInvocationContextProvider invocationContextProvider;
	private static DocumentConsumer defaultDocumentConsumer;
	private static DSSDocumentConsumerFactory defaultConsumerFactory;

	public static DocumentConsumer getConsumer() throws Exception {
		// The first call builds the consumer from the cached default factory; every later call
		// returns that same instance.
		if (defaultDocumentConsumer == null) {
			defaultDocumentConsumer = getConsumerFactory().getInstance();
		}
		return defaultDocumentConsumer;
	}

	/**
	 * Not cached, so each call gets a consumer backed by a new factory around the given provider.
	 */
	public static DocumentConsumer getConsumer(DSSInvocationContextProvider contextProvider) throws Exception {
		return getConsumerFactory(contextProvider).getInstance();
	}

	public static DSSDocumentConsumerFactory getConsumerFactory() throws Exception {
		if (defaultConsumerFactory == null) {
			defaultConsumerFactory = getConsumerFactory(getDSSInvocationContextProvider());
		}
		return defaultConsumerFactory;
	}

	public static DSSDocumentConsumerFactory getConsumerFactory(DSSInvocationContextProvider contextProvider) {
		return new DSSDocumentConsumerFactory(contextProvider);
	}

	public static DSSInvocationContextProvider getDSSInvocationContextProvider() throws Exception {
		if (invocationContextProvider == null) {
			// The default user context is the DGWS sample provider over the shared configuration;
			// it is built only on the first call.
			invocationContextProvider = getDSSInvocationContextProvider(new DSSUserContextProviderDGWSSample(config));
		}
		return invocationContextProvider;
	}

	public static DSSInvocationContextProvider getDSSInvocationContextProvider(DSSUserContextProvider userContextProvider) throws Exception {
		return new DSSInvocationContextProviderImpl(new DSSSystemContextProviderSample(config), userContextProvider);
	}
	
	public static NationalProfileValueFactory getNationalProfileValueFactory() {
		return new NationalProfileValueFactory();
	}


	public static ConfigurationProvider getConfigurationProvider() {
		return config;
	}

	public static List<? extends SimpleDocumentMetadata> getFirst(DocumentMetadataQueryResult queryResult, int count) {
		// Skips the test if no documents were found
		Assume.assumeTrue(queryResult.hasResult());
		// Assume failures mark the test as skipped rather than failed, so a patient with no
		// matching documents does not break the build.
		Assume.assumeTrue(!queryResult.getDocumentMetadataList().isEmpty());

		// Takes the smaller of the list size and count, so subList never runs past the end: size 5
		// with count 1 gives 1 item, size 3 with count 10 gives 3.
		int countToGet = queryResult.getDocumentMetadataList().size() < count ? queryResult.getDocumentMetadataList().size() : count;
		return queryResult.getDocumentMetadataList().subList(0, countToGet);
	}
}
