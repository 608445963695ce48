// Stand-in for the SOSI library: what a signature covers. Plain stand-in.
package dk.sosi.seal.model;

/**
 * The ids of the elements to sign, the id of the element the signature goes beside, and the name
 * of the id attribute.
 */
public class SignatureConfiguration {
    final String[] referenceIds;
    final String signatureSiblingId;
    final String idAttributeName;

    public SignatureConfiguration(String[] referenceIds, String signatureSiblingId, String idAttributeName) {
        this.referenceIds = referenceIds;
        this.signatureSiblingId = signatureSiblingId;
        this.idAttributeName = idAttributeName;
    }
}
