package tyler.ias.sketch;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML helpers: parse the sketch, config and LOV xml into DOM documents and
 * write documents back to text.
 */
public class XmlUtilities {

    private static final Logger logger = LogManager.getLogger(XmlUtilities.class);

    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    /**
     * Parse an xml string.
     * @param xml the xml text
     * @return the document, or null for null or unparsable input
     */
    public static Document getXmlDocumentFromString(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            return newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        }
        catch (Exception e) {
            logger.error(e.toString(), e);
            return null;
        }
    }

    /**
     * Parse an xml file.
     * @param path the file path
     * @return the document
     */
    public static Document getXmlDocument(String path) throws IOException {
        try {
            return newDocumentBuilder().parse(new File(path));
        }
        catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }

    /**
     * @return a new empty document
     */
    public static Document createDomDocument() {
        try {
            return newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Write a document as text, attributes in double quotes.
     * @param doc the document
     * @return the xml text, or null for a null document
     */
    public static String getDomToString(Document doc) {
        if (doc == null) {
            return null;
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        }
        catch (Exception e) {
            logger.error(e.toString(), e);
            return null;
        }
    }
}
