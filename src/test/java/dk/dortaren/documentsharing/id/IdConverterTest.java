/*
 * Checks that IdConverter maps one fixed reference UUID to one fixed OID and back, with and
 * without prefixes. Every expected value comes from the reference constants, so changing one means
 * keeping the UUID and OID pair consistent.
 */
package dk.dortaren.documentsharing.id;

import java.util.UUID;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Unit test for the IdConverter class
 */
public class IdConverterTest extends TestCase {
    
    private static final String REFERENCE_URN_UUID = "urn:uuid:f81d4fae-7dec-11d0-a765-00a0c91e6bf6";
    /**
     * Derived by stripping the URN prefix, so it always tracks REFERENCE_URN_UUID.
     */
    private static final String REFERENCE_UUID = REFERENCE_URN_UUID.replace("urn:uuid:", "");
    private static final String REFERENCE_OID_NO_ROOT = "329800735698586629295641978511506172918";
    /**
     * The full OID is the root plus the bare digits, and the NoPrefix conversion must return only
     * those digits.
     */
    private static final String REFERENCE_OID = "2.25." + REFERENCE_OID_NO_ROOT;

    /**
     * Create the test case
     *
     * @param testName name of the test case
     */
    public IdConverterTest( String testName )
    {
        super( testName );
    }

    /**
     * @return the suite of tests being tested
     */
    public static Test suite()
    {
        return new TestSuite( IdConverterTest.class );
    }
    
    public void testConvertUuidToOid() {
        assertEquals(REFERENCE_OID, IdConverter.convertUuidToOid(REFERENCE_URN_UUID));
        // The URN string and the UUID object must give the same OID.
        assertEquals(REFERENCE_OID, IdConverter.convertUuidToOid(UUID.fromString(REFERENCE_UUID)));
        assertEquals(REFERENCE_OID_NO_ROOT, IdConverter.convertUuidToOidNoPrefix(UUID.fromString(REFERENCE_UUID)));
    }
    
    public void testConvertOidToUuid() {
        // The unprefixed result must match the form that removeHyphenAndUrnPrefix gives, so both
        // methods must share one format.
        assertEquals(IdConverter.removeHyphenAndUrnPrefix(REFERENCE_UUID), IdConverter.convertOidToUuidNoPrefix(REFERENCE_OID));
        // addHyphenAndUrnPrefix must turn that form back into the full URN.
        assertEquals(REFERENCE_URN_UUID, IdConverter.addHyphenAndUrnPrefix(IdConverter.convertOidToUuidNoPrefix(REFERENCE_OID)));
        assertEquals(REFERENCE_URN_UUID, IdConverter.convertOidToUuid(REFERENCE_OID));
    }

}
