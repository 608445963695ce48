/*
 * Reads configuration from a properties file, decoded as UTF-8, once at construction, and serves
 * all lookups from the loaded Properties.
 */
package dk.dortaren.documentsharing.docsharingservices;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Get properties from a file
 *
 */
public class FileBasedConfigurationProvider implements ConfigurationProvider {
	private Properties properties;

	public FileBasedConfigurationProvider(String propertyFileName) {
		properties = loadProperties(propertyFileName);
	}

	@Override
	public String getProperty(ConfigurationKey key) {
		// Returns null when the key's property name is absent from the file.
		return properties.getProperty(key.toString());
	}

	@Override
	public boolean getBooleanProperty(ConfigurationKey key) {
		// True only for the text true in any letter case; missing or other values give false.
		return Boolean.parseBoolean(getProperty(key));
	}

	private Properties loadProperties(final String propertyFileName) {
		InputStreamReader isr = null;
		Properties props = null;

		try {
			final FileInputStream input = new FileInputStream(propertyFileName);
			isr = new InputStreamReader(input, "UTF-8");
			props = new Properties();
			props.load(isr);
		} catch (final IOException e) {
			// A missing or unreadable file fails construction with an unchecked exception.
			throw new UncheckedIOException(e);
		} finally {
			if (isr != null) {
				try {
					// Closing the reader also closes the underlying file stream.
					isr.close();
				} catch (IOException e) {
					// Unable to close something - ignore
				}
			}
		}
		return props;
	}
}
