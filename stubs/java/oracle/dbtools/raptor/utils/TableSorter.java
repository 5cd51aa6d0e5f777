/* Stand-in for the application core's sorting table model (oracle.dbtools.raptor.utils.TableSorter):
   a view of another TableModel sorted by the column whose header was clicked last (a second click
   reverses the order), with comparators chosen by column class. */
package oracle.dbtools.raptor.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the wrapped model's rows in the order given by rows(), an index array that is rebuilt
 * lazily whenever a header click or a model event clears it, or when the row count changes. A
 * comparator registered for the column's class is used first; otherwise Comparables of the same
 * class compare naturally and all other values compare by their string form.
 */
public class TableSorter extends AbstractTableModel {
    private final TableModel _model;
    private final Map<Class<?>, Comparator<?>> _comparators = new HashMap<>();
    private Integer[] _rows;
    private int _column = -1;
    private boolean _descending;

    public TableSorter(TableModel model) {
        _model = model;
        _model.addTableModelListener(e -> {
            _rows = null;
            if (e.getFirstRow() == javax.swing.event.TableModelEvent.HEADER_ROW)
                fireTableStructureChanged();
            else
                fireTableDataChanged();
        });
    }

    public void setTableHeader(JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int column = header.columnAtPoint(e.getPoint());
                if (column < 0)
                    return;
                column = header.getColumnModel().getColumn(column).getModelIndex();
                _descending = column == _column && !_descending;
                _column = column;
                _rows = null;
                fireTableDataChanged();
            }
        });
    }

    public void setColumnComparator(Class<?> type, Comparator<?> comparator) {
        _comparators.put(type, comparator);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Integer[] rows() {
        if (_rows == null || _rows.length != _model.getRowCount()) {
            _rows = new Integer[_model.getRowCount()];
            for (int i = 0; i < _rows.length; i++)
                _rows[i] = i;
            if (_column >= 0) {
                Comparator c = _comparators.get(_model.getColumnClass(_column));
                Comparator<Object> values = c != null ? c
                        : (a, b) -> a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable) a).compareTo(b)
                                : String.valueOf(a).compareTo(String.valueOf(b));
                Comparator<Integer> byRow = (x, y) -> values.compare(_model.getValueAt(x, _column), _model.getValueAt(y, _column));
                Arrays.sort(_rows, _descending ? byRow.reversed() : byRow);
            }
        }
        return _rows;
    }

    public int modelIndex(int viewRow) {
        return rows()[viewRow];
    }

    public int getRowCount() {
        return _model.getRowCount();
    }

    public int getColumnCount() {
        return _model.getColumnCount();
    }

    public String getColumnName(int column) {
        return _model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return _model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return _model.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return _model.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        _model.setValueAt(value, modelIndex(row), column);
    }
}
