// Stand-in for the dortaren service library's HeaderConverter. Working replacement.
package dk.dortaren.service;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Finds a SOAP header element in a DOM document and unmarshals it with JAXB.
 */
public enum HeaderConverter {
    SECURITY("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security"),
    MEDCOM("http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd", "Header");

    private final String namespace;
    private final String localName;

    HeaderConverter(String namespace, String localName) {
        this.namespace = namespace;
        this.localName = localName;
    }

    /**
     * The first element of this header in the document as the given JAXB type, or null when the
     * document has none.
     */
    public <T> T documentToJaxb(Class<T> type, Document document) {
        Node element = document.getElementsByTagNameNS(namespace, localName).item(0);
        if (element == null) {
            return null;
        }
        try {
            return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(element, type).getValue();
        } catch (JAXBException e) {
            throw new IllegalArgumentException("Cannot read the " + localName + " header", e);
        }
    }
}
