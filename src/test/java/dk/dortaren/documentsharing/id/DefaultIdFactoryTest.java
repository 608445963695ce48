package dk.dortaren.documentsharing.id;

import dk.dortaren.documentsharing.core.metadata.model.Id;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Unit test for the DefaultIdFactory class
 */
public class DefaultIdFactoryTest
    extends TestCase
{
    /**
     * Create the test case
     *
     * @param testName name of the test case
     */
    public DefaultIdFactoryTest( String testName )
    {
        super( testName );
    }

    /**
     * @return the suite of tests being tested
     */
    public static Test suite()
    {
        return new TestSuite( DefaultIdFactoryTest.class );
    }

    public void testDocumentIdNotIdentical() {
        DefaultIdFactory idf = new DefaultIdFactory("123.1.2.3");
        Id id1 = idf.createDocumentId();
        Id id2 = idf.createDocumentId();
        // Two consecutive calls on one factory must give different id strings; only inequality is
        // checked, not their format or root.
        assertTrue(!id1.getId().equals(id2.getId()));
    }
   
    public void testIdNotIdentical() {
        DefaultIdFactory idf = new DefaultIdFactory("123.1.2.3");
        Id id1 = idf.createId();
        Id id2 = idf.createId();
        // The same rule holds for createId as for document ids.
        assertTrue(!id1.getId().equals(id2.getId()));
    }
}
