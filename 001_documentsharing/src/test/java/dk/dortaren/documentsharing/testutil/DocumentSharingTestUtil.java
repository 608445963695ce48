package dk.dortaren.documentsharing.testutil;

import com.thoughtworks.xstream.XStream;

/**
 * Readable text of queries, results and metadata for the logs of the integration tests.
 */
public class DocumentSharingTestUtil {

    private XStream xstream = new XStream();

    public String prettyPrint(Object object) {
        return xstream.toXML(object);
    }
}
