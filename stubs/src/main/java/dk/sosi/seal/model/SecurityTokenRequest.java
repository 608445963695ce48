// Stand-in for the SOSI library: a request to the STS for a signed ID card. Plain stand-in.
package dk.sosi.seal.model;

import org.w3c.dom.Document;

public class SecurityTokenRequest {
    private IDCard idCard;

    public void setIDCard(IDCard idCard) {
        this.idCard = idCard;
    }

    /**
     * A SOAP envelope whose wsse:Security header holds the ID card.
     */
    public Document serialize2DOMDocument() {
        return IDCardXml.envelope(idCard);
    }
}
