/*
 * Turns a configuration file name into a File, taken from the classpath resource of that name when
 * it can be located.
 */
package dk.dortaren.documentsharing.util.configloading;

import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;

public class JbossConfigFileFinder {
    private static final Logger logger = Logger.getLogger(JbossConfigFileFinder.class);

    public static File loadConfigFromJboss(String fileName){
        try {
            URL fileUrl = JbossConfigFileFinder.class.getClassLoader().getResource(fileName);
            return new File(fileUrl.toURI());
        }
        catch(Exception e){
            // A missing resource leaves fileUrl null, so the resulting exception lands here, and
            // the returned relative File may not exist.
            logger.error("Missing configuration file: "+fileName,e);
            return new File(fileName);
        }
    }
}
