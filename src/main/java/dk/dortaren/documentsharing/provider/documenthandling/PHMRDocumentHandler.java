/*
 * Produces per-patient copies of an XML document loaded from a classpath resource. The resource is
 * parsed once into a cached DOM template. Each request deep-copies that template, overwrites the
 * title element's text and the extension attribute of the first patient id, then serializes the
 * copy to bytes. The parser, two compiled XPath expressions and serializer are built once and
 * shared by every call, and since only clones are edited the template keeps its original content.
 */
package dk.dortaren.documentsharing.provider.documenthandling;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PHMRDocumentHandler {
    public static final String PHMR_SINGLE_MEASUREMENT_XML = "PHMR_DK_INR_1_0_single_measurement.xml";

    private String fileName;

    private DocumentBuilder documentBuilder;

    private XPath xpath;

    private Transformer transformer;

    private Document documentTemplate;

    private XPathExpression patientIdExpression;

    private XPathExpression documentTitleExpression;

    /**
     * Only builds the reusable tools; the resource name is stored but neither checked nor read, so
     * a missing or empty name first fails inside readAndAdjustInDocument.
     */
    public PHMRDocumentHandler(String fileName) throws ParserConfigurationException, TransformerConfigurationException, TransformerFactoryConfigurationError, XPathExpressionException {
        this.documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        this.xpath = XPathFactory.newInstance().newXPath();
        this.transformer = TransformerFactory.newInstance().newTransformer();
        this.fileName = fileName;

        // Each [1] picks the first recordTarget, patientRole and id, so with several patients only
        // the first one's extension attribute is rewritten.
        this.patientIdExpression = xpath.compile("/ClinicalDocument/recordTarget[1]/patientRole[1]/id[1]/@extension");
        this.documentTitleExpression = xpath.compile("/ClinicalDocument/title");
    }

    public byte[] readAndAdjustInDocument(String patientId, String newTitle) throws SAXException, IOException, XPathExpressionException, TransformerException {
        if (fileName == null || fileName.isEmpty()) {
            throw new RuntimeException("File wasn't set or didn't exist");
        }
        // The template is parsed on the first call and kept in a field, so later calls skip
        // reading and parsing the resource.
        if (documentTemplate == null) {
            BufferedInputStream inputStream = new BufferedInputStream(getClass().getClassLoader().getResourceAsStream(fileName));
            documentTemplate = documentBuilder.parse(inputStream);
        }

        // Title is set before ID; if either path finds no node a RuntimeException is thrown and no
        // bytes are returned.
        Document clonedDocument = cloneTemplateDocument();
        setTitle(clonedDocument, newTitle);
        setID(clonedDocument, patientId);

        return convertDomToBytes(clonedDocument);
    }

    private byte[] convertDomToBytes(Document document) throws TransformerException {
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        // The serialized text is turned into bytes as UTF-8 here, separately from the
        // transformer's own output settings.
        return writer.getBuffer().toString().getBytes(StandardCharsets.UTF_8);
    }

    private void setID(Document clonedDocument, String patientId) throws XPathExpressionException {
        Node patientIdNode = (Node) patientIdExpression.evaluate(clonedDocument, XPathConstants.NODE);
        if (patientIdNode == null) {
            throw new RuntimeException("XPath for id extension returned null");
        }
        // The expression selects an attribute node, so setTextContent replaces that attribute's
        // value.
        patientIdNode.setTextContent(patientId);
    }

    private void setTitle(Document clonedDocument, String newTitle) throws XPathExpressionException {
        Node documentTitleNode = (Node) documentTitleExpression.evaluate(clonedDocument, XPathConstants.NODE);
        if (documentTitleNode == null) {
            throw new RuntimeException("XPath for title returned null");
        }
        // On an element, setTextContent removes all existing children and leaves a single text
        // node holding newTitle.
        documentTitleNode.setTextContent(newTitle);
    }

    // Deep copy of the cached template so each call starts from the unmodified original
    private Document cloneTemplateDocument() {
        Document clonedDocument = documentBuilder.newDocument();
        NodeList childNodes = documentTemplate.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            // A node cannot be appended to a different document directly, so each top-level child,
            // the root element and any comments alike, is deep-imported first.
            clonedDocument.appendChild(clonedDocument.importNode(childNodes.item(i), true));
        }
        return clonedDocument;
    }
}
