package dk.dortaren.documentsharing.testutil;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;

import java.util.Collection;

/**
 * Readable text of queries, results and metadata for the logs of the integration tests.
 */
public class DocumentSharingTestUtil {

    private XStream xstream = new XStream();

    public DocumentSharingTestUtil() {
        // Every collection by its elements: on Java 17 XStream cannot reach into the fields of
        // list classes such as sublists and subclasses of ArrayList.
        xstream.registerConverter(new CollectionConverter(xstream.getMapper()) {
            @Override
            public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
                return type != null && Collection.class.isAssignableFrom(type);
            }
        });
    }

    public String prettyPrint(Object object) {
        return xstream.toXML(object);
    }
}
