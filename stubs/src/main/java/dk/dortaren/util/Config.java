// Stand-in for the dortaren util library's Config base class. Plain stand-in.
package dk.dortaren.util;

import java.io.File;

/**
 * A configuration read from a file that the subclass names.
 */
public abstract class Config {

    public abstract File getConfigFile();
}
