/*
 * Deserializes one object from a caller-supplied input stream, decoded as UTF-8, using the checks
 * inherited from XStreamHandler.
 */
package dk.dortaren.documentsharing.util.xmlhandling;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class XStreamInputStreamHandler extends XStreamHandler {

	private InputStream inputStream;


	public XStreamInputStreamHandler(InputStream is, XStream xstream){
        this.inputStream = is;
        // A null argument falls back to a default XStream, filling the field that the base class
        // leaves unset.
        this.xstream = xstream == null ? new XStream() : xstream;
	}

    public <T> T readXmlFileFromStream(Class<T> clazz) throws XStreamFileException {
        checkNull(clazz, "Class type to deserialize xml to can't be null");
        Reader streamReader = null;
        try {
            streamReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            Object obj = xstream.fromXML(streamReader);
            return castObjectToType(clazz, obj);
        } finally {
            // Closing the reader also closes inputStream, so each handler serves only one read.
            close(streamReader);
        }
    }
}
