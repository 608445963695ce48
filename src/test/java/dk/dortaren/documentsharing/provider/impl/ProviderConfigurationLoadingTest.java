/*
 * Checks that the provider configuration handler reads its file again after it changes, and that a
 * failed write surfaces as XStreamFileException. The file starts as a copy of the bundled
 * configuration resource.
 */
package dk.dortaren.documentsharing.provider.impl;

import static org.junit.Assert.assertEquals;

import dk.dortaren.documentsharing.util.xmlhandling.XStreamFileException;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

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
        // Moved 2000 ms ahead so the change is seen even where file times are coarse.
        file.setLastModified(file.lastModified() + 2000);
        assertEquals("repository", handler.readConfiguration().getRepositoryUniqueId());
    }

    @Test(expected = XStreamFileException.class)
    public void aConfigurationThatTheDiskCannotHoldIsNotWritten() throws Exception {
        // On Linux, writes to /dev/full fail with no space left on the device.
        new ProviderConfigurationHandler(new File("/dev/full")).writeConfiguration(new ProviderConfiguration("home", "repository", "root"));
    }
}
