// Stand-in for the SOSI library: a DGWS request. Plain stand-in.
package dk.sosi.seal.model;

import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A DGWS request: its SOAP header carries the ID card and the MedCom header.
 */
public class Request {
    private static final String DGWS_NS = "http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd";
    private final boolean requireNonRepudiationReceipt;
    private final String flowId;
    private final String messageId = UUID.randomUUID().toString();
    private IDCard idCard;
    private String dgwsVersion;

    public Request(boolean requireNonRepudiationReceipt, String flowId) {
        this.requireNonRepudiationReceipt = requireNonRepudiationReceipt;
        this.flowId = flowId;
    }

    public void setIDCard(IDCard idCard) {
        this.idCard = idCard;
    }

    public void setDGWSVersion(String dgwsVersion) {
        this.dgwsVersion = dgwsVersion;
    }

    /**
     * A SOAP envelope whose header holds wsse:Security with the ID card (marked with the DGWS
     * version) and medcom:Header with the flow id (when set), a message id and the receipt flag.
     */
    public Document serialize2DOMDocument() {
        Document document = IDCardXml.envelope(idCard);
        Element card = IDCardXml.find(document);
        if (card != null && dgwsVersion != null) {
            card.setAttribute("version", dgwsVersion);
        }
        Element header = IDCardXml.append(document.getElementsByTagNameNS(IDCardXml.SOAP_NS, "Header").item(0), DGWS_NS, "medcom:Header");
        Element linking = IDCardXml.append(header, DGWS_NS, "medcom:Linking");
        if (flowId != null) {
            IDCardXml.append(linking, DGWS_NS, "medcom:FlowID").setTextContent(flowId);
        }
        IDCardXml.append(linking, DGWS_NS, "medcom:MessageID").setTextContent(messageId);
        IDCardXml.append(header, DGWS_NS, "medcom:RequireNonRepudiationReceipt").setTextContent(requireNonRepudiationReceipt ? "yes" : "no");
        return document;
    }
}
