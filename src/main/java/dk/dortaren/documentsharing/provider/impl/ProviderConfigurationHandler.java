/*
 * Loads a ProviderConfiguration from an XML file through XStream and caches it, reading the file
 * again only when its FileModifiedWatcher reports a change. writeConfiguration leaves the cache
 * untouched until a later read sees the file as modified.
 */
package dk.dortaren.documentsharing.provider.impl;

import com.thoughtworks.xstream.XStream;

import dk.dortaren.documentsharing.util.configloading.FileModifiedWatcher;
import dk.dortaren.documentsharing.util.xmlhandling.XStreamFileException;
import dk.dortaren.documentsharing.util.xmlhandling.XStreamFileHandler;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public class ProviderConfigurationHandler {
    private FileModifiedWatcher configurationFile;
    private XStreamFileHandler fileHandler;
    private ProviderConfiguration providerConfigurationInstance;

    /**
     * A missing classpath resource leaves url null, so url.toURI() throws NullPointerException; a
     * resource inside a jar is rejected by new File(URI).
     */
    public ProviderConfigurationHandler(String filename) throws URISyntaxException {
        URL url = this.getClass().getClassLoader().getResource(filename);
        this.configurationFile = new FileModifiedWatcher(new File(url.toURI()));
        this.fileHandler = new XStreamFileHandler(configurationFile.getFile(), createXStreamObject());
    }

    public ProviderConfigurationHandler(File configurationFile) {
        this.configurationFile = new FileModifiedWatcher(configurationFile);
        this.fileHandler = new XStreamFileHandler(configurationFile, createXStreamObject());
    }

    private XStream createXStreamObject() {
        XStream xstream = new XStream();
        // Maps the simple class name, so the root element reads ProviderConfiguration rather than
        // the fully qualified name.
        xstream.alias(ProviderConfiguration.class.getSimpleName(), ProviderConfiguration.class);
        return xstream;
    }

    public ProviderConfiguration readConfiguration() throws XStreamFileException {
        if (configurationFile.isModified()) {
            // A thread that waited for the lock checks again before reading. If readXmlFile
            // throws, reload is skipped, so the cache keeps its value and the next call retries.
            synchronized (configurationFile) {
                if (configurationFile.isModified()) {
                    providerConfigurationInstance = fileHandler.readXmlFile(ProviderConfiguration.class);
                    configurationFile.reload();
                }
            }
        }
        // Stays null until a read has taken place.
        return providerConfigurationInstance;
    }

    public void writeConfiguration(ProviderConfiguration providerConfiguration) throws XStreamFileException {
        fileHandler.writeXmlFile(providerConfiguration);
    }
}
