/*
 * Builds a Swing panel that shows a query plan as a tree table backed by AutotraceTreeModel. When
 * not in explain-plan mode, it also shows a table of V$MYSTAT statistics below the plan in a
 * vertical split pane. The constructor runs init, which creates the tree table, renderers, popup
 * and layout, and then initColumnWidths, which loads saved column widths and attaches a listener
 * that writes width changes back through TabColumnsInfo. A DBConfig structure listener rebuilds
 * the columns and reapplies widths on the event dispatch thread. The displayedColumns and show*
 * methods turn DBConfig flags, picked by mode, into column lists and booleans.
 */
package oracle.dbtools.sqlworksheet.autotrace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.table.CopyableResultSetTableAdapter;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.SQLWorksheetArb;
import oracle.ide.controls.JTreeTable;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.icons.OracleIcons;

/**
 * Autotrace graphic display
 */
public class AutotracePane extends JPanel {
    
	private static final long serialVersionUID = 1L;
	/**
	 * Created in init, so it is null only while field initializers run; the popup and listeners
	 * read it lazily when they fire.
	 */
	public JTreeTable tbl;
    /**
     * Created during field initialization, before the constructor body, with a reference to this
     * pane.
     */
    public AutotraceTreeModel mdl = new AutotraceTreeModel(this);
    /**
     * The menu's actions touch tbl only when clicked, so building it here, before init creates
     * tbl, is fine.
     */
    private JPopupMenu popup = getPopupMenu();
    /**
     * Only created in autotrace mode; stays null when the pane is an explain plan.
     */
    public JTable mystats; // for V$MYSTAT data
    public Property mystatsData = new Property(); // adapter for V$MYSTAT data
	/**
	 * Not assigned in this class; the Ctrl+C action dereferences it, so callers must set it before
	 * a copy is triggered.
	 */
	public CopyableResultSetTableAdapter copyAdapter;
    
    public void setConnection(Connection conn) {
        mdl.setConnection(conn);
    }

    /**
     * isExplainPlan must be set before init, because init picks the layout from it; this
     * assignment also overrides the field's false initializer, which runs earlier.
     */
    public AutotracePane(boolean isExplainPlan) {
    	this.isExplainPlan = isExplainPlan;
        init();
        // Any change to the shared configuration may add or remove columns, so the table structure
        // is rebuilt in response.
        DBConfig.getInstance().addStructureChangeListener(new StructureChangeListener(){

			@Override
			public void structureValuesChanged(StructureChangeEvent event) {
				Runnable r =new Runnable(){

					@Override
					public void run() {
						((AbstractTableModel)tbl.getModel()).fireTableStructureChanged();
						tbl.revalidate();
						initColumnWidths(); // set columns widths in JTable
					}};
				// Swing components must be touched on the event dispatch thread, so run now if
				// already there, otherwise queue it.
				if(SwingUtilities.isEventDispatchThread()){
					r.run();
				} else {
					SwingUtilities.invokeLater(r);
				}
			}
        	
        });
    }

	boolean isExplainPlan = false;

    private void init() {
        // Anonymous subclass whose instance initializer binds Ctrl+C, while the table has focus,
        // to a copy through copyAdapter.
        tbl = new JTreeTable(mdl) {
        	private KeyStroke copy = KeyStroke.getKeyStroke (KeyEvent.VK_C,
                    InputEvent.CTRL_MASK , false);
        	private ActionListener _copyListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
		        	// Null cells are copied as empty text rather than a null marker.
		        	copyAdapter.setNullString("");
			        copyAdapter.copyToClipboard();
				}
			};
        	{
            registerKeyboardAction(_copyListener, Messages.getString("AutotracePane.0"), copy,
                    JComponent.WHEN_FOCUSED);
       	
        	}

        };
        // Resize mode off keeps the preferred widths from initColumnWidths and lets the scroll
        // pane show a horizontal bar instead of squeezing columns.
        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Cell, row and column selection are all enabled so a rectangular block of cells can be
        // selected and copied.
        tbl.setCellSelectionEnabled(true);
        tbl.setColumnSelectionAllowed(true);
        tbl.setRowSelectionAllowed(true);
        JScrollPane spane = new JScrollPane(tbl);
        spane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        spane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // set CellRenderer for all columns except the first one - set right alignment for numbers
        for (int i=1; i<tbl.getColumnModel().getColumnCount(); i++) tbl.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
        
        // The tree table draws its first column with this internal JTree, so tree settings and the
        // node renderer apply there.
        JTree tr = tbl.getTree(); // get internal tree
        tr.setShowsRootHandles(true);
        tr.setCellRenderer(new NodeRenderer());
        tr.setShowsRootHandles(true);
        
        // Matching the scroll pane and viewport to the table background makes the empty area below
        // the last row look like part of the table.
        Color bg = tbl.getBackground();
        spane.setBackground(bg);
        spane.getViewport().setBackground(bg);
        // isPopupTrigger is checked on press, click and release because platforms differ in which
        // mouse event is the popup trigger.
        tbl.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                checkPopup(e);
            }
            @Override
            public void mouseClicked(MouseEvent e) {
                checkPopup(e);
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                checkPopup(e);
            }
            private void checkPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        this.setLayout(new BorderLayout());
       
        // Runs before the scroll pane is added so the first layout already uses saved or default
        // widths.
        initColumnWidths(); // set columns widths in JTable
 		// add other sections
        if (isExplainPlan) {
            this.add(spane);
        } else {
        	// autotrace has an extra section - "Statistics from V$MYSTAT"
            mystats = new JTable(mystatsData); // for V$MYSTAT data
            // The plan goes in the top half and the statistics in the bottom, with the divider 600
            // pixels from the top.
            JScrollPane spane2 = new JScrollPane(mystats);
            JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, spane, spane2);
            sp.setOneTouchExpandable(true);
            sp.setDividerLocation(600);
            this.add(sp);
        }
    }
    
    /**
     * Looks up each column's header value in the saved width map and falls back to 300 for the
     * first (tree) column and 200 for the rest. For example, columns OPERATION, OBJECT_NAME and
     * COST with a saved map of {COST=150} get 300, 200 and 150. Any exception, even partway
     * through the loop, resets every column to the defaults.
     */
    public void initColumnWidths() {
        // set columns widths in JTable
        // read columns widths from file if possible, set default width for 1st column
        TabColumnsInfo tci;
        try {
            tci = TabColumnsInfo.read();
            for (int i=0; i<tbl.getColumnModel().getColumnCount(); i++) {
                TableColumn col = tbl.getColumnModel().getColumn(i);
                Object key = col.getHeaderValue();
                if (key!=null && tci.columnWidths.get(key)!=null) {
                    col.setPreferredWidth(tci.columnWidths.get(key));
                } else {
                    col.setPreferredWidth(i==0?300:200); // default
                }
            } 
        } catch (Exception e) {
            // couldn't read columns widths info from file - set defaults
            for (int i=0; i<tbl.getColumnModel().getColumnCount(); i++) {
                TableColumn col = tbl.getColumnModel().getColumn(i);
                col.setPreferredWidth(i==0?300:200); // default
            } 
        }
        // The listener is attached after widths are set, so the setPreferredWidth calls above do
        // not trigger a save.
        setColumnsListener(); // add listener for all table columns
        // Adds 10 pixels of spacing between cells.
        tbl.getColumnModel().setColumnMargin(10);
    }
    
    private void setColumnsListener() {
        // add listener for all table columns
        for (int i=0; i<tbl.getColumnModel().getColumnCount(); i++) {
            TableColumn col = tbl.getColumnModel().getColumn(i);
            col.addPropertyChangeListener(colsListener);
        }
    }
    
    /**
     * One listener instance is shared by all columns; it tells them apart by the event source.
     */
    private ColumnsListener colsListener = new ColumnsListener();
    /**
     * Reacts to any property change of a column, not only width. Each event re-reads the saved
     * widths, updates this column's entry if it is new or differs by more than 10 pixels, and
     * writes the file. For example, with 200 stored, a width of 205 is ignored but 215 replaces
     * it. Read failures start from an empty object, and write failures are ignored.
     */
    private class ColumnsListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            TableColumn col = (TableColumn)evt.getSource();
            Object k = col.getHeaderValue();
            int w = col.getWidth();
            TabColumnsInfo tci = null;
            try {
                tci = TabColumnsInfo.read();
            } catch (IOException ioe) {
                // couldn't read info, create a new object
                tci = new TabColumnsInfo();
            }
            catch (Exception e) {
                tci = new TabColumnsInfo();
            }
            // this method can be called without a width change,
            // so only store widths that changed by more than the gap
            int gap = 10;
            // Header values are the map keys, so two columns with the same header share one saved
            // width.
            Integer tmp = tci.columnWidths.get(k); // tmp can be null
            if (tmp==null || Math.abs(w - tmp) > gap) {
                tci.columnWidths.put(k, w);
            }
            // write columns widths to properties file
            try {
                // The file is written on every event, even when no entry changed.
                tci.write();
            }
            catch (Exception e) {
            }
        }
    }
    
    /**
     * One static renderer instance is shared by every table column it is assigned to.
     */
    private static final TableCellRenderer cellRenderer = new CellRenderer();
    /**
     * Two-column model whose rows come from maps keyed by row index; the row count is the size of
     * names. Keys should run 0 to n-1, since a missing key gives a null cell. The maps are public
     * and filled directly by callers.
     */
    public static final class Property extends AbstractTableModel {
        public Map<Integer, String> names = new HashMap<>();
        public Map<Integer, Long> values = new HashMap<>();

        /**
         * Swaps in new empty maps instead of clearing them, and fires no table event, so callers
         * must refresh the table themselves.
         */
        public void reset() {
            names = new HashMap<>();
            values = new HashMap<>();
        }
        
        public String getColumnName(int column) {
            return column==0?"V$STATNAME Name":"V$MYSTAT Value";
        }
        
        public int getRowCount() {
            return names.size();
        }
        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // Column 1 reads from values and every other column from names.
            return columnIndex==1?values.get(rowIndex):names.get(rowIndex);
        }        
    }

    /**
     * Right-aligns cells whose String value parses as a long and left-aligns everything else. For
     * example, "1234" goes right, while "12.5" and null fail in Long.valueOf and go left.
     */
    private static class CellRenderer extends DefaultTableCellRenderer {
        
		private static final long serialVersionUID = 1L;

		CellRenderer() {
            setHorizontalAlignment(JLabel.LEFT); // default alignment
        }
        
        public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean selected, boolean focused, int row, int col) {
            JLabel lb = (JLabel)super.getTableCellRendererComponent(table,
							value, selected, focused, row, col);
            // if value is a number - we set right alignment, otherwise - left
            try {
                Long.valueOf((String)value); // can throw an Exception
                lb.setHorizontalAlignment(JLabel.RIGHT);// True number
            } catch (Exception e) {
                lb.setHorizontalAlignment(JLabel.LEFT);// Not a number
            }
            // The full text is set as a tooltip so values cut off by narrow columns can still be
            // read.
            lb.setToolTipText((String)value);
            return lb;
        }
    }

    /**
     * Sets each tree row's icon from the operation and its text colour from the node's color
     * (black if none). A value that is not an AutotraceTreeNode fails the cast and is drawn in
     * red.
     */
    class NodeRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            label.setIcon(getNodeIcon(value));
            try {
	            AutotraceTreeNode atn = (AutotraceTreeNode)value; 
	            if(atn.color != null)
	                label.setForeground(atn.color);
	            else
	            	label.setForeground(Color.BLACK);
	            label.setToolTipText(atn.tooltip());
            } catch (Exception e) { // not an autotrace node
                label.setForeground(Color.RED);
            }
            // Setting the selection colour to the table background stops the tree renderer drawing
            // its own selection highlight in the first column.
            setBackgroundSelectionColor(tbl.getBackground());
            return label;
        }

        /**
         * The first matching branch wins, so order matters. Predicate and projection nodes are
         * matched against localized strings, and any operation starting with "TABLE" gets the
         * table icon. Spanned nodes get the empty icon only if no named operation matched. For
         * example, "TABLE ACCESS" gives TABLE_ICON, and an unspanned "SORT" gives GREEN_ICON.
         * Non-node values get no icon.
         */
        protected Icon getNodeIcon(Object value) {
            Icon ret = null;
            if (value instanceof AutotraceTreeNode) {
                AutotraceTreeNode atn = (AutotraceTreeNode)value;
                if (SQLWorksheetArb.getString(SQLWorksheetArb.ACCESS_PREDICATES).equals(atn.operation)) {
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.SIGMAKEYS_ICON);
                }
                else
                if (SQLWorksheetArb.getString(SQLWorksheetArb.FILTER_PREDICATES).equals(atn.operation)) {
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.SIGMAFILTER_ICON);
                }
                else
                if ("NESTED LOOPS".equals(atn.operation) || 
                        "MERGE JOIN".equals(atn.operation) ||
                        "HASH JOIN".equals(atn.operation)) { // NESTED LOOPS, MERGE JOIN or HASH JOIN
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.JOIN_ICON);
                }
                else
                if ("UNION-ALL".equals(atn.operation)) { // UNION-ALL
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.UNION_ICON);
                }
                else
                    if (atn.operation != null && atn.operation.startsWith("TABLE")) { // TABLE
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.TABLE_ICON);                            
                }
                else
                if ("VIEW".equals(atn.operation)) { // VIEW
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.VIEW_ICON);
                }
                else
                if ("OR".equals(atn.operation)) { // OR
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.OR_ICON);                            
                }
                else
                if ("AND".equals(atn.operation)) { // AND
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.AND_ICON);                            
                }
                else 
                if (SQLWorksheetArb.getString(SQLWorksheetArb.PROJECTON).equals(atn.operation)) {
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.PI_ICON);
                }
                else
                if (atn.isSpanned) { //SPANNED OPERATION
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.EMPTY_ICON);
                }
                else { // OTHER
                    ret = SQLWorksheetArb.getIcon(SQLWorksheetArb.GREEN_ICON);
                }
            } 
            return ret;
        }
    }
    
    /**
     * Always starts with OPERATION. Each optional column is gated by an EXPL_ flag in explain-plan
     * mode or an AUTO_ flag in autotrace mode, and the LAST_ columns exist only in autotrace mode.
     * For example, autotrace with only AUTO_COST true yields [OPERATION, COST, ACCESS_PREDICATES,
     * FILTER_PREDICATES].
     */
    public List<String> displayedColumns() {
        List<String> ret = new ArrayList<>();
        ret.add("OPERATION");
        DBConfig config = DBConfig.getInstance();
        if (isExplainPlan && config.getBoolean("EXPL_OBJECT_NAME")) ret.add("OBJECT_NAME");
        else
            if (!isExplainPlan && config.getBoolean("AUTO_OBJECT_NAME")) ret.add("OBJECT_NAME");
        if (isExplainPlan && config.getBoolean("EXPL_OPTIONS")) ret.add("OPTIONS");
        else
            if (!isExplainPlan && config.getBoolean("AUTO_OPTIONS")) ret.add("OPTIONS");
        if (isExplainPlan && config.getBoolean("EXPL_COST")) ret.add("COST");
        else
            if (!isExplainPlan && config.getBoolean("AUTO_COST")) ret.add("COST");
        if (isExplainPlan && config.getBoolean("EXPL_CARDINALITY")) ret.add("CARDINALITY");
        else
            if (!isExplainPlan && config.getBoolean("AUTO_CARDINALITY")) ret.add("CARDINALITY");
        if (!isExplainPlan && config.getBoolean("LAST_OUTPUT_ROWS")) ret.add("LAST_OUTPUT_ROWS");
        if (!isExplainPlan && config.getBoolean("LAST_CR_BUFFER_GETS")) ret.add("LAST_CR_BUFFER_GETS");
        if (!isExplainPlan && config.getBoolean("LAST_ELAPSED_TIME")) ret.add("LAST_ELAPSED_TIME");
        if (!isExplainPlan && config.getBoolean("LAST_STARTS")) ret.add("LAST_STARTS");
        // Predicate columns are added exactly when showPredicates() returns false for this mode.
        if (isExplainPlan && !config.getBoolean("EXPL_PREDICATES")) {
            ret.add("ACCESS_PREDICATES");
            ret.add("FILTER_PREDICATES");
        } else
            if (!isExplainPlan && !config.getBoolean("AUTO_PREDICATES")) {
                ret.add("ACCESS_PREDICATES");
                ret.add("FILTER_PREDICATES");
            }
        // Partition columns depend on the model's flag, not on DBConfig.
        if (mdl.showPartitionColumns) {
            ret.add("PARTITION_START");
            ret.add("PARTITION_STOP");
        }
        return ret;
    }
    
    public boolean showPredicates() {
        if (isExplainPlan) return DBConfig.getInstance().getBoolean("EXPL_PREDICATES");
        return DBConfig.getInstance().getBoolean("AUTO_PREDICATES"); 
    }
    public boolean showProjection() {
        if (isExplainPlan) return DBConfig.getInstance().getBoolean("EXPL_PROJECTION");
        return DBConfig.getInstance().getBoolean("AUTO_PROJECTION");
    }
    public boolean showOtherXML() {
        if (isExplainPlan) return DBConfig.getInstance().getBoolean("EXPL_OTHER_XML");
        return DBConfig.getInstance().getBoolean("AUTO_OTHER_XML");
    }
    /**
     * Static and mode-independent: both panes read the same V$MYSTAT flag.
     */
    public static boolean showMyStat() {
        return DBConfig.getInstance().getBoolean("V$MYSTAT");
    }
    
    
    private JPopupMenu getPopupMenu() {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem mi = new JMenuItem(Messages.getString("AutotracePane.1"), OracleIcons.getIcon("expandall.png"));
        popup.add(mi);
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // revalidate after the tree change so the table relays out its rows.
                expandPredicates();
                tbl.revalidate();
            }
        });
        mi = new JMenuItem(Messages.getString("AutotracePane.2"), OracleIcons.getIcon("collapseall.png"));
        popup.add(mi);
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                collapsePredicates();
                tbl.revalidate();
            }
        });
        return popup;
    }
    /**
     * Walks the visible rows and collapses every node whose operation ends in "Predicates".
     * getRowCount is re-read each pass, so the loop follows rows hidden by a collapse. Every row
     * must be an AutotraceTreeNode with a non-null operation, or the cast or endsWith call throws.
     */
    public void collapsePredicates() {
        JTree tr = tbl.getTree(); // get internal tree
        for (int i=0; i<tr.getRowCount(); i++) {
            TreePath tp = tr.getPathForRow(i);
            AutotraceTreeNode atn = (AutotraceTreeNode)tp.getLastPathComponent();
            if (atn.operation.endsWith("Predicates")) {
                tr.collapsePath(tp);
            }
        }
    }
    /**
     * Rows revealed by an expansion appear after the current index and are visited later in the
     * same loop, so nested predicate nodes are expanded too.
     */
    public void expandPredicates() {
        JTree tr = tbl.getTree(); // get internal tree
        for (int i=0; i<tr.getRowCount(); i++) {
            TreePath tp = tr.getPathForRow(i);
            AutotraceTreeNode atn = (AutotraceTreeNode)tp.getLastPathComponent();
            if (atn.operation.endsWith("Predicates")) {
                tr.expandPath(tp);
            }
        }
    }
    
}
