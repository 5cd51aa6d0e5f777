/* Stand-in for the host IDE's tree table (oracle.ide.controls.JTreeTable): the JFastTreeTable. */
package oracle.ide.controls;

public class JTreeTable extends JFastTreeTable {
    public JTreeTable(TreeTableModel model) {
        super(model);
    }
}
