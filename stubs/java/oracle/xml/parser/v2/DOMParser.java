/* Stand-in for the Oracle library's XML parser (oracle.xml.parser.v2.DOMParser) over the JDK's parser:
   without preserved white space, text nodes holding only white space are dropped. */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMParser {
    private boolean _preserveWhitespace = true;
    private Document _document;

    public void setPreserveWhitespace(boolean preserve) {
        _preserveWhitespace = preserve;
    }

    public void parse(Reader reader) throws SAXException, IOException {
        try {
            _document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader));
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        if (!_preserveWhitespace)
            strip(_document);
    }

    private static void strip(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().isBlank()
                    && (child.getPreviousSibling() != null || next != null))
                node.removeChild(child);
            else
                strip(child);
            child = next;
        }
    }

    /**
     * Returns a plain JDK Document, whereas Oracle's parser returns its own XMLDocument type here.
     */
    public Document getDocument() {
        return _document;
    }
}
