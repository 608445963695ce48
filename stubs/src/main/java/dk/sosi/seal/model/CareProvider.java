// Stand-in for the SOSI library: the organisation an ID card is issued for. Plain stand-in.
package dk.sosi.seal.model;

public class CareProvider {
    private final String type;
    private final String id;
    private final String orgName;

    /**
     * The type names the kind of id, e.g. "medcom:cvrnumber".
     */
    public CareProvider(String type, String id, String orgName) {
        this.type = type;
        this.id = id;
        this.orgName = orgName;
    }

    public String getType() {
        return type;
    }

    public String getID() {
        return id;
    }

    public String getOrgName() {
        return orgName;
    }
}
