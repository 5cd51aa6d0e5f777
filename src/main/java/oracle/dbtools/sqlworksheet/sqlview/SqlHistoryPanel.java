/*
 * Shows the SQL history table, lets the user push entries into the active SQL worksheet, and lets
 * the user delete entries. The shared DefaultTableModel is wrapped in a SqlHistoryFilterModel, and
 * that is wrapped in a TableSorter, which backs the JTable. View rows must therefore be mapped
 * back through both layers before rows can be removed from the model. The IDE actions for append,
 * replace and clear are routed to handleEvent and update. The current SqlEditor and its connection
 * are tracked through editor-manager callbacks and setCurrentEditor. Selected rows can also be
 * dragged out as text, with each row turned into runnable SQL by getSqlAt.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.nls.OraTIMESTAMPFormat;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.TableSorter;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.util.Util;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFileSystem;
import oracle.ide.view.View;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.sql.TIMESTAMP;

public class SqlHistoryPanel extends JPanel implements DragGestureListener, DragSourceListener, Controller, Observer {
    private static final long serialVersionUID = 1L;
    /**
     * The table, model and filter model are static, so every instance of this panel reads and
     * writes the same three objects.
     */
    private static JTable _table = null;
    private static DefaultTableModel _model;
    private static SqlHistoryFilterModel _sqlHistoryFilterModel;
    private TableSorter sorter;

    public static int APPEND_SQL_FROM_HISTORY_CMD = Ide.findOrCreateCmdID("append_sql_from_history"); //$NON-NLS-1$
    public static int REPLACE_SQL_FROM_HISTORY_CMD = Ide.findOrCreateCmdID("replace_sql_from_history"); //$NON-NLS-1$
    public static int CLEAR_SQL_FROM_HISTORY_CMD = Ide.findOrCreateCmdID("clear_sql_from_history"); //$NON-NLS-1$
    IdeAction appendAction;
    IdeAction replaceAction;
    IdeAction clearAction;

    /**
     * Counts opened minus closed SQL editor nodes, as reported to update(Object, UpdateMessage);
     * append and replace stay disabled while it is below 1.
     */
    int _sqlEditorCount = 0;
    boolean _clearSel = true;
    /**
     * The worksheet that append and replace write into; set by setCurrentEditor and the editor
     * listener, and cleared when any editor closes.
     */
    private SqlEditor _editor;
    private JTextField _filterText;
    private JButton _filterButton;
    /**
     * The connection whose NLS timestamp format the history date column is rendered with; when it
     * is null, the DBConfig NLS map is used.
     */
    private Connection _currentConnection;
    private Toolbar _toolbar;

    private DragSource _dragSource;

    @Override
    public void update(Object o, UpdateMessage updateMessage) {
        int id = updateMessage.getMessageID();
        // The exact class is compared, so subclasses of these node types are not counted.
        if (o.getClass() == SqlEditorNode.class || o.getClass() == SqlNode.class) {
            if (id == UpdateMessage.OBJECT_CLOSED) {
                appendAction.setEnabled(false);
                replaceAction.setEnabled(false);
                _sqlEditorCount--;
                _table.clearSelection();
            } else if (id == UpdateMessage.OBJECT_OPENED) {
                appendAction.setEnabled(true);
                replaceAction.setEnabled(true);
                _sqlEditorCount++;
                _clearSel = false;
            }
        }
    }

    /**
     * The sorter is built on the filter model before createGUI runs, because createTable
     * constructs the JTable on the sorter.
     */
    public SqlHistoryPanel(DefaultTableModel model) {
        super(new GridBagLayout());
        _model = model;
        _sqlHistoryFilterModel = new SqlHistoryFilterModel(_model) {
            @Override
            public Class<?> getColumnClass(int argColIndex) {
                // Reporting Timestamp for the column whose header matches this message makes the
                // sorter pick the Timestamp comparator registered in createTable for it.
                if (Translate.translate(Messages.getString("SqlHistoryPanel.3"))
                        .equals(getColumnName(argColIndex))) {
                    return java.sql.Timestamp.class;
                }
                return super.getColumnClass(argColIndex);
            }
        };
        sorter = new TableSorter(_sqlHistoryFilterModel);
        createGUI();
    }

    protected void createGUI() {
        // Order matters: installToolbar creates _filterText and _filterButton, and createTable
        // creates _table, and both are used by the steps below.
        createActions();
        installToolbar();
        createTable();
        addSqlEditorListener();

        _sqlHistoryFilterModel.setFilter(_filterText.getText());
        // Clearing the selection here fires the selection listener, which refreshes the toolbar so
        // append and replace turn off.
        _filterText.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                _table.clearSelection();
            }
        });
        _filterButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                _sqlHistoryFilterModel.setFilter(_filterText.getText());
            }
        });
        Translate.translate(Messages.getString("SqlHistoryPanel.4")); //$NON-NLS-1$
        //Create the scroll pane.
        JScrollPane scrollPaneForTable = new JScrollPane(_table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPaneForTable.setSize(_table.getPreferredSize());
        //Add the scroll pane to this panel.
        add(_toolbar, new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(scrollPaneForTable, new GridBagConstraints(0, 1, 1, 1, 1d, 1d, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        setBackground(UIManager.getColor("EWTDialog.background"));
        HelpSystem.getHelpSystem().registerTopic(this, "f1_dbsqlhistory_html");
        setPreferredSize(scrollPaneForTable.getPreferredSize());
        int columnWidth = _table.getPreferredSize().width;
        // Column 0 gets 80% of the table's preferred width as both its minimum and preferred
        // width; for example, 500 pixels gives 400.
        _table.getColumn(_table.getColumnName(0)).setMinWidth((int) (0.80 * columnWidth));
        _table.getColumn(_table.getColumnName(0)).setPreferredWidth((int) (0.80 * columnWidth));

        MouseAdapter doubleClickListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                JTable table = (JTable) e.getSource();
                if (e.getClickCount() == 2) {
                    // A double click appends the selected row with its terminator kept, the same
                    // as the append action does for a single row.
                    String sql = getSqlAt(table.getSelectedRow(), false).toString();
                    setCurrentEditor();
                    if (_editor != null) {
                        _editor.appendSql(sql);
                        _editor.getDefaultFocusComponent().requestFocus();
                    }
                }
                // remember the last selected history row
                SqlEditorController._lastHistoryItem = table.getSelectedRow();
            }
        };

        _table.addMouseListener(doubleClickListener);

        // Each selection change refreshes the toolbar, which calls update(IdeAction, Context) to
        // re-enable or disable the actions.
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {
                View.updateToolbarActions(_toolbar);
            }
        });

        //setup drag stuff
        _dragSource = new DragSource();
        // Drag gestures on the table with the copy action are reported to dragGestureRecognized on
        // this panel.
        _dragSource.createDefaultDragGestureRecognizer(_table, DnDConstants.ACTION_COPY, this);
    }

    public void createActions() {
        appendAction = IdeAction.get(APPEND_SQL_FROM_HISTORY_CMD, null, Messages.getString("SqlHistoryPanel.7"), null, //$NON-NLS-1$
                null, null, null, true);
        appendAction.addController(this);
        replaceAction = IdeAction.get(REPLACE_SQL_FROM_HISTORY_CMD, null, Messages.getString("SqlHistoryPanel.8"), null, //$NON-NLS-1$
                null, null, null, true);
        replaceAction.addController(this);
        clearAction = IdeAction.get(CLEAR_SQL_FROM_HISTORY_CMD, null, Messages.getString("SqlHistoryPanel.9"), null, //$NON-NLS-1$
                null, null, null, true);
        clearAction.addController(this);
        // The three actions are bound to this panel as controller, so their enabling and execution
        // go through update and handleEvent.
        appendAction.putValue(IdeAction.SMALL_ICON, OracleIcons.getIcon("update2.png")); //$NON-NLS-1$
        replaceAction.putValue(IdeAction.SMALL_ICON, OracleIcons.getIcon("update.png")); //$NON-NLS-1$
        clearAction.putValue(IdeAction.SMALL_ICON, OracleIcons.getIcon("clear.png")); //$NON-NLS-1$
    }

    public void installToolbar() {
        // Guards against a toolbar built before the actions exist, since getToolbar can call
        // installToolbar on its own.
        if (appendAction == null) {
            createActions();
        }
        _toolbar = new Toolbar();
        _toolbar.add(appendAction);
        _toolbar.add(replaceAction);
        _toolbar.add(clearAction);
        _toolbar.addSeparator();
        _filterText = new JTextField(""); //$NON-NLS-1$
        _toolbar.add(_filterText);
        _filterButton = new JButton(Messages.getString("SqlHistoryPanel.11")); //$NON-NLS-1$
        _toolbar.add(_filterButton);

    }

    protected void setCurrentEditor() {
        Editor editor = EditorManager.getEditorManager().getCurrentEditor();
        // Any IDBEditor supplies the connection, but _editor changes only for a SqlEditor. Another
        // IDBEditor type leaves the previous _editor in place, while a non-database editor clears
        // both.
        if (editor != null && editor instanceof IDBEditor) {
            _currentConnection = ((IDBEditor) editor).getConnection();
            if (editor instanceof SqlEditor) {
                _editor = (SqlEditor) editor;
            }
        } else {
            _editor = null;
            _currentConnection = null;
        }
    }

    protected void createTable() {
        //Create a table with a sorter.
        _table = new JTable(sorter) {
            private static final long serialVersionUID = 1L;

            // Use a read-only default editor for the cell value.
            @Override
            public Component prepareEditor(TableCellEditor editor, int row, int column) {
                Object value = getValueAt(row, column);

                // The editor passed in is ignored. The default editor for the value's class is
                // used instead, and a text editor is made read-only so cells can be opened and
                // copied but not changed.
                Component editorComponent = getDefaultEditor(value.getClass()).getTableCellEditorComponent(this, value,
                        isCellSelected(row, column), row, column);
                if (editorComponent instanceof JTextComponent) {
                    ((JTextComponent) editorComponent).setEditable(false);
                }
                return editorComponent;
            }

            // Implement table cell tool tips.
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component c = super.prepareRenderer(renderer, row, column);
                if (c instanceof JComponent) {
                    JComponent jc = (JComponent) c;
                    if (getValueAt(row, column) instanceof Integer) {
                        // The tooltip is HTML, so angle brackets are escaped and newlines become
                        // line breaks to show multi-line SQL as typed.
                        jc.setToolTipText("<html>"
                                + getValueAt(row, column).toString().replaceAll("\n", "<br>").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
                                + "</html>");
                    } else if (getValueAt(row, column) != null) {
                        jc.setToolTipText("<html>"
                                + ((String) getValueAt(row, column)).replaceAll("<", "&lt;")
                                        .replaceAll(">", "&gt;").replaceAll("\n", "<br>")
                                + "</html>");
                    }
                }
                return c;
            }
        };
        // Need to assign the header to the visual table
        sorter.setTableHeader(_table.getTableHeader());
        _table.setCellSelectionEnabled(false);
        _table.setRowSelectionAllowed(true);
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        _table.getColumn(
                Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlHistoryPanel.28"))) //$NON-NLS-1$
                .setCellRenderer(new DefaultTableCellRenderer() {

                    @Override
                    public String getText() {
                        String s = super.getText();
                        try {
                            Map<String, String> fixNLS = DBConfig.getInstance().getNLSMap();
                            // The format from the active editor's connection takes precedence over
                            // the configured NLS_TS_FORM.
                            String ts_format = fixNLS.get("NLS_TS_FORM");
                            if (_currentConnection != null) {
                                ts_format = NLSUtils.getTimeStampFormat(_currentConnection);
                            }

                            // The cell text is expected in the default locale's short date-time
                            // format. Text that fails to parse goes to the catch and is shown
                            // unchanged.
                            java.util.Date d = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                                    .parse(s);
                            if (ts_format == null || ts_format.length() == 0) {
                                return s;
                            }
                            //no X or S and F
                            String displayFormat = ts_format.replaceAll("[FS]", "").replaceAll("[\\.:]X", "");
                            OraLocaleInfo li = OraLocaleInfo.getInstance(fixNLS.get("NLS_LANGUAGE"),
                                    fixNLS.get("NLS_TERRITORY"));
                            OraTIMESTAMPFormat formatter = new OraTIMESTAMPFormat(displayFormat, li);
                            String ret = formatter.format(new TIMESTAMP(new java.sql.Timestamp(d.getTime())));
                            // An empty formatter result keeps the original cell text.
                            if (ret != null && ret.length() > 0) {
                                // otherwise the original text is returned
                                s = ret;
                            }
                            return s;

                        } catch (ParseException e) {
                            return s;
                        }
                    }
                });
        // Applies to columns whose class is Timestamp, which the getColumnClass override gives to
        // the date column. Nulls sort first, and a pair that fails to parse is logged and treated
        // as equal.
        sorter.setColumnComparator(java.sql.Timestamp.class, new Comparator<String>() {

            @Override
            public int compare(String first, String second) {
                if (first == second) {
                    return 0;
                }
                if (first == null) {
                    return -1;
                }
                if (second == null) {
                    return +1;
                }
                //parse and compare
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                try {
                    return df.parse(first).compareTo(df.parse(second));
                } catch (ParseException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                            e.getStackTrace()[0].toString(), e);
                }
                return 0;
            }

        });

    }

    /**
     * These callbacks keep _editor and _currentConnection in step with the IDE, so the date
     * renderer and the actions follow the active worksheet.
     */
    protected void addSqlEditorListener() {
        EditorManager.getEditorManager().addEditorListener(new EditorListener() {

            @Override
            public void editorActivated(Editor editor) {
                if (editor instanceof SqlEditor) {
                    _currentConnection = ((SqlEditor) editor).getCachedConnection();
                    _editor = (SqlEditor) editor;
                }
            }

            @Override
            public void editorClosed(Editor editor) {
                // Any editor closing clears both fields, even if it was not the tracked worksheet.
                _currentConnection = null;
                _editor = null;
            }

            @Override
            public void editorDeactivated(Editor editor) {
            }

            @Override
            public void editorOpened(Editor editor) {
                if (editor instanceof IDBEditor) {
                    _currentConnection = ((IDBEditor) editor).getConnection();
                }
            }
        });
    }

    /**
     * r is a view row of the sorter; column 0 holds the SQL text and column 4 holds the entry
     * type. Every caller in this class passes false for stripTerminator.
     */
    protected String getSqlAt(int r, boolean stripTerminator) {
        String str = ""; //$NON-NLS-1$
        try {
            str = sorter.getValueAt(r, 0).toString().trim();
            String type = sorter.getValueAt(r, 4).toString().trim();
            java.net.URL fileUrl = null;
            try {
                // the entry may be the URL of a file holding the statement
                fileUrl = new java.net.URL(str);
                if (URLFileSystem.canRead(fileUrl)) {
                    InputStream inputStream = URLFileSystem.openInputStream(fileUrl);
                    str = Util.readFile(inputStream);
                    stripTerminator = false;
                }
            } catch (Exception u) {
            }
            // Text ending in neither ; nor / gets a semicolon when not stripping; for example,
            // select 1 from dual becomes select 1 from dual;. When stripping, only a trailing
            // semicolon is removed.
            if (stripTerminator || str.endsWith(";") || str.endsWith("/")) {
                if (stripTerminator && str.endsWith(";")) {
                    str = str.substring(0, str.length() - 1);
                }
            } else {
                str = str + ";";
            }
            // Script history entries also get a slash on its own line, unless the text already
            // ends with one.
            if (type.equals(SqlEditorHistory.TYPE_SCRIPT_HISTORY) && !str.endsWith("/")) {
                str = str + Util.getIdeNewLineChar();
                str = str + "/";
            }
            // Each result ends in a newline, so joined rows stay on separate lines.
            str = str + Util.getIdeNewLineChar();
        } catch (Exception e) {
            // just get the row value as is
        }
        // On failure this returns whatever was built so far, which is empty if reading the row
        // itself failed.
        return str;
    }

    public Toolbar getToolbar() {
        if (_toolbar == null) {
            //create the toolbar
            installToolbar();
        }

        return _toolbar;
    }

    public JTable getTable() {
        return _table;
    }

    /**
     * gets called after mouse pressed and moved creates a transferable to drop the selected history line(s)
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        StringBuffer dragValue = new StringBuffer();
        // run through selected rows and export each one
        int[] rows = _table.getSelectedRows();
        // The selected rows are concatenated in view order; each row is already newline-terminated
        // by getSqlAt.
        for (int r : rows) {
            dragValue.append(getSqlAt(r, false));
        }
        Transferable transferable = new StringSelection(dragValue.toString());
        _dragSource.startDrag(dge, DragSource.DefaultCopyDrop, transferable, this);
    }

    public void dragDropEnd(DragSourceDropEvent dse) {
    }

    public void dragEnter(DragSourceDragEvent dse) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragOver(DragSourceDragEvent dse) {
    }

    public void dropActionChanged(DragSourceDragEvent dse) {
    }

    @Override
    public boolean handleEvent(IdeAction action, Context context) {
        // The current editor is refreshed first, so the actions target the worksheet that
        // currently has focus.
        setCurrentEditor();
        int id = action.getCommandId();
        if (id == APPEND_SQL_FROM_HISTORY_CMD && _editor != null) {
            int[] rows = _table.getSelectedRows();
            for (int r : rows) {
                _editor.appendSql(getSqlAt(r, false));
            }
            _editor.getDefaultFocusComponent().requestFocus();
            // The filter is reset after appending, so the whole history is listed again.
            _sqlHistoryFilterModel.setFilter("");
            return true;
        } else if (id == REPLACE_SQL_FROM_HISTORY_CMD && _editor != null) {
            StringBuffer sql = new StringBuffer();
            for (int r : _table.getSelectedRows()) {
                // An extra newline goes between rows, on top of the one getSqlAt already adds.
                sql.append(getSqlAt(r, false) + Util.getIdeNewLineChar());
            }
            _editor.replaceSql(sql.toString());
            _editor.getDefaultFocusComponent().requestFocus();
            _sqlHistoryFilterModel.setFilter("");
            return true;
        } else if (id == CLEAR_SQL_FROM_HISTORY_CMD) {
            // With no selection, clearing removes every history row, but only after the user
            // confirms.
            if (_table.getSelectedRowCount() == 0) {

                //warn all will be cleared
                if (MessageDialog.confirmOrCancel(this, Messages.getString("SqlHistoryPanel.2"), Messages.getString("SqlHistoryPanel.46")) == 1) { //$NON-NLS-1$
                    // just clear them all
                    for (int i = _model.getRowCount(); i > 0; i--) {
                        _model.removeRow(i - 1);
                    }
                }

            } else {
                //ask if you want to clear the selected rows
                if (MessageDialog.confirmOrCancel(this, Messages.getString("SqlHistoryPanel.47"), Messages.getString("SqlHistoryPanel.48")) == 1) { //$NON-NLS-1$ //$NON-NLS-2$
                    // just clear selected
                    int[] rows = _table.getSelectedRows();
                    // map every row through the sorter and the filter before any is removed
                    TableSorter ts = (TableSorter) _table.getModel();
                    for (int i = 0; i < rows.length; i++) {
                        rows[i] = ((Integer) _sqlHistoryFilterModel.indexList.get(ts.modelIndex(rows[i]))).intValue();
                    }
                    // The rows are sorted ascending and removed from the highest down, so earlier
                    // removals don't shift later indexes; for example, [5, 2] becomes [2, 5] and
                    // row 5 is removed before row 2.
                    java.util.Arrays.sort(rows);
                    // remove from bottom up!
                    for (int i = rows.length; i > 0; i--) {
                        _model.removeRow(rows[i - 1]);
                    }
                }
            }
            // The refresh and the write to storage run whether or not the dialog was confirmed.
            _model.fireTableDataChanged();
            //force save out
            SqlEditorHistory.writeHistory(_table);
            return true;
        }
        return false;
    }

    @Override
    public boolean update(IdeAction action, Context context) {
        int id = action.getCommandId();
        if (id == APPEND_SQL_FROM_HISTORY_CMD || id == REPLACE_SQL_FROM_HISTORY_CMD) {
            //enable only on rows selected
            action.setEnabled(_table.getSelectedRow() != -1 && (_sqlEditorCount > 0));
            if (_sqlEditorCount < 1) {
                _table.clearSelection();
            }
            return true;
        } else if (id == CLEAR_SQL_FROM_HISTORY_CMD) {
            //enable always
            action.setEnabled(true);
            return true;
        }
        // Returning false leaves any other command to other controllers.
        return false;
    }

}
