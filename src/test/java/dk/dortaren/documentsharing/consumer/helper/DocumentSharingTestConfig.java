/*
 * Config subclass whose config file is whatever file the constructor receives, returned unchanged
 * by getConfigFile.
 */
package dk.dortaren.documentsharing.consumer.helper;

import dk.dortaren.util.Config;

import java.io.File;

public class DocumentSharingTestConfig extends Config {

    private File file;

    public DocumentSharingTestConfig(File file) {
        this.file = file;
    }

    @Override
    public File getConfigFile() {
        return file;
    }
}
