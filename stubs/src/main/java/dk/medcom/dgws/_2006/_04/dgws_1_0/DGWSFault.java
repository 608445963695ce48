// Stand-in for the DGWS (MedCom) service library's DGWSFault. Plain stand-in.
package dk.medcom.dgws._2006._04.dgws_1_0;

import javax.xml.ws.WebFault;

/**
 * The SOAP fault a DGWS service answers with; its fault info is the DGWS fault code.
 */
@WebFault(name = "FaultCode", targetNamespace = "http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd")
public class DGWSFault extends Exception {
    private final String faultInfo;

    public DGWSFault(String message, String faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public DGWSFault(String message, String faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public String getFaultInfo() {
        return faultInfo;
    }
}
