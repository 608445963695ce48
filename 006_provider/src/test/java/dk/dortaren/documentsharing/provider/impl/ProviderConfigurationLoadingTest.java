package dk.dortaren.documentsharing.provider.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.xstream.XStream;

import dk.dortaren.documentsharing.util.configloading.Log4jConfigurationLoader;
import dk.dortaren.documentsharing.util.xmlhandling.XStreamInputStreamHandler;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class ProviderConfigurationLoadingTest {

    @Test
    public void configurationFileIsReadAgainOnceItChanges() throws Exception {
        File file = File.createTempFile("providerconfiguration", ".xml");
        file.deleteOnExit();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(DocumentRetrieverImpl.PROVIDER_CONFIGURATION_XML)) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        ProviderConfigurationHandler handler = new ProviderConfigurationHandler(file);
        assertEquals("1.2.208.176.43210.8.1.30", handler.readConfiguration().getRepositoryUniqueId());

        handler.writeConfiguration(new ProviderConfiguration("home", "repository", "root"));
        file.setLastModified(file.lastModified() + 2000);
        assertEquals("repository", handler.readConfiguration().getRepositoryUniqueId());
    }

    @Test
    public void configurationIsReadFromAStream() throws Exception {
        XStream xstream = new XStream();
        xstream.alias(ProviderConfiguration.class.getSimpleName(), ProviderConfiguration.class);
        InputStream in = getClass().getClassLoader().getResourceAsStream(DocumentRetrieverImpl.PROVIDER_CONFIGURATION_XML);

        ProviderConfiguration configuration = new XStreamInputStreamHandler(in, xstream).readXmlFileFromStream(ProviderConfiguration.class);

        assertEquals("1.2.208.176.43210.8.1", configuration.getHomeCommunityId());
    }

    @Test
    public void log4jIsConfiguredFromThePropertyFile() {
        Logger providerLogger = Logger.getLogger("dk.dortaren.documentsharing.provider");
        providerLogger.removeAllAppenders();

        new Log4jConfigurationLoader().loadConfiguration(Log4jConfigurationLoader.LOG4J_PROPERTY_CONFIGFILE);

        assertEquals(Level.INFO, providerLogger.getLevel());
        assertTrue(providerLogger.getAllAppenders().nextElement() instanceof ConsoleAppender);
    }
}
