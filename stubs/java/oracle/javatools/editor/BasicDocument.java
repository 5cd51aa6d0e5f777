/* Stand-in for the host editor's document (oracle.javatools.editor.BasicDocument): a plain text document
   whose line map is its root element (one child element per line). */
package oracle.javatools.editor;

import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

public class BasicDocument extends PlainDocument {
    public Element getLineMap() {
        return getDefaultRootElement();
    }
}
