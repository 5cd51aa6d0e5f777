/* Stand-in for the application core's UI helpers (oracle.dbtools.raptor.utils.UIUtils): writing a
   table as XML (a root element, one element per row, one child per column named by its title) and the
   editor-font listener. */
package oracle.dbtools.raptor.utils;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UIUtils {
    public static void tableToXml(JTable table, String path, String encoding, boolean b1, boolean b2) throws IOException {
        try {
            TableModel model = table.getModel();
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("rows");
            doc.appendChild(root);
            for (int r = 0; r < model.getRowCount(); r++) {
                Element row = doc.createElement("row");
                root.appendChild(row);
                for (int c = 0; c < model.getColumnCount(); c++) {
                    Element cell = doc.createElement(model.getColumnName(c));
                    Object value = model.getValueAt(r, c);
                    cell.setTextContent(value == null ? "" : value.toString());
                    row.appendChild(cell);
                }
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(new File(path)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void addFontListener(Component c) {
        // the editor font is fixed here: nothing to follow
    }
}
