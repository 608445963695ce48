/*
 * Checks that a missing property file throws FileNotFoundException, and that a log4j property file
 * without the entry loads without error.
 */
package dk.dortaren.documentsharing.util.configloading;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;

public class ConfigurationLoadingTest {

    @Test(expected = FileNotFoundException.class)
    public void aPropertyFileFoundNowhereIsNotFound() throws Exception {
        new PropertyFileLoader().loadPropertyFromFile(new File("no-such.properties"));
    }

    @Test
    public void aPropertyFileWithoutTheLog4jEntryLeavesLog4jAsItIs() throws Exception {
        File file = File.createTempFile("log4j", ".properties");
        file.deleteOnExit();
        // The temp file is empty; the test passes if no exception is thrown.
        new Log4jConfigurationLoader().loadConfiguration(file.getAbsolutePath());
    }
}
