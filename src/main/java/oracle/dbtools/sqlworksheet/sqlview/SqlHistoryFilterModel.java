package oracle.dbtools.sqlworksheet.sqlview;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A decorator for TableModels; adds filtering functionality. Filtering is
 * implemented by keeping a list of the model row indices that match the
 * filter, and then translating view rows to model rows.
 */
public class SqlHistoryFilterModel extends AbstractTableModel implements TableModelListener
{
    protected ArrayList indexList = new ArrayList(0);
    protected String filter = "";
    protected TableModel model;

    public SqlHistoryFilterModel()
    {
    }

    /**
     * Constructor for SqlHistoryFilterModel.
     */
    public SqlHistoryFilterModel(TableModel model)
    {
        setModel(model);
    }

    public void setModel(TableModel model)
    {
        this.model = model;
        model.addTableModelListener(this);
        reallocateIndexes();
    }

    public TableModel getModel()
    {
        return model;
    }

    /**
     * Set the filtering criteria.
     */
    synchronized public void setFilter(String filter)
    {
        this.filter = filter;
        // run the filter and rebuild the row index list

        int rows = model.getRowCount();
        indexList.clear();

        for (int row = 0; row < rows; row++)
        {
            // get value
            String value = (String)model.getValueAt(row, 0);
            // test for inclusion
            if (filter.equals("")) // simple case - clear filter
            {
                indexList.add(new Integer(row));
            }
            else if (value.toLowerCase().contains(filter.toLowerCase()))
            {
                indexList.add(new Integer(row));
            }

        }
        this.fireTableDataChanged();
    }

    public String getFilter()
    {
        return filter;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int column)
    {
        return model.getColumnClass(column);
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(row, column);
    }

    /**
     * Re-applies the filter and rebuilds the row index list. Does not fire
     * a table change event.
     */
    synchronized public void reallocateIndexes()
    {
        int rows = model.getRowCount();
        indexList.clear();

        for (int row = 0; row < rows; row++)
        {
            // get value
            String value = (String)model.getValueAt(row, 0);
            // test for inclusion
            if (filter.equals("")) // simple case - clear filter
            {
                indexList.add(new Integer(row));
            }
            else if (value.toLowerCase().contains(filter.toLowerCase()))
            {
                indexList.add(new Integer(row));
            }
        }
    }

    /**
     * Model change has occurred so regenerate the index list and then fire
     * the table changed.
     *
     * @see javax.swing.event.TableModelListener#tableChanged(TableModelEvent)
     */
    public void tableChanged(TableModelEvent e)
    {
        reallocateIndexes();
        // the event's rows are the model's, not the filtered ones, so only a header change is passed on as it is
        fireTableChanged(e.getFirstRow() == TableModelEvent.HEADER_ROW ? e : new TableModelEvent(this));
    }

    /**
     * Row count is the size of the filtered index list.
     *
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return indexList.size();
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    /**
     * Looks up the actual model row in the index list.
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int column)
    {
        int r = ((Integer)indexList.get(row)).intValue();
        return model.getValueAt(r, column);
    }

}
