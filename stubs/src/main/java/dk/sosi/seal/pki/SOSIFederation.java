// Stand-in for the SOSI library: the production federation. Plain stand-in.
package dk.sosi.seal.pki;

import java.util.Properties;

public class SOSIFederation extends Federation {

    public SOSIFederation(Properties properties) {
        super(properties);
    }
}
