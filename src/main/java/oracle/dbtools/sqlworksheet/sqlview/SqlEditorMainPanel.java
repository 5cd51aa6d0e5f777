/*
 * The worksheet's own view: the worksheet toolbar with the connection selector, the SQL editor
 * above a tabbed pane of result pages (Query Result, Script Output, Explain Plan, Autotrace,
 * DBMS Output, OWA Output) and a status bar with the elapsed time and a progress indicator.
 * SqlEditor creates it in getGUI and drives it; with a null editor (SqlEditorTestApp) it still
 * builds and shows the panel.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.controls.table.CopyableResultSetTableAdapter;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.autotrace.AutotracePane;
import oracle.dbtools.sqlworksheet.dbmsoutput.DbmsOutputPane;
import oracle.dbtools.sqlworksheet.explainPlan.ExplainTableContextMenu;
import oracle.dbtools.sqlworksheet.owaoutput.OWAOutputPane;
import oracle.dbtools.sqlworksheet.scriptRunner.ScriptRunnerPane;
import oracle.dbtools.util.Resource;
import oracle.dbtools.util.Utility;
import oracle.ide.Ide;
import oracle.ide.controller.ToolbarManager;
import oracle.ide.controls.Toolbar;
import oracle.ide.db.model.SqlNode;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.model.Node;
import oracle.ide.net.URLChooser;
import oracle.ide.util.IdeUtil;
import oracle.ide.view.View;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Holds the worksheet's per-view state next to its widgets: the connection handed in by
 * setConnections, the last query and binds for refreshView, the plan statement id shared by
 * explainPlan and displayPlan, whether a script was ever started, and the URL of the last file
 * saved or opened. The two plan panes are public fields because callers and tests read their
 * tables and models directly.
 */
public class SqlEditorMainPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(SqlEditorMainPanel.class.getName());

	/**
	 * May be null; each method here that calls into the editor checks for null first, so the panel
	 * still builds and works without one.
	 */
	private final SqlEditor _editor;
	private final Toolbar _toolbar = new Toolbar();
	private final ConnectionSelectorUI _dbSelector;
	private final BasicEditorPane _sqlPane = new BasicEditorPane();
	private final CustomTabbedPane _tabs = new CustomTabbedPane();
	private final JSplitPane _split;
	private final ResultSetTable _grid = new ResultSetTable();
	private final JLabel _resultMessage = new JLabel();
	private final JPanel _resultPage = new JPanel(new BorderLayout());
	private final ScriptRunnerPane _scriptPane;
	private final DbmsOutputPane _dbmsPane;
	private final OWAOutputPane _owaPane;
	/**
	 * Built with true this pane is the Explain Plan page and with false the Autotrace page; the
	 * two take their displayed columns from separate settings.
	 */
	public AutotracePane southExplainPanel = new AutotracePane(true);
	public AutotracePane southAutotracePanel = new AutotracePane(false);
	private final StatusBar _statusBar = new StatusBar();

	/**
	 * Set only by setConnections; runQuery, invokeInsight and canRefreshView read it.
	 */
	private Connection _conn;
	private Node _node;
	private URL _lastUrl;
	private String _lastStatusbarMessage;
	/**
	 * Kept by setQueryResultSet together with _lastBinds so that refreshView can run the same
	 * query again with the same binds.
	 */
	private String _lastSql;
	private Map<String, Object> _lastBinds;
	/**
	 * A fresh id per explainPlan call, so displayPlan reads back only the plan rows written under
	 * that id.
	 */
	private String _planId;
	/**
	 * Set on the first scriptRunner call and never cleared, so isFinished reports true only until
	 * a script has been started once.
	 */
	private boolean _scriptStarted;

	/**
	 * The selector's action command carries the chosen connection name.
	 */
	private final ActionListener _selectorListener = e -> connectionChosen(e.getActionCommand());
	/**
	 * One listener shared by the SQL pane, the grid and both plan tables; it tells the editor
	 * which of them gained focus last.
	 */
	private final FocusListener _focusListener = new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			if (_editor != null) {
				_editor.setFocusedComponent(e.getComponent());
			}
		}
	};
	/**
	 * Inserts and removals change the text and mark the node dirty; changedUpdate reports
	 * attribute changes only, so it is ignored.
	 */
	private final DocumentListener _dirtyListener = new DocumentListener() {
		public void insertUpdate(DocumentEvent e) { markEdited(); }
		public void removeUpdate(DocumentEvent e) { markEdited(); }
		public void changedUpdate(DocumentEvent e) { }
	};

	public SqlEditorMainPanel(SqlEditor editor) {
		_editor = editor;
		// choosing a connection, by the user or through setCurrentConnection(String) as the
		// controller does when a worksheet has none, attaches it to the editor
		_dbSelector = new ConnectionSelectorUI() {
			public void setCurrentConnection(String name) {
				super.setCurrentConnection(name);
				connectionChosen(name);
			}
		};
		_dbSelector.addActionListener(_selectorListener);
		// The worksheet toolbar is installed first, and the selector is appended after whatever
		// that install adds.
		ToolbarManager.getToolbarManager().installToolbar("SqlWorksheet.Toolbar", _toolbar, editor);
		_toolbar.add(_dbSelector);

		// Each pane gets this panel so it can reach back to it.
		_scriptPane = new ScriptRunnerPane(this);
		_dbmsPane = new DbmsOutputPane(this);
		_owaPane = new OWAOutputPane(this);

		// The Query Result page puts the message label above a scrollable grid, so an update count
		// or error shows without hiding the grid.
		_resultPage.add(_resultMessage, BorderLayout.NORTH);
		_resultPage.add(new JScrollPane(_grid), BorderLayout.CENTER);
		_tabs.addTab(Messages.getString("SqlEditorMainPanel.0"), _resultPage);
		_tabs.addTab(_scriptPane.getPaneName(), _scriptPane);
		_tabs.addTab(Messages.getString("SqlEditorMainPanel.1"), southExplainPanel);
		_tabs.addTab(Messages.getString("SqlEditorMainPanel.2"), southAutotracePanel);
		_tabs.addTab(_dbmsPane.getPaneName(), _dbmsPane);
		_tabs.addTab(_owaPane.getPaneName(), _owaPane);
		// Only the Explain Plan table gets the export context menu.
		ExplainTableContextMenu.attachMenu(southExplainPanel.tbl);

		// The grid's adapter goes to the editor, while each plan pane keeps its own adapter in its
		// copyAdapter field.
		CopyableResultSetTableAdapter gridAdapter = new CopyableResultSetTableAdapter(_grid);
		southExplainPanel.copyAdapter = new CopyableResultSetTableAdapter(southExplainPanel.tbl);
		southAutotracePanel.copyAdapter = new CopyableResultSetTableAdapter(southAutotracePanel.tbl);
		if (_editor != null) {
			_editor.setCopyableJTableAdapter(gridAdapter);
			// Before any focus event arrives, the SQL pane counts as the focused component.
			_editor.setFocusedComponent(_sqlPane);
		}
		_sqlPane.addFocusListener(_focusListener);
		_grid.addFocusListener(_focusListener);
		southExplainPanel.tbl.addFocusListener(_focusListener);
		southAutotracePanel.tbl.addFocusListener(_focusListener);

		// Editor on top, result tabs below; a resize weight of 0.5 shares extra height equally
		// between the two.
		_split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(_sqlPane), _tabs);
		_split.setOneTouchExpandable(true);
		_split.setResizeWeight(0.5);
		setLayout(new BorderLayout());
		add(_toolbar, BorderLayout.NORTH);
		add(_split, BorderLayout.CENTER);
	}

	// ---- parts

	public SqlEditor getEditor() {
		return _editor;
	}

	public Toolbar getToolbar() {
		return _toolbar;
	}

	public ConnectionSelectorUI getDbSelector() {
		return _dbSelector;
	}

	public JSplitPane getSplitPane() {
		return _split;
	}

	public BasicEditorPane getSQLEditorPane() {
		return _sqlPane;
	}

	public CustomTabbedPane getCustomTabbedPanel() {
		return _tabs;
	}

	public ResultSetTable getResultSetTable() {
		return _grid;
	}

	public StatusBar getStatusBar() {
		return _statusBar;
	}

	public Component getActivePanel() {
		return _tabs.getSelectedComponent();
	}

	// ---- text

	public String getSQLText() {
		return _sqlPane.getText();
	}

	public void setSQLText(String text) {
		_sqlPane.setText(text);
	}

	/** The selection when there is one, else the whole text. */
	public String getSqlStatement() {
		return isTextSelected() ? _sqlPane.getSelectedText() : getSQLText();
	}

	public boolean isTextSelected() {
		String sel = _sqlPane.getSelectedText();
		// An empty selection counts as no selection, so getSqlStatement falls back to the whole
		// text.
		return sel != null && sel.length() > 0;
	}

	/**
	 * With selection true it checks the selection or, if none, the whole text; whitespace-only
	 * text such as "  \n" counts as empty and gives false.
	 */
	public boolean hasText(boolean selection) {
		String text = selection ? getSqlStatement() : getSQLText();
		return text != null && text.trim().length() > 0;
	}

	/** One-based line and column where the selection starts. */
	public int[] getSelectionLineColumn() {
		int pos = _sqlPane.getSelectionStart();
		int line = lineOf(pos);
		Element root = _sqlPane.getDocument().getDefaultRootElement();
		// Column is the offset from the line's start element plus one; for text "ab\ncd" with the
		// selection at offset 4, the line is 2, that line starts at 3, and the column is 4 - 3 + 1
		// = 2.
		return new int[] { line, pos - root.getElement(line - 1).getStartOffset() + 1 };
	}

	/** One-based line of the caret. */
	public int getCaretLine() {
		return lineOf(_sqlPane.getCaretPosition());
	}

	private int lineOf(int offset) {
		// The root element's children are the document's lines, indexed from zero, hence the + 1.
		return _sqlPane.getDocument().getDefaultRootElement().getElementIndex(offset) + 1;
	}

	// ---- connection

	private void connectionChosen(String name) {
		// Returns early when there is no editor, no name, or the editor currently shows another
		// view, so a selector event from a stale panel does not switch the worksheet.
		if (_editor == null || name == null || _editor.getView() != this) {
			return;
		}
		try {
			oracle.javatools.db.Database db = Connections.getInstance().getDatabase(name);
			// An unknown name (null database) or the database already in use changes nothing; only
			// a different database is set and the URL updated.
			if (db != null && db != _editor.getDb()) {
				_editor.setDb(db);
				_editor.updateURL();
			}
		} catch (Exception e) {
			// Lookup failures are logged and not rethrown, so the worksheet keeps its current
			// database.
			logger.log(Level.WARNING, "connectionChosen " + name, e);
		}
	}

	/** Hands the connection to every page and shows it in the selector. */
	public void setConnections(Connection conn) {
		// Every result page gets the same connection before the selector is updated, so the pages
		// hold it by the time the selector shows it.
		_conn = conn;
		_grid.getMdl().setConn(conn);
		_scriptPane.setConnection(conn);
		_dbmsPane.setConnection(conn);
		_owaPane.setConnection(conn);
		southExplainPanel.setConnection(conn);
		southAutotracePanel.setConnection(conn);
		_dbSelector.setCurrentConnection(conn);
	}

	public String getConnectionName() {
		return _dbSelector.getCurrentConnectionName();
	}

	public void invokeInsight() {
		// Hands the SQL pane the connection last given to setConnections.
		_sqlPane.setConnection(_conn);
	}

	// ---- running state

	public void toggleProgress(final boolean on) {
		// Posted to the event thread so worker threads can call it; the bar is visible and
		// indeterminate only while on is true.
		SwingUtilities.invokeLater(() -> {
			_statusBar.progress.setIndeterminate(on);
			_statusBar.progress.setVisible(on);
		});
	}

	/** While a statement runs the editor cannot be edited. */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling the panel alone would leave the text pane editable, so its editable flag
		// follows the enabled state.
		_sqlPane.setEditable(enabled);
	}

	public void updateTimer(long nanos) {
		// Nanoseconds become seconds for the message pattern: 1,500,000,000 ns gives 1.5.
		_statusBar.time = String.format(Messages.getString("SqlEditorMainPanel.3"), nanos / 1e9);
		refreshTimer();
	}

	public void refreshTimer() {
		// The text is read before posting, so the label gets the value current at this call even
		// if a later update replaces _statusBar.time.
		final String text = _statusBar.time;
		SwingUtilities.invokeLater(() -> _statusBar.timer.setText(text));
	}

	public String get_lastStatusbarMessage() {
		return _lastStatusbarMessage;
	}

	public void set_lastStatusbarMessage(String message) {
		_lastStatusbarMessage = message;
	}

	public void setFocusForResultSet() {
		_tabs.setSelectedComponent(_resultPage);
	}

	public void setForFocusExplainPlan() {
		_tabs.setSelectedComponent(southExplainPanel);
	}

	public void setFocusForAutotrace() {
		_tabs.setSelectedComponent(southAutotracePanel);
	}

	public void updateVisibleActions() {
		// The toolbar is updated first, then each output pane's own actions.
		View.updateToolbarActions(_toolbar);
		_scriptPane.updateVisibleActions();
		_dbmsPane.updateVisibleActions();
		_owaPane.updateVisibleActions();
	}

	// ---- results

	public void setResultSet(ResultSet rs, String message, boolean success, String sql) {
		setResultSet(rs, message, success, sql, null);
	}

	/** Shows the message (update count, "executing" placeholder or error text) on the Query Result page. */
	public void setResultSet(ResultSet rs, String message, boolean success, String sql, Map<String, Object> binds) {
		// Clearing the grid keeps the message from sitting above the rows of an earlier query.
		_grid.clear();
		_resultMessage.setText(message);
	}

	/** Runs the query on the worksheet's connection with its binds and fills the grid. */
	public void setQueryResultSet(ResultSet rs, String message, boolean success, String sql,
			Map<String, Object> binds, int line, int column) {
		// The SQL and binds are kept before running so refreshView can repeat the query; line and
		// column place an error in the editor.
		_lastSql = sql;
		_lastBinds = binds;
		runQuery(sql, binds, line, column);
	}

	private void runQuery(String sql, Map<String, Object> binds, int line, int column) {
		// The previous message is cleared so it does not stay above the new rows.
		_resultMessage.setText("");
		try {
			PreparedStatement ps = _conn.prepareStatement(sql);
			if (binds != null) {
				DBUtil.getInstance().bind(ps, binds);
			}
			_grid.runQuery(ps);
		} catch (SQLException e) {
			// The error offset for the SQL comes from DBUtil and is handed on with the statement's
			// line and column so ExceptionHandler can report the error against the editor text.
			ExceptionHandler.handleException(e, sql, DBUtil.getInstance().getErrorOffset(_conn, sql), line, column);
		}
	}

	public boolean canRefreshView() {
		// Refresh needs both a previous query and a connection.
		return _lastSql != null && _conn != null;
	}

	public void refreshView() {
		// The values are copied first so a query started later cannot change what this thread
		// runs; it runs off the event thread with line and column 1, since the statement's editor
		// position is not kept.
		final String sql = _lastSql;
		final Map<String, Object> binds = _lastBinds;
		new Thread(() -> runQuery(sql, binds, 1, 1), "RefreshQuery").start();
	}

	// ---- plans

	public void explainPlan(String sql) {
		// The statement text is stored on the model so displayPlan can pass it back with the same
		// id.
		_planId = "SQLWS" + System.currentTimeMillis();
		southExplainPanel.mdl.setStatement(sql);
		southExplainPanel.mdl.explainPlan(sql, _planId);
	}

	public void displayPlan() {
		southExplainPanel.mdl.displayPlan(southExplainPanel.mdl.getStatement(), _planId);
		JTree tree = southExplainPanel.tbl.getTree();
		// getRowCount is read again on every pass; expanding row i inserts its children right
		// after it, so they are visited too and the whole tree opens, e.g. root, child, grandchild
		// gives 1, then 2, then 3 rows.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		southExplainPanel.tbl.revalidate();
	}

	// ---- scripts

	public void scriptRunner(String sql) {
		// The Script Output tab is selected and the editor's context put into the runner context
		// before the statement is handed over, and the started flag is set first so isFinished
		// consults the pane from then on.
		_tabs.setSelectedComponent(_scriptPane);
		if (_editor != null) {
			getScriptRunnerContext().putProperty(SqlEditor.EDITOR_CONTEXT, _editor.getContext());
		}
		_scriptStarted = true;
		_scriptPane.setStatement(sql);
	}

	/** Stops a script only while one runs, so that a cancel does not skip the next script. */
	public void cancelScript() {
		if (!isFinished()) {
			_scriptPane.cancelScript();
		}
	}

	public boolean isFinished() {
		// True before any script has been started, otherwise whatever the script pane reports.
		return !_scriptStarted || _scriptPane.isFinished();
	}

	public ScriptRunnerContext getScriptRunnerContext() {
		return _scriptPane.getScriptRunnerContext();
	}

	// ---- files

	private SqlNode sqlNode() {
		// The node may be a SqlEditorNode wrapping a SqlNode or a SqlNode itself; any other node,
		// or none, gives null.
		Object n = _node;
		if (n instanceof SqlEditorNode) {
			n = ((SqlEditorNode) n).getSqlNode();
		}
		return n instanceof SqlNode ? (SqlNode) n : null;
	}

	/** Shows the worksheet file's text (the file node's document); later edits mark that node dirty. */
	public void setNode(Node node) {
		// The listener leaves the old document before the swap and is added to the current one
		// after it, so exactly one document carries it; a node without a SqlNode keeps the present
		// document.
		_sqlPane.getDocument().removeDocumentListener(_dirtyListener);
		_node = node;
		SqlNode sqlNode = sqlNode();
		if (sqlNode != null) {
			// The node is opened before its document is read.
			sqlNode.ensureOpen();
			_sqlPane.setDocument(sqlNode.getDocument());
		}
		_sqlPane.getDocument().addDocumentListener(_dirtyListener);
	}

	public Node getNode() {
		return _node;
	}

	private void markEdited() {
		SqlNode sqlNode = sqlNode();
		// Only the first edit after a clean state marks the node dirty.
		if (sqlNode != null && !sqlNode.isDirty()) {
			sqlNode.markDirty(true);
		}
	}

	public URL getLastUrl() {
		return _lastUrl;
	}

	/**
	 * Writes the text to the worksheet's file, asking for one on Save As or when there is none but a
	 * temporary worksheet's file (in Resource.raptorUserTmp).
	 */
	public void saveView(boolean saveAs) {
		SqlNode sqlNode = sqlNode();
		// No node counts as temporary, and the short circuit keeps sqlNode.getURL from being
		// called on null.
		File file = sqlNode == null ? null : new File(sqlNode.getURL().getFile()).getAbsoluteFile();
		boolean temp = file == null || Resource.raptorUserTmp.getAbsoluteFile().equals(file.getParentFile());
		// Save As always asks; otherwise the last saved or opened URL wins, then the node's own
		// file unless it lies in the temporary folder. For a new worksheet whose file is in
		// raptorUserTmp with no last URL, url is null and the chooser opens.
		URL url = saveAs ? null : _lastUrl != null ? _lastUrl : temp ? null : sqlNode.getURL();
		if (url == null) {
			URLChooser chooser = _lastUrl != null ? DialogUtil.newURLChooser(_lastUrl) : DialogUtil.newURLChooser();
			// Any result other than 0 returns without writing anything.
			if (chooser.showSaveDialog(this) != 0) {
				return;
			}
			url = chooser.getSelectedURL();
		}
		try {
			Files.write(new File(url.getFile()).toPath(), getSQLText().getBytes(IdeUtil.getIdeEncoding()));
			// The URL is kept and the dirty flag cleared only after a successful write, so the
			// next plain Save goes to the same file without asking.
			_lastUrl = url;
			if (sqlNode != null) {
				sqlNode.markDirty(false);
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "saveView " + url, e);
			MessageDialog.error(Ide.getMainWindow(), Messages.getString("SqlEditorMainPanel.5") + "\n" + url.getFile(),
					Messages.getString("SqlEditorMainPanel.4"), null);
		}
	}

	/** Reads a chosen file into the editor. */
	public void openWsFile() {
		URLChooser chooser = _lastUrl != null ? DialogUtil.newURLChooser(_lastUrl) : DialogUtil.newURLChooser();
		if (chooser.showOpenDialog(this) != 0) {
			return;
		}
		URL url = chooser.getSelectedURL();
		try {
			// The file is read in the IDE encoding; replacing the text fires the document
			// listener, which marks the worksheet's node dirty if it has one. _lastUrl changes
			// only when the read succeeds.
			setSQLText(new String(Files.readAllBytes(new File(url.getFile()).toPath()), IdeUtil.getIdeEncoding()));
			_lastUrl = url;
		} catch (Exception e) {
			logger.log(Level.WARNING, "openWsFile " + url, e);
			MessageDialog.error(Ide.getMainWindow(), Messages.getString("SqlEditorMainPanel.6") + "\n" + url.getFile(),
					Messages.getString("SqlEditorMainPanel.4"), null);
		}
	}

	public void printView() {
		Utility.printText(Messages.getString("SqlEditorMainPanel.4"), getSQLText());
	}

	/** Turns DBMS and OWA output off, closes the grid's cursor and removes this panel's listeners. */
	public void dispose() {
		// Output is switched off before the panes stop listening for connection changes, then the
		// grid's model is closed and every listener this panel added is removed.
		_dbmsPane.disableDbmsOutput();
		_owaPane.disableOwaOutput();
		Connections.getInstance().removeConnectionListener(_dbmsPane);
		Connections.getInstance().removeConnectionListener(_owaPane);
		_grid.closeModel();
		_dbSelector.removeActionListener(_selectorListener);
		_sqlPane.getDocument().removeDocumentListener(_dirtyListener);
		_sqlPane.removeFocusListener(_focusListener);
		_grid.removeFocusListener(_focusListener);
		southExplainPanel.tbl.removeFocusListener(_focusListener);
		southAutotracePanel.tbl.removeFocusListener(_focusListener);
	}

	/** The cells SqlEditor hands to the IDE's status line: elapsed time and progress. */
	public static class StatusBar {
		final JLabel timer = new JLabel(" ");
		final JProgressBar progress = new JProgressBar();
		String time = " ";

		StatusBar() {
			progress.setVisible(false);
		}

		public JComponent[] getStatusBarCells() {
			return new JComponent[] { timer, progress };
		}
	}
}
