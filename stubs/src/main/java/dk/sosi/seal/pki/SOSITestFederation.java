// Stand-in for the SOSI library: the test federation. Plain stand-in.
package dk.sosi.seal.pki;

import java.util.Properties;

public class SOSITestFederation extends Federation {

    public SOSITestFederation(Properties properties) {
        super(properties);
    }
}
