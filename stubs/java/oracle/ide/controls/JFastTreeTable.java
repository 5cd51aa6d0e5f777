/* Stand-in for the host IDE's tree table (oracle.ide.controls.JFastTreeTable): a JTable whose rows are the
   visible rows of a JTree (getTree()) over a TreeTableModel. The tree paints the column whose class is
   TreeTableModel.class; a click on a row's expand handle, or a double click in that column, expands or
   collapses it. Structure changes of the model and expansions of the tree refresh the table; the table
   model's fireTableStructureChanged rebuilds the columns from the model. */
package oracle.ide.controls;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class JFastTreeTable extends JTable {
    private final TreeCell _tree;

    public JFastTreeTable(TreeTableModel model) {
        _tree = new TreeCell(model);
        setModel(new Adapter(model));
        setDefaultRenderer(TreeTableModel.class, _tree);
        setShowGrid(false);
        _tree.setRowHeight(getRowHeight());
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int col = columnAtPoint(e.getPoint()), row = rowAtPoint(e.getPoint());
                if (row < 0 || col < 0 || getColumnClass(col) != TreeTableModel.class)
                    return;
                Rectangle bounds = _tree.getRowBounds(row);
                int x = e.getX() - getCellRect(row, col, true).x;
                if (bounds != null && (x < bounds.x || e.getClickCount() == 2)) {
                    if (_tree.isExpanded(row))
                        _tree.collapseRow(row);
                    else
                        _tree.expandRow(row);
                }
            }
        });
    }

    public JTree getTree() {
        return _tree;
    }

    /** The tree, painted as a cell: shifted up so that the asked-for row shows in the cell. */
    private final class TreeCell extends JTree implements TableCellRenderer {
        private int _row;

        TreeCell(TreeTableModel model) {
            super(model);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
                int row, int column) {
            _row = row;
            setBackground(selected ? table.getSelectionBackground() : table.getBackground());
            return this;
        }

        public void setBounds(int x, int y, int w, int h) {
            super.setBounds(x, 0, w, JFastTreeTable.this.getHeight());
        }

        public void paint(Graphics g) {
            g.translate(0, -_row * getRowHeight());
            super.paint(g);
        }
    }

    /** The table's view of the tree: one row per visible tree row, the columns of the model. */
    private final class Adapter extends AbstractTableModel implements TreeModelListener, TreeExpansionListener {
        private final TreeTableModel _model;

        Adapter(TreeTableModel model) {
            _model = model;
            model.addTreeModelListener(this);
            _tree.addTreeExpansionListener(this);
        }

        public int getRowCount() {
            return _tree.getRowCount();
        }

        public int getColumnCount() {
            return _model.getColumnCount();
        }

        public String getColumnName(int column) {
            return _model.getColumnName(column);
        }

        public Class getColumnClass(int column) {
            return _model.getColumnClass(column);
        }

        public Object getValueAt(int row, int column) {
            TreePath path = _tree.getPathForRow(row);
            return path == null ? null : _model.getValueAt(path.getLastPathComponent(), column);
        }

        public void treeExpanded(TreeExpansionEvent e) {
            fireTableDataChanged();
        }

        public void treeCollapsed(TreeExpansionEvent e) {
            fireTableDataChanged();
        }

        public void treeStructureChanged(TreeModelEvent e) {
            fireTableDataChanged();
        }

        public void treeNodesChanged(TreeModelEvent e) {
            fireTableDataChanged();
        }

        public void treeNodesInserted(TreeModelEvent e) {
            fireTableDataChanged();
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            fireTableDataChanged();
        }
    }
}
