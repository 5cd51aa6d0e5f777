/* Stand-in for the host IDE's tree table model base (oracle.ide.controls.AbstractTreeTableModel): keeps the
   root and the listeners, and tells them of structure changes in the order they were added. */
package oracle.ide.controls;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTableModel implements TreeTableModel {
    protected Object root;
    private final List<TreeModelListener> _listeners = new CopyOnWriteArrayList<>();

    public AbstractTreeTableModel(Object root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); i++)
            if (getChild(parent, i).equals(child))
                return i;
        return -1;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public Class getColumnClass(int column) {
        return Object.class;
    }

    public void addTreeModelListener(TreeModelListener l) {
        _listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        _listeners.remove(l);
    }

    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener l : _listeners)
            l.treeStructureChanged(e);
    }
}
