/*
 * Lays out a Swing form with a value text field in row 0 and a type combo in row 1, with labels in
 * column 0 and controls in column 1. BindDialogBuilder fills the combo through setTypesList and
 * reads the entries back through getObjectType and getObjectName. A failure while building the
 * panel is logged rather than thrown.
 */
package oracle.dbtools.sqlworksheet.bindDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.SQLWorksheetArb;
import oracle.ide.controls.DefaultListComboBoxModel;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.ResourceUtils;

/**
 * Panel class used in bindDialog.
 */
public final class BindDialogPanel extends JPanel {
    /**
     * Shown on lblName only after setBindLabel is called; until then, the label text comes from
     * jbInit.
     */
    String bindLabel = Messages.getString("BindDialogPanel.0"); //$NON-NLS-1$
    JLabel lblName = new JLabel();
    JLabel lblType = new JLabel();
    JTextField fldName = new JTextField();
    JComboBox cmbType = new JComboBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private boolean _useType = true;

    /**
     * An exception from jbInit is logged at WARNING, using its top stack frame as the message, so
     * the panel may be left partly built.
     */
    public BindDialogPanel() {
        try {
            jbInit();
            HelpSystem helpsystem = HelpSystem.getHelpSystem();
            helpsystem.registerTopic(this, "f1_bogushelpreference_html");
           

        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                            e.getStackTrace()[0].toString(),
                                                            e);
        }
    }

    private void jbInit() throws Exception {

        this.setLayout(gridBagLayout1);

        ResourceUtils.resLabel(lblType, cmbType, SQLWorksheetArb.getString(SQLWorksheetArb.OBJECT_TYPE));
        ResourceUtils.resLabel(lblName, fldName, SQLWorksheetArb.getString(SQLWorksheetArb.OBJECT_VALUE));
        fldName.setText("");

        // Only fldName has weightx 1.0, so it takes any extra width when the dialog grows. The
        // ipadx values widen each component's minimum size.
        this.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 5, 10, 5), 38,
                                                 0));
        this.add(lblType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 5, 10, 5), 46,
                                                 0));
        this.add(fldName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 5, 10, 5), 151,
                                                 0));
        this.add(cmbType, new GridBagConstraints(1, 1, 1, 1, 0.0,
                                                 0.0
                                                 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 5, 10, 5), 89, 0));
    }

    /**
     * A null list leaves the combo's current model in place.
     */
    public void setTypesList(List list) {
    
        if (null != list) {
            cmbType.setModel(new DefaultListComboBoxModel(list));
        }
    }

    /**
     * Needs a selected item: when the combo has none, getSelectedItem returns null and toString
     * throws NullPointerException.
     */
    public String getObjectType() {
        return cmbType.getSelectedItem().toString();
    }

    public String getObjectName() {
        return fldName.getText();
    }

    /**
     * Passing false hides the type label and combo. Passing true afterwards does not show them
     * again, because _updatePanel only hides.
     */
    public void setUseType(boolean v) {
        _useType = v;
        _updatePanel();
    }

    public boolean isUseType() {
        return _useType;
    }

    private void _updatePanel() {
        if (!isUseType()) {
            lblType.setVisible(false);
            cmbType.setVisible(false);
        }
    }

    /**
     * Replaces whatever text the name label had.
     */
    public void setBindLabel(String label) {
        bindLabel = label;
        lblName.setText(this.bindLabel);
    }
}
