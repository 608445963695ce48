// Stand-in for the SOSI library: the STS answer, an ID card or a fault. Plain stand-in.
package dk.sosi.seal.model;

public class SecurityTokenResponse {
    private final IDCard idCard;
    private final String faultString;

    /**
     * A fault when the fault string is not null.
     */
    public SecurityTokenResponse(IDCard idCard, String faultString) {
        this.idCard = idCard;
        this.faultString = faultString;
    }

    public boolean isFault() {
        return faultString != null;
    }

    public String getFaultString() {
        return faultString;
    }

    public IDCard getIDCard() {
        return idCard;
    }
}
