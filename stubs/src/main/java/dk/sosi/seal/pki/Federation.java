// Stand-in for the SOSI library: the federation whose STS certificates are trusted. Plain stand-in (trusts nothing, checks nothing).
package dk.sosi.seal.pki;

import java.util.Properties;

public abstract class Federation {

    protected Federation(Properties properties) {
    }
}
