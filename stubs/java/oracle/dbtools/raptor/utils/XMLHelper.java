/* Stand-in for the application core's XML helper (oracle.dbtools.raptor.utils.XMLHelper): the text
   of a node's child element with the given name. */
package oracle.dbtools.raptor.utils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLHelper {
    public static String getNodeValue(Node node, String name) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()))
                return child.getTextContent();
        }
        return null;
    }
}
