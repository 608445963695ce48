package dk.dortaren.documentsharing.util.configloading;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class Log4jConfigurationLoader {

	public static final String LOG4J_PROPERTY_CONFIGFILE = "documentsharing.log4j.properties";
	private static final String LOG4J_PROPERTY = "log4j.config.file";
    private static final Logger logger = Logger.getLogger(Log4jConfigurationLoader.class);

	/**
	 * Reads the log4j.config.file entry from the given property file and configures log4j from
	 * that XML file. Without that entry, or on I/O failures, which are only logged at debug level,
	 * the current log4j setup stays unchanged.
	 */
	public void loadConfiguration(final String propertyFileName)
	{
        try{
		    String fileName = loadPropertyFile(propertyFileName);
            if (fileName != null) {
                readLog4jConfigurationFile(fileName);
            }
        } catch (FileNotFoundException e) {
            logger.debug(e, e);
        } catch (IOException e) {
            logger.debug(e, e);
        }
	}

    private void readLog4jConfigurationFile(final String fileName) throws FactoryConfigurationError {
        File file = JbossConfigFileFinder.loadConfigFromJboss(fileName);
        DOMConfigurator.configure(file.getAbsolutePath());
    }

    private String loadPropertyFile(final String propertyFileName) throws FileNotFoundException, IOException {
        File propertyFile = new File(propertyFileName);
        Properties properties = new PropertyFileLoader().loadPropertyFromFile(propertyFile);
        // Null when the key is absent.
        return properties.getProperty(LOG4J_PROPERTY);
    }
}
