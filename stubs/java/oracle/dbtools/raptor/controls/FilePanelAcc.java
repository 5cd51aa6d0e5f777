/* Stand-in for the application core's export file-chooser accessory
   (oracle.dbtools.raptor.controls.FilePanelAcc): the choice of encoding. */
package oracle.dbtools.raptor.controls;

import java.nio.charset.Charset;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilePanelAcc extends JPanel {
    private final JComboBox<String> _encoding = new JComboBox<>(Charset.availableCharsets().keySet().toArray(new String[0]));

    public FilePanelAcc() {
        _encoding.setSelectedItem("UTF-8");
        add(new JLabel("Encoding"));
        add(_encoding);
    }

    public String getEncoding() {
        return (String) _encoding.getSelectedItem();
    }
}
