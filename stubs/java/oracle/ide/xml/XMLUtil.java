/* Stand-in for the host IDE's XML helpers (oracle.ide.xml.XMLUtil): a namespace URI from a plain name. */
package oracle.ide.xml;

public class XMLUtil {
    public static String toNamespaceURI(String name) {
        return "http://xmlns.oracle.com/" + name;
    }
}
