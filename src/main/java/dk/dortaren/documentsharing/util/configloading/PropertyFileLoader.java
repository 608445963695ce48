/*
 * Loads a Properties object from a file on disk or, when no file exists at that path, from a
 * classpath resource with the same file name.
 */
package dk.dortaren.documentsharing.util.configloading;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyFileLoader {

    public Properties loadPropertyFromFile(final File file) throws FileNotFoundException, IOException {
        if( file == null) {
            throw new FileNotFoundException();
        }
    	if( !file.exists()) {
    		// Only the last name segment is looked up, at the classpath root, so
    		// conf/app.properties is searched as app.properties.
    		return loadPropertyFromResource(file);
    	} else {
            Properties prop = new Properties();
            try (FileReader reader = new FileReader(file)) {
                prop.load(reader);
            }

            return prop;
    	}
    }

	private Properties loadPropertyFromResource(final File file) throws FileNotFoundException, IOException {
		InputStream stream = PropertyFileLoader.class.getClassLoader().getResourceAsStream(file.getName());
		if (stream == null) {
			throw new FileNotFoundException(file.getName());
		}
		Properties prop = new Properties();
		try (stream) {
			// Loading from a stream decodes ISO 8859-1, while the file branch reads characters
			// through FileReader.
			prop.load(stream);
		}
		return prop;
	}
}
