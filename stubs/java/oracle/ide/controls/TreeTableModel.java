/* Stand-in for the host IDE's tree table model (oracle.ide.controls.TreeTableModel): a tree model whose
   nodes have column values; the tree column's class is TreeTableModel.class. */
package oracle.ide.controls;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);
}
