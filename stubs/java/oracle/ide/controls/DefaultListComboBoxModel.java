/* Stand-in for the host IDE's list-backed combo box model (oracle.ide.controls.DefaultListComboBoxModel). */
package oracle.ide.controls;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class DefaultListComboBoxModel extends DefaultComboBoxModel {
    public DefaultListComboBoxModel(List list) {
        super(list.toArray());
    }
}
