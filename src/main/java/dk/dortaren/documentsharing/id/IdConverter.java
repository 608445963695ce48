package dk.dortaren.documentsharing.id;

import java.math.BigInteger;
import java.util.UUID;

/**
 * Converts between UUIDs and OIDs.
 *
 * This converter assumes that OIDs are UUIDs in regular decimal notation.
 */
public class IdConverter {
    private static final String URN_UUID_PREFIX = "urn:uuid:";
    private static final String UUID_AS_OID_ROOT = "2.25.";

    /**
     * Attemps to convert uuid to oid assuming that 2.25 is used as root for OIDs
     */
    public static String convertUuidToOid(UUID uuid) {
        return UUID_AS_OID_ROOT + convertUuidToOidNoPrefix(uuid);
    }

    /**
     * Attemps to convert uuid to oid assuming that 2.25 is nthe root for OIDs.
     */
    public static String convertUuidToOid(String uuid) {
        return UUID_AS_OID_ROOT + convertUuidToOidNoPrefix(uuid);
    }

    /**
     * Attemps to convert uuid to oid.
     */
    public static String convertUuidToOidNoPrefix(UUID uuid) {
        // cannot use UUID.toString() directly as we'd get dashes, which matters for BigInteger
        String uuidAsHexString = removeHyphenAndUrnPrefix(uuid.toString());

        // A hex string without a sign always parses as non-negative, so the 128-bit value maps to
        // at most 39 decimal digits.
        BigInteger oidAsBigInt = new BigInteger(uuidAsHexString, 16);

        return oidAsBigInt.toString();
    }

    /**
     * Attemps to convert uuid to oid.
     */
    public static String convertUuidToOidNoPrefix(String uuid) {
        // cannot use UUID.toString() directly as we'd get dashes, which matters for BigInteger
        String uuidAsHexString = removeHyphenAndUrnPrefix(uuid);

        BigInteger oidAsBigInt = new BigInteger(uuidAsHexString, 16);

        return oidAsBigInt.toString();
    }

    /**
     * removes dashes and urn:uuid: prefix
     *
     * @param uuid
     *            string uuid with dashes and urn:uuid prefix
     * @return string uuid without dashes and urn:uuid prefix
     */
    public static String removeHyphenAndUrnPrefix(String uuid) {
        // "urn:uuid:" contains no hyphen, so the order of the two replacements does not matter.
        return uuid.replace("-", "").replace(URN_UUID_PREFIX, "");
    }

    /**
     * adds dashes and urn:uuid: prefix
     */
    public static String addHyphenAndUrnPrefix(String uuidWithoutHyphensAndUrn){
        // The regex only matches when there are 32 word characters. Shorter input keeps no hyphens
        // but still gets the prefix.
        String withHyphens = removeHyphenAndUrnPrefix(uuidWithoutHyphensAndUrn)
                .replaceAll("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})",
                        "$1-$2-$3-$4-$5"); // adds back the hyphens

        return URN_UUID_PREFIX + withHyphens;
    }

    /**
     * Attemps to convert OID to UUID.
     */
    public static String convertOidToUuid(String oid){
        return addHyphenAndUrnPrefix(convertOidToUuidNoPrefix(oid));
    }

    /**
     * Attemps to convert OID to UUID.
     */
    public static String convertOidToUuidNoPrefix(String oid){
        // A null oid yields null rather than throwing.
        String out = null;

        if(oid != null){
            String toConvert = oid;
            if(oid.startsWith(UUID_AS_OID_ROOT)){
                toConvert = oid.replace(UUID_AS_OID_ROOT, "");
            }

            // Throws NumberFormatException if anything besides decimal digits remains after the
            // root is stripped.
            BigInteger bigInt = new BigInteger(toConvert);
            // Produces lowercase hex with no leading zeros, for example "2.25.255" gives "ff".
            out = bigInt.toString(16);

            // restore leading zeros dropped by the number conversion
            while (out.length() < 32) {
                out = "0" + out;
            }
        }

        return out;
    }
}
