/*
 * Provides the SQL worksheet editor: it takes the selected text or the statement under the caret,
 * splits it into commands with ScriptParser and runs the chosen command on a background
 * NamedSwingWorker against the connection of the attached Database. Update counts, query results,
 * explain plans, autotrace statistics and script-runner output all go to the SqlEditorMainPanel
 * held in view, which getGUI creates lazily and close disposes. The workers, their interrupt hooks
 * and the toolbar updates share state through the _isExecuting, interrupted and runReport flags
 * and the start and duration timing fields. setDb must have supplied a Database, and getGUI must
 * have built the view, before any execution path runs, because both are dereferenced without
 * checks.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.config.BindConfig;
import oracle.dbtools.raptor.controls.BindInfo;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.controls.table.CopyableResultSetTableAdapter;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.editors.IStatusMessageProvider;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorController;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptParser;
import oracle.dbtools.raptor.scriptrunner.Substitution;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.NamedSwingWorker;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.sqlworksheet.SQLWorksheetArb;
import oracle.dbtools.sqlworksheet.autotrace.AutotracePane;
import oracle.dbtools.sqlworksheet.bindDialog.BindDialogModel;
import oracle.dbtools.util.Resource;
import oracle.dbtools.util.Util;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controls.Toolbar;
import oracle.ide.controls.WaitCursor;
import oracle.ide.db.model.SqlNode;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.HelpSystem;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.ide.keyboard.KeyStrokeOptions;
import oracle.ide.keyboard.MultiInputMap;
import oracle.ide.keyboard.MultiMapAdapter;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.NodeListener;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFactory;
import oracle.ide.util.IdeUtil;
import oracle.ide.view.StatusProvider;
import oracle.ide.view.View;
import oracle.ide.xml.XMLUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.highlight.HighlightedText;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Version;

/**
 * Implements the IDE editor contract together with find, database-editor and status-provider
 * interfaces, and receives keystroke-option change events through stateChanged.
 */
public final class SqlEditor extends Editor implements oracle.ide.ceditor.find.FindableEditor, IDBEditor, ChangeListener, StatusProvider, IStatusMessageProvider {

    private Logger logger = Logger.getLogger(SqlEditor.class.getName());
	public static final Class _editorClass = SqlEditor.class;
	public static final String PROTOCOL = "ide.sqleditor";
	/**
	 * Null until getGUI calls _createGUI, and null again after _releaseGUI; most methods below
	 * dereference it directly, so they assume the GUI exists.
	 */
	SqlEditorMainPanel view = null;
	
	/**
	 * Starts as true and is recomputed by setDb; isExplainPlanAllowed returns this value.
	 */
	private boolean _isOracle = true;
		
	// Controller associated with this editor.
	private SqlEditorController _controller = SqlEditorController
			.getInstance();
	// Component that has focus.
	Component focusedComponent;
	// Copyable table adapter.
	private CopyableResultSetTableAdapter _copyableTableAdapter;

	// Keep track of whether we are currently executing a statement.
	private boolean _isExecuting;
	/**
	 * Updated by the tab change listener installed in _createGUI, so it always reflects the panel
	 * most recently selected in the custom tabbed pane.
	 */
	private Component _activeSubPage = null;
	private Database _db = null;
	private String bindLabel = null;
	/**
	 * Set true before a statement runs and cleared by the interrupt hooks and while the bind
	 * dialog is open; a dialog action sets it back to true, and if it is false after bind entry
	 * the statement is skipped and no result is produced.
	 */
	private boolean runReport;
	private BindDialogModel dialogModel = null;
	private static final String NAMESPACE_URI = XMLUtil
			.toNamespaceURI("sqlWorksheet-attributes");
	private static final String ROOT_TAG = "ExplainPlanTable";
	/**
	 * Static reentry guard shared by all editors: while one openNewEditor call is in progress, any
	 * nested or concurrent call returns null at once.
	 */
	private static boolean _isOpening = false;

	private SqlEditorHistory _history = SqlEditorHistory.getInstance();
	/**
	 * Holds the last worker started by executeSql or executeExplainPlan; cancelExecute interrupts
	 * only this one, because the autotrace and script-runner workers are kept in local variables.
	 */
	NamedSwingWorker worker = null;
	/**
	 * Raised by the interrupt hooks and consumed, together with a status message, in the execution
	 * worker's finally block or in its finished method.
	 */
	private boolean interrupted = false;
	/**
	 * Timing is shared by all workers: start and duration hold System.nanoTime values, and
	 * updateTimer displays duration once a run ends.
	 */
	long duration = 0;
	long start = 0;

	private String _md5;

	private JLabel _statusConn;

	private String _lastStatus;

	/**
	 * The highlight layer, style and current highlight are created lazily the first time
	 * executeSql finds a statement at the caret; _h is replaced on each run, so at most one
	 * statement is marked.
	 */
	private HighlightLayer _hl;
	private HighlightStyle _hs;
	private HighlightedText _h;
	/**
	 * Set only by setDb when a database is present; getVersion and getCachedConnection return
	 * these values and never query the database themselves.
	 */
	private Version _cachedVersion;
	private Connection _cachedConnection;
	private static final String TMP_FILE_PREFIX = "sqldev";
	/**
	 * Used as the title of the error dialogs shown when the session lacks the privileges autotrace
	 * needs.
	 */
	private static final String UNSUFFICIENT_PRIVILEGES = oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.7");

	public final static String EDITOR_CONTEXT="sqldev.editor.context";
	/**
	 * Reports 0 when there is no history instance, so callers need no null check.
	 */
	public int getHistorySize() {
		if (_history == null)
			return 0;
		
		return _history.getHistorySize(); 
	}

	/**
	 * Stops the script runner first and then interrupts the current execution worker; any failure
	 * is only logged, and the progress indicator is switched off in every case.
	 */
	public void cancelExecute() {
		try {
			if (view != null) {
				view.cancelScript();
			}
			if (worker != null) {
				worker.interrupt();
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} finally {
			view.toggleProgress(false);
		}
	}

	public Component getActiveSubPage() {
		return _activeSubPage;
	}

	/**
	 * Commits on the connection returned by getConnection; an SQLException goes to
	 * ExceptionHandler, but the commit status message is still written afterwards.
	 */
	public final void commit() {

		try {
			getConnection().commit();
		} catch (SQLException e) {
			ExceptionHandler.handleException(e);
		}
		setStatusBarMessage(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.5"));
	}

	/**
	 * Mirrors commit: a failed rollback is passed to ExceptionHandler and the status message is
	 * still set.
	 */
	public final void rollback() {
		try {
			getConnection().rollback();
		} catch (SQLException e) {
			ExceptionHandler.handleException(e);
		}
		setStatusBarMessage(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.6"));
	}

	/**
	 * Runs the statement under the caret or the selection, with no tracing marker.
	 */
	public final void executeSql() {
		executeSql(null, null);
	}
	/**
	 * Autotrace: switches the session to full statistics, takes a snapshot of selected V$MYSTAT
	 * counters, and runs the statement tagged with a unique comment. A worker then waits for the
	 * run to finish, stores the counter differences, finds the statement in v$sql by its tag,
	 * loads its plan into the autotrace pane, and finally rolls back and restores
	 * statistics_level.
	 */
	public final void autotrace() {
		Connection conn = _db.getConnection();
		// The placeholder is shown only inside the grant hint text when the user name cannot be
		// read from the connection metadata.
		String userName ="<current user>";
		try {
			userName = conn.getMetaData().getUserName();
		} catch (SQLException e) {
			// keep the placeholder user name
		}
		// The hint spells out grant statements for the current user so the message can be copied
		// and run by someone with the right privileges.
		String grantMessage = "Failed to access V$MYSTAT.\n"+
		oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.10")+
		oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.11")+
		"grant SELECT_CATALOG_ROLE to "+userName+"\n"+
		"grant SELECT ANY DICTIONARY to "+userName+"\n"+
		oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.16")+
		oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.17");

		// If either session change fails, a privilege error dialog is shown and nothing is
		// executed.
		try {
			Statement statement = conn.createStatement();
			statement.execute("alter session set statistics_level=ALL");
			statement.execute("alter session set TIMED_STATISTICS = TRUE");
			statement.close();
		} catch (SQLException e) {
			MessageDialog.error(Ide.getMainWindow(), oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.28"), SqlEditor.UNSUFFICIENT_PRIVILEGES, null);
			return;
		}
		
		// session statistics before the statement runs
		final Map<Integer,Long> capturedMystatRows = new HashMap<Integer, Long>();
		// The snapshot is taken only when the pane is set to show session statistics; its keys are
		// zero-based row positions, so the statistic with the lowest STATISTIC# among the ten
		// names gets key 0.
		if (AutotracePane.showMyStat()) {
	
			try {
				String sql = "  select name,value, ROW_NUMBER() OVER (ORDER BY pt.STATISTIC#) num \n";
				sql +=       "  from V$STATNAME sn, V$mystat pt \n";
				sql +=       "  where NAME IN ('recursive calls','db block gets','consistent gets',"
						+ "  'physical reads','redo size','bytes sent via SQL*Net to client',"
						+ "  'bytes received via SQL*Net from client','SQL*Net roundtrips to/from client',"
						+ "  'sorts (memory)','sorts (disk)')\n";
				sql +=       "  and sn.STATISTIC# = pt.STATISTIC#\n";
				sql +=       "  order by pt.STATISTIC#\n";
				PreparedStatement ps = conn.prepareStatement(sql);
				ResultSet rs = ps.executeQuery();
				while(rs.next()) {
					// ROW_NUMBER is one-based, so one is subtracted to produce the same key that
					// the second query uses when it computes the differences.
					int  col = rs.getInt("num")-1;
					long val = rs.getLong("value");
					capturedMystatRows.put(col, val);
				}
				rs.close();
				ps.close();
			} catch (SQLException e) {
				// Error code 942 from these views is treated as missing privileges and ends
				// autotrace with the grant hint; any other error is logged and rethrown as a
				// RuntimeException.
				if (e.getErrorCode() == 942) {
					MessageDialog.error(Ide.getMainWindow(), grantMessage, SqlEditor.UNSUFFICIENT_PRIVILEGES, null);
					return;
				}
	
				logger.fine("sql=  select name,value, ROW_NUMBER() OVER (ORDER BY pt.STATISTIC#) num \n  from V$STATNAME sn, V$mystat pt \n  where NAME IN ('recursive calls','db block gets','consistent gets',  'physical reads','redo size','bytes sent via SQL*Net to client',  'bytes received via SQL*Net from client','SQL*Net roundtrips to/from client',  'sorts (memory)','sorts (disk)')\n  and sn.STATISTIC# = pt.STATISTIC#\n  order by pt.STATISTIC#\n");
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				throw new RuntimeException(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.32"));
			}
		}

		// The tag is "Auto#" followed by the current milliseconds; executeSql prefixes the
		// statement with it as a comment, which lets the v$sql lookup below find this exact
		// execution.
		long time = System.currentTimeMillis();
		String sign = "Auto#"+time;
		ExceptionHandler.reset(); // the wait below must not end on an earlier statement's error
		// runs if it does not fail
		String sql = executeSql(null, sign);
		
		// if there is error do not go further
		if(sql==null || "".equals(sql.trim())) {
			return;
		}
		// clear the previous autotrace output
		view.southAutotracePanel.initColumnWidths();
		// The plan model and statistics data are reset before the worker starts, so output from an
		// earlier run is never mixed with the new one.
		view.southAutotracePanel.mdl.reset();
		view.southAutotracePanel.tbl.revalidate();
		view.southAutotracePanel.mystatsData.reset();
		view.southAutotracePanel.mystats.revalidate();

		view.setFocusForAutotrace();
		// Held only in a local variable, so cancelExecute cannot reach it; its interrupt stops the
		// report and the polling loop then ends with an exception.
		NamedSwingWorker autotraceWorker = new NamedSwingWorker(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.35")) {
			@Override
			public void interrupt() {
				interrupted = true;
				interruptActions();
				super.interrupt();
			}

			private void interruptActions() {
				// only stop the report; the worker detects the interruption itself
				runReport = false;
			}

			@Override
			public Object construct() {

				// The first pass always sleeps 100 ms; after that the loop polls every 100 ms
				// while isExecuteInProgress is true and ExceptionHandler holds no exception. The
				// flag is cleared in the execution worker's finished method.
				int state = 0;
				// iterate at least once, then wait for the execution to finish
				while (state == 0
						|| (isExecuteInProgress() && ExceptionHandler
								.wasException() == null)) {
					try {
						Thread.sleep(100, 0);
						state++;
					} catch (InterruptedException ex) {
						Logger.getLogger(this.getClass().getName()).log(
								Level.WARNING,
								ex.getStackTrace()[0].toString(), ex);
						throw new RuntimeException(
								oracle.dbtools.sqlworksheet.Messages
										.getString("SqlEditor.36"));
					}
				}
				// Any exception recorded during execution ends autotrace without output, unless it
				// is the cancellation code. In both branches the handler is reset so that later
				// runs do not see a stale exception.
				Exception e1 = ExceptionHandler.wasException();
				if (e1 != null) {
					ExceptionHandler.reset();
					// go on only after a cancelled query (ORA-01013)
					if (!(e1 instanceof SQLException)
							|| ((SQLException) e1).getErrorCode() != 1013) {
						return null;
					}
				} else {
					ExceptionHandler.reset();
				}

				// Progress is turned back on here because the execution worker switched it off
				// when it finished.
				view.toggleProgress(true);

	            // show values
				if (AutotracePane.showMyStat()) {

					try {
						String sql = "  select name,value, ROW_NUMBER() OVER (ORDER BY pt.STATISTIC#) num \n";
						sql +=       "  from V$STATNAME sn, V$mystat pt \n";
						sql +=       "  where NAME IN ('recursive calls','db block gets','consistent gets',"
								+ "  'physical reads','redo size','bytes sent via SQL*Net to client',"
								+ "  'bytes received via SQL*Net from client','SQL*Net roundtrips to/from client',"
								+ "  'sorts (memory)','sorts (disk)')\n";
						sql +=       "  and sn.STATISTIC# = pt.STATISTIC#\n";
						sql +=       "  order by pt.STATISTIC#\n";

						PreparedStatement ps = conn.prepareStatement(sql);
						ResultSet rs = ps.executeQuery();
						while(rs.next()) {
							int  col = rs.getInt("num")-1;
							String name = rs.getString("name");
							long val = rs.getLong("value");
							view.southAutotracePanel.mystatsData.names.put(col, name);
							// Each value is the increase since the snapshot; for example, 1200
							// consistent gets before and 1450 after give 250. The code assumes
							// both queries return the same rows in the same order, so the keys
							// line up.
							view.southAutotracePanel.mystatsData.values.put(col, val - capturedMystatRows.get(col));
						}
						rs.close();
						ps.close();
	
						// fire the table change on the event dispatch thread
						Runnable doWorkRunnable = new Runnable() {
							public void run() {
								view.southAutotracePanel.mystatsData
										.fireTableDataChanged();
								view.southAutotracePanel.mystats.invalidate();
							}
						};
						// Table events must fire on the event dispatch thread, so the update runs
						// directly when already there and is queued with invokeLater otherwise.
						if (SwingUtilities.isEventDispatchThread()) {
							doWorkRunnable.run();
						} else {
							SwingUtilities.invokeLater(doWorkRunnable);
						}

					} catch (SQLException e) {

						Logger.getLogger(this.getClass().getName()).log(
								Level.WARNING,
								e.getStackTrace()[0].toString(), e);

						view.toggleProgress(false);
						throw new RuntimeException(
								oracle.dbtools.sqlworksheet.Messages
										.getString("SqlEditor.40"));
					}
				}

				// hashChild has no initial value; it is assigned only inside the try block, and
				// every catch path returns, so it is definitely set when reload runs.
				String hashValue = null , hashChild;
				PreparedStatement ps = null;
				try {
					        
					// The LIKE pattern wraps the tag in wildcards, and rows are sorted
					// newest-first, so the first row is the most recently loaded cursor whose text
					// contains the tag.
					String sqlx = "select hash_value, child_number from v$sql \n where sql_text like ?  \n order by last_load_time desc";
					ps = conn.prepareStatement(sqlx);
					ps.setString(1, "%" + sign + "%");
					ResultSet rs = ps.executeQuery();
					rs.next();
					hashValue = rs.getString("hash_value");
					hashChild = rs.getString("child_number");
					rs.close();
					ps.close();
				} catch (SQLException lookupError) {
					view.toggleProgress(false);
					// close the lookup, then roll back and restore the statistics level as after a plan
					try {
						if (ps != null)
							ps.close();
						Statement statement = conn.createStatement();
						statement.execute("rollback");
						statement.execute("alter session set statistics_level=TYPICAL");
						statement.close();
					} catch (SQLException e) {
						logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
					}
					// A 942 error again means the v$sql view cannot be read, and the grant hint is
					// shown; other errors are logged and autotrace stops without a plan.
					if(lookupError.getErrorCode()==942) {
						MessageDialog.error(Ide.getMainWindow(), grantMessage, SqlEditor.UNSUFFICIENT_PRIVILEGES, null);					
						return null;
					}
					
					logger.log(Level.WARNING, "select hash_value from v$sql" , lookupError);
					return null;
				}

				logger.info("hash_value=" + hashValue);

				// The plan for the found hash value and child number is loaded into the autotrace
				// tree model using the same connection.
				view.southAutotracePanel.mdl.reload(hashValue, hashChild, conn);


				// expand the tree automatically, on the event thread after the reload hands over its root
				final JTree tree = view.southAutotracePanel.tbl.getTree();
				final JComponent tbl = view.southAutotracePanel.tbl;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// getRowCount grows as rows expand, so this single pass also reaches children
						// revealed by earlier expansions and opens the whole plan tree.
						for(int row=0; row<tree.getRowCount(); row++) {
							tree.expandRow(row);
						}
						tbl.revalidate();
					}
				});

				view.toggleProgress(false);

				// roll back and restore the statistics level
				try {
					// The rollback undoes any changes the traced statement made, and
					// statistics_level goes back to TYPICAL; a failure here becomes a
					// RuntimeException.
					Statement statement = conn.createStatement();
					statement.execute("rollback");
					statement.execute("alter session set statistics_level=TYPICAL");
					statement.close();
				} catch (SQLException e) {
					throw new RuntimeException(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.52"));
				}

				// A non-null result marks success; finished then resizes the plan columns to fit
				// the loaded rows.
				return new Object();
			}

			public void finished() {
				view.southAutotracePanel.initColumnWidths();
			}
		};
		autotraceWorker.start();
		
	}

	/**
	 * Chooses one command, optionally marks it, and starts a worker to run it. It returns the SQL
	 * text passed to the worker, including any tag prefix and without a trailing semicolon, or
	 * null when nothing was started here.
	 */
	public final String executeSql(String sql, String sign) {
		boolean isSelect = false;
		boolean selectionLocated = false;
		int selectLine = -1;
		int selectColumn = -1;
		// Every early return below switches progress off again; the script-runner route hands
		// progress control to executeScriptRunnerPlan.
		view.toggleProgress(true);

		// where is caret if not selection
		if (sql == null) {
			sql = view.getSqlStatement();
			isSelect = view.isTextSelected();
			if (isSelect) {
				// remember line and column of the selection
				int[] lineAndCol = view.getSelectionLineColumn();
				// The selection start position is kept so that errors and query results can be
				// reported where the selection began instead of at the command's start line.
				selectLine = lineAndCol[0];
				selectColumn = lineAndCol[1];
				
				selectionLocated = true;
			}
		} else {
			// early detection of selection of commit or rollback
			if (sql.toUpperCase().equals("COMMIT")
					|| sql.toUpperCase().equals("ROLLBACK")) {
				// An explicit COMMIT or ROLLBACK skips the caret search. The test compares the
				// whole upper-cased text, so "commit;" with a semicolon does not match.
				isSelect = true;
			}
		}

		// The parser receives the live connection along with the text, and each resulting
		// SQLCommand carries zero-based start and end lines, a statement id and its result type.
		ScriptParser parser = new ScriptParser(sql,
				getConnection());
		parser.parse();
		SQLCommand[] sqlCommands = parser.getSqlStatements();
		int caretLine = view.getCaretLine(); 
		int id = 0;
		// With a selection, id moves to the first command that passes the statement-id test and
		// otherwise stays 0, so a selection always runs a single command.
		if (selectionLocated) {
			for (int i = id; i < sqlCommands.length; i++) {
				if (sqlCommands[i].getStmtId() != "22") {
					id = i;
					break;
				}
			}
		}

		if (!isSelect) {
			for (int i = 0; i < sqlCommands.length; i++) {
				if (caretLine - 1 >= sqlCommands[i].getStartLine()
						&& caretLine - 1 <= sqlCommands[i].getEndLine()) {

					id = i;
					if (_hl == null)
						_hl = view.getSQLEditorPane().createHighlightLayer();

					if (_hs == null)
						_hs = view
								.getSQLEditorPane()
								.getHighlightRegistry()
								.createStyle(
										oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.55"),
										"Current SQL", Font.PLAIN, null,
										Color.LIGHT_GRAY);

					// The highlight runs from the start offset of the command's first line to the
					// end offset of the line just before getEndLine, and the editor scrolls so
					// that its start is visible.
					int start = view.getSQLEditorPane().getLineStartOffset(sqlCommands[i]
							.getStartLine());
					int last = sqlCommands[i].getEndLine();

					((BasicDocument) view.getSQLEditorPane()
					.getDocument()).getLineMap();
					last = view.getSQLEditorPane().getLineEndOffset( last - 1);

					// The previous highlight is removed before a new one is added, so only the
					// current statement stays marked.
					if (_h != null)
						_hl.removeHighlight(_h);

					_h = _hl.addHighlight(_hs, start, last);
					view.getSQLEditorPane().ensurePositionVisible(start);
					isSelect = true;
				}
			}
		}
		String sqlString = null;
		if ((isSelect) && (sqlCommands.length > 0)) {
			// Substitution variables in the chosen command are replaced using the script-runner
			// context; a non-null return is an error text, which is shown to the user, and the run
			// is abandoned.
			Substitution subv = new Substitution(view.getScriptRunnerContext());
			final String substErrorMessage = subv.replaceSubstitution(sqlCommands[id]);
			if(substErrorMessage!=null) {
				MessageDialog.error(Ide.getMainWindow(), substErrorMessage, null, null);
				view.toggleProgress(false);
				return null;
			}
			sqlString = sqlCommands[id].getSql();
		}

		if (sqlString == null || sqlString.trim().length() < 1
				|| sqlCommands[id].getStmtId() == "22") { // statement id 22 is not executed
			// Reached when no command was chosen, the chosen text is blank, or the statement-id
			// check excludes the command from direct execution.
			setStatusBarMessage(ConnectionArb.getString(36));
			view.toggleProgress(false);
			return null;
		}

		// DESC, scripts and some commands go to the script runner
		String sqlOrig = sqlCommands[id].getSQLOrig();
		String checkDesc = sqlOrig.trim().toUpperCase();
		final SQLCommand selectedCommand = sqlCommands[id];
		final int selectLinex = selectLine;
		final int selectColumnx = selectColumn;
		final boolean selectionExecuted = selectionLocated;
		// Prefix checks use the original text, trimmed and upper-cased, so "desc emp" routes to
		// the script runner. executeScriptRunnerPlan(true) finds the statement again from the
		// caret line, not from the selection.
		if(checkDesc.startsWith("DESC")
				 || checkDesc.startsWith("@") //NOSONAR
				 || checkDesc.startsWith("START ") //NOSONAR
				 || selectedCommand.getStmtId() == "29" //NOSONAR
				 || selectedCommand.getStmtId() == "87" //NOSONAR
				 || selectedCommand.getStmtId() == "73" //NOSONAR
			     || selectedCommand.getStmtId() == "20") {
			
			executeScriptRunnerPlan(true);
			return null;
		}

		// The view is disabled and the busy flag set before the worker starts, so the toolbar
		// shows a running state at once; the worker's finished method reverses all three.
		view.setEnabled(false);
		setExecuteInProgress(true);
		View.updateToolbarActions(getToolbar());
		view.setFocusForResultSet();
		// strip a trailing ; unless the statement ends with END;
		if (sqlString.endsWith(";")
				&& !sqlString.toUpperCase().endsWith("END;")) {
			// A trailing semicolon is removed for JDBC, except after END, where it belongs to
			// PL/SQL: "select 1 from dual;" loses it, while "begin null; end;" keeps it.
			sqlString = sqlString.substring(0, sqlString.length() - 1);
		}
		
		if(sign!=null) {
			sqlString = "/*"+sign+"*/ "+sqlString;
		}
		final String sqlStmt = sqlString;
		// Stored in the field so cancelExecute can interrupt it; the fields below hold the state
		// of one run and are shared by construct and the interrupt hook.
		worker = new NamedSwingWorker(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.4")) {
			Statement stmt = null;
			Connection conn = null;
			ResultWrapper result = null;
			PreparedStatement pstmt = null;
			Runnable showDialog = null;

			@Override
			public void interrupt() {
				interrupted = true;
				interruptActions();
				super.interrupt();
			}

			// Cancels the result-set table's running query and stops the report. Exceptions are
			// only logged, so super.interrupt still runs afterwards.
			private void interruptActions() {
				try {
					// cancel the running query
					if (view != null) {
						view.toggleProgress(false);
						view.getResultSetTable().cancel();
						logger.fine(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.65"));
					}

					// only stop the report; the worker detects the interruption itself
					runReport = false;
				} catch (Exception e) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				}

			}

			@Override
			public Object construct() {

				// Records whether the connection lock has already been released, so the catch
				// blocks and the finally block never unlock it twice.
				boolean unlocked = false;

				setStatusBarMessage(Translate.translate(SQLWorksheetArb
						.getString(SQLWorksheetArb.QUERYING_DATABASE)));

				result = null;
				// The connection is looked up by the view's connection name, not taken from _db.
				// If the lookup fails, the result table's model is detached and closed before
				// returning; nothing has been locked yet at that point.
				if (getConnectionName() != null) {
					try {
						conn = Connections.getInstance().getConnection(
								getConnectionName());
					} catch (Exception e) {
						logger.severe(Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.66")));

						// release the result set cursor
						if(view!=null) {
							ResultSetTable table = view.getResultSetTable();
							if (table != null &&  table.getMdl() != null) {
								table.getMdl().setConn(null);
								table.closeModel();
							}
						}
						return null;
					}
				}
				if (conn == null) {
					logger.severe(Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.67")));
					return null;
				}

				// lock the connection for this execution
				if (!Connections.getInstance().lock(conn)) {
					// When the connection cannot be locked, the run ends without executing
					// anything and without producing a result.
					return null;
				}

				// Puts a placeholder message into the result pane while the statement runs.
				view.setResultSet(null,
						ConnectionArb.getString(35),
						false, sqlStmt);
				String resultsType = selectedCommand.getResultsType();
				synchronized (conn) {
				
				int rowcount = 0;
				String finalMessage = "";
				try {
					runReport = true;
					String thestmtid = selectedCommand.getStmtId();
					Map<String, Object> binds = null;
					// Only commands with these statement ids are scanned for bind variables; all
					// others get an empty token list and never show the bind dialog.
					boolean getTokens = thestmtid.equals("48") //NOSONAR
							|| thestmtid.equals("88") //NOSONAR
							|| thestmtid.equals("31") //NOSONAR
							|| thestmtid.equals("72") //NOSONAR
							|| thestmtid.equals("51") //NOSONAR
							|| thestmtid.equals("92"); //NOSONAR
					List<String> tokens = getTokens ? DBUtil.getBinds(sqlStmt) : new ArrayList<String>();
					//SPECIAL CASE FOR PROCEDURES HAVING RESULTSET OUTPUT
					if ((tokens.size() == 0) && (!"1".equals(resultsType))) {
						// Without binds and with a result type other than "1", the text is run
						// directly with escape processing off, so brace sequences reach the
						// database unchanged. With result type "1" nothing runs in this block;
						// sqlStmt is handed to view.setQueryResultSet later.
						stmt = conn.createStatement();
						stmt.setEscapeProcessing(false);
						// take the time
						start = System.nanoTime();
						rowcount = stmt.executeUpdate(sqlStmt);
						
						final String sql = new ScriptParser(selectedCommand.getSql()).stripLine(selectedCommand.getSql());
						// The checks are written without spaces, so they match only when stripLine
						// has removed the whitespace; a match reloads the NLS settings from the
						// connection after session-level NLS or time zone changes.
						if(sql.indexOf("setnls")>0 || sql.startsWith("altersessionsettime_zone")) {
							NLSUtils.populateNLS(conn);
						}
											
						duration = System.nanoTime()-start;
					} else {
						// bindMap only removes duplicate names: a query using ":x" twice adds a
						// single Bind, and the "a value" entry is just a marker.
						HashMap<String, String> bindMap = new HashMap<String, String>();
						Query query = new Query();
						if (tokens.size() != 0) {
							// bind variables: ask the user for values
							runReport = false;

							// runReport was cleared above, so the statement runs only if a dialog
							// action sets it back to true; closing the dialog without an action,
							// or an error while showing it, leaves the run skipped.
							for (int i = 0; i < tokens.size(); i++) {
								bindLabel = tokens.get(i);
								// The leading colon is stripped, so ":empno" becomes "empno"; a
								// lone ":" is kept as it is.
								if (bindLabel.startsWith(":")
										&& bindLabel.length() > 1) {
									bindLabel = bindLabel.substring(1);
								}
								// The default shown in the dialog is the value last stored in
								// BindConfig for that name, or the NULL_VALUE marker when none is
								// stored.
								String defaultValue = BindConfig.getInstance()
										.getString(bindLabel);
								if (defaultValue == null) {
									defaultValue = "NULL_VALUE";
								}
								Bind nextBind = new Bind(bindLabel, bindLabel,
										bindLabel, defaultValue, bindLabel);
								if (bindMap.get(bindLabel) == null) {
									bindMap.put(bindLabel, "a value");
									query.addBind(nextBind);
								}
							}

							try {

								showDialog = new Runnable() {
									public void run() {
										final BindInfo bindInfo = new BindInfo(
												query);
										HelpSystem
												.getHelpSystem()
												.registerTopic(bindInfo,
														"f1_bindnulldefault_html");//NOSONAR
										final JEWTDialog dlg = OnePageWizardDialogFactory
												.createJEWTDialog(
														bindInfo,
														null,
														SQLWorksheetArb
																.getString(SQLWorksheetArb.ENTER_BIND_VALUES),
														14);
										dlg.setDefaultButton(8);
										dlg.addActionListener(new ActionListener() {
											public void actionPerformed(
													ActionEvent e) {
												
												// any dialog action lets the statement run
												runReport = true;
												dlg.dispose();
											}
										});
										dlg.setSize(600,300);
										dlg.setPreferredSize(bindInfo
												.getPreferredSize());
										IdeUtil.centerWindow(Ide.getMainWindow(),
												dlg);
										dlg.setVisible(true);

									}
								};

								synchronized (conn) {
									SwingUtilities.invokeAndWait(showDialog);
								}

							} catch (final InterruptedException ex) {
								// will cancel execution
							} catch (InvocationTargetException ex) {
								// will cancel execution
							}
						}

						if (runReport) {
							// query values
							Map<String, Object> hmap = query.getBindValues();
							// Every entered value is written back to BindConfig as the next
							// default; null or NULL_VALUE entries are stored as null text.
							binds = hmap;
							Iterator<String> bindNames = hmap.keySet().iterator();
							while (bindNames.hasNext()) {
								String bindName = bindNames.next();
								String bindText = null;
								Object bindValue = hmap.get(bindName);
								if (bindValue != null
										&& (!DBUtil.NULL_VALUE
												.equals(bindValue))) {
									if (bindValue instanceof String) {
										bindText = (String) bindValue;
									} else {
										bindText = bindValue.toString();
									}
								}
								BindConfig.getInstance().setString(bindName,
										bindText);
							}

							// SPECIAL CASE FOR PROCEDURES HAVING RESULTSET OUTPUT
							if (!"1".equals(resultsType)){
								// The prepared statement is built from sqlStmt, with its tag prefix
								// and without its trailing semicolon. It is assigned to stmt so that
								// the update count and cleanup below use it.
								pstmt = conn.prepareStatement(sqlStmt);
								pstmt.setEscapeProcessing(false);
								DBUtil.getInstance().bind(pstmt,hmap);
								// take the time
								start = System.nanoTime();
								rowcount = pstmt.executeUpdate();
								duration = System.nanoTime()-start;
								stmt = pstmt;
							}
						} //else don't bother running it
					}		
					// Put in the list of previously run statements.
					_history.saveSql(selectedCommand.getSQLOrig().trim(), Connections.getDisplayName(
							Connections.getInstance().getConnectionName(_db)),
							SqlEditorHistory.TYPE_SQL_HISTORY);

					// if appropriate the final message
					if (runReport) {
						// These two statement ids, like unlisted ones, get a message built by
						// processOthers from the leading words of the text; result type "1" gets
						// an empty message because its output goes to the query grid.
						if (thestmtid.equals("26") || thestmtid.equals("27")) {
							result = new ResultWrapper(null, Integer
									.toString(stmt.getUpdateCount()), true,
									binds);
							finalMessage = Translate.translate(processOthers(sqlStmt));
						} else if (resultsType != null
								&& resultsType.equals("1")) { // NOSONAR
							result = new ResultWrapper(null, "", true, binds);
						} else {
							result = new ResultWrapper(null, Integer
									.toString(stmt.getUpdateCount()), true,
									binds);
							// The default message is the row count plus a translated suffix; the
							// listed statement ids replace it with their own text, with or without
							// the count.
							finalMessage = rowcount
									+ " "+Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.77"))+" ";
							if (thestmtid.equals("48")) {
								finalMessage = rowcount
										+ " "+Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.80"))+" "+Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.82"));
							} else if (thestmtid.equals("88")) {
								finalMessage = rowcount
										+ " "+Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.84"))+" "+Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.86"));
							} else if (thestmtid.equals("31")) {
								finalMessage = rowcount
										+ " "+Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.88"))+" "+Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.90"));
							} else if (thestmtid.equals("51")) {
								finalMessage = rowcount
										+ " "+Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.92"))+" "+Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.94"));
							} else if (thestmtid.equals("21")) {
								finalMessage = Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.95"));
							} else if (thestmtid.equals("68")) {
								finalMessage = Translate.translate(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.96"));
							} else {
								finalMessage = Translate.translate(processOthers(sqlStmt));
							}
						}
					} else {
						// When the run was skipped, result stays null and nothing reaches the
						// view, yet the statement was already saved to history above.
						result = null;
					}
				}
				catch (SQLException e) {
					// The lock is released before getErrorOffset uses the same connection; result
					// stays null, so only the error handler reports the failure.
					if (! unlocked) {
						Connections.getInstance().unlock(conn);
						unlocked = true;
					}
					// report the error at the selection when one was executed,
					// otherwise at the start line of the statement
					int errorOffset = DBUtil.getInstance().getErrorOffset(conn,selectedCommand.getSql());
					if (selectionExecuted) {
						
						ExceptionHandler.handleException(e, selectedCommand.getSql(), errorOffset, selectLinex, selectColumnx);
					} else {
						ExceptionHandler.handleException(e, selectedCommand.getSql(), errorOffset, selectedCommand.startLine + 1, 1);
					}
					setStatusBarMessage(Translate.translate(SQLWorksheetArb
							.getString(SQLWorksheetArb.PROBLEM_WITH_QUERY)));

				} catch (Exception e) {
					// Any other exception becomes a failed ResultWrapper carrying the trimmed
					// exception text, which the result pane then displays.
					if (! unlocked) {
						Connections.getInstance().unlock(conn);
						unlocked = true;
					}
					String reportedMessage = e.toString();
					if (reportedMessage != null) {
						reportedMessage = reportedMessage.trim();
					}
					result = new ResultWrapper(null, reportedMessage, false,
							null);

					setStatusBarMessage(Translate.translate(SQLWorksheetArb
							.getString(SQLWorksheetArb.PROBLEM_WITH_QUERY)));

				} finally {
					// Cleanup runs on every path: unlock when still held, report an interruption,
					// and close the statement when no result set needs it open.
					if (!unlocked) {
						Connections.getInstance().unlock(conn);
					}
					if (interrupted) {
						interrupted = false;
						setStatusBarMessage(Translate.translate(SQLWorksheetArb
								.getString(SQLWorksheetArb.QUERY_CANCELED)));
					}
					if (result == null || result._resultSet == null) {
						try {
							if (stmt != null) {
								stmt.close();
							}
						} catch (Exception e) {

							logger.log(Level.SEVERE, "stmt.close", e);
						}
						stmt = null;
					}
				}
				if (result != null) {
					// The statement is attached to the result before being closed again; closing
					// an already closed JDBC Statement has no effect.
					result._stmt = stmt;
					try {
						if (stmt != null)
							stmt.close();
					} catch (SQLException e) {
						// ignored
					}
				}					
				setStatusBarMessage(Translate.translate(finalMessage));

			}
				
				// Hand-off to the view happens outside the connection monitor. For result type
				// "1", duration is measured again around setQueryResultSet, so the timer shows how
				// long it took to fetch and display the query.
				if (view != null && result != null) {
					if (resultsType != null && resultsType.equals("1")) {

						start = System.nanoTime();
						
						// selectLinex is -1 unless a selection was executed; otherwise the
						// position reported is the command's one-based start line, column 1.
						if(selectLinex >= 0) {

							view.setQueryResultSet(result._resultSet,
									result._resultString, result._success,
									sqlStmt, result._binds, selectLinex, selectColumnx);
	
						} else {

							view.setQueryResultSet(result._resultSet,
									result._resultString, result._success,
									sqlStmt, result._binds, selectedCommand.startLine + 1, 1);
						}
						duration = System.nanoTime()-start;
					} else {
						view.setResultSet(result._resultSet,
								result._resultString, result._success, sqlStmt,
								result._binds);
					}
						// After a query result has been displayed, its result set and statement
						// are closed here; close errors are ignored.
						if (resultsType != null
								&& resultsType.equals("1")) {
						try {

							if (result._resultSet != null) {
								result._resultSet.close();
							}
							// result holds both result set and statement
							if (result._stmt != null) {
								result._stmt.close();
							}
							result = null;

						} catch (SQLException e) {
							// ignored
						}
					}
					
				}

			return new Object();
			}

			// Runs after construct; clearing the busy flag here is what ends the autotrace polling
			// loop. Actions, toolbar, timer, progress and the result grid are all refreshed
			// afterwards.
			public void finished() {
				synchronized (this) {
					if (interrupted) {
						interrupted = false;
						setStatusBarMessage(Translate.translate(SQLWorksheetArb
								.getString(SQLWorksheetArb.QUERY_CANCELED)));
					}
					if (view != null) {
						view.setEnabled(true);
						setExecuteInProgress(false);
						updateVisibleActions();
						View.updateToolbarActions(SqlEditor.this.getToolbar());
						updateTimer(duration);
						view.toggleProgress(false);	
						view.getResultSetTable().revalidate();
						view.getResultSetTable().repaint();
					}
				}
			}
		};

		worker.start();
		// Autotrace checks only that this value is non-blank; the execution itself continues on
		// the worker.
		return sqlStmt;
	}


	public void updateVisibleActions(UpdateMessage message) {
		view.updateVisibleActions();

	}

	/**
	 * Builds the status text from the leading words returned by giveTokens followed by a fixed
	 * translated suffix.
	 */
	private String processOthers(String sql) {
		return giveTokens(sql) + oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.99");

	}

	/**
	 * Splits on single whitespace characters and keeps the first two words in lower case, adding
	 * the third for PUBLIC, MATERIALIZED or DATABASE, and the third and fourth after OR REPLACE.
	 * For example, "create or replace view v as ..." gives " create or replace view", with a
	 * leading space. A double space yields an empty token.
	 */
	private String giveTokens(String sql) {
		String tokenName = "";
		String trimmedSQL = sql.trim();
		String[] tokens = trimmedSQL.split("[ \t\n\r]");
		if (tokens != null) {
			for (int ix=0; ix<2; ix++) {
				if (tokens.length > ix) {
					tokenName = tokenName + " " + tokens[ix].toLowerCase();
				}
			}
			if (tokens.length > 2 && (tokens[1].equalsIgnoreCase("public")
					|| tokens[1].equalsIgnoreCase("materialized")
					|| tokens[1].equalsIgnoreCase("database"))) {
				tokenName = tokenName + " " + tokens[2];
			} else if (tokens.length > 3 && tokens[1].equalsIgnoreCase("or")) {
				if (tokens[2].equalsIgnoreCase("replace")) {
					tokenName = tokenName + " " + tokens[2] + " " + tokens[3];
				}
			}
		}
		return tokenName;
	}

	public Database getDb() {
		return _db;
	}

	/**
	 * A null argument detaches the database, marks the editor as non-Oracle and clears the result
	 * model and connection selector. A different database is stored, tested for Oracle and pushed
	 * to the node and the view; passing the same database changes nothing. Every call then
	 * notifies observers and, when a database is set, caches its version and connection.
	 */
	public void setDb(Database dbp) {
		if (dbp ==null){
			_db = dbp;
			
			// picks up the null value
			if (_db==null){
				_isOracle=false;
			}
			else 
			_isOracle = Connections.getInstance().isOracle(
					_db.getConnection());

			if (getContext().getNode() instanceof SqlEditorNode) {
				((SqlEditorNode) getContext().getNode()).setDatbase(_db);
				if(view!=null) {
					ResultSetTable table = view.getResultSetTable();
					if (table != null && table.getMdl() != null) {
						table.getMdl().setConn(null);
						table.closeModel();
					}
					view.getDbSelector().setCurrentConnection((java.sql.Connection) null);
				}
			}
			if (getContext().getNode() instanceof SqlNode) {
				if(view!=null) {
					ResultSetTable table = view.getResultSetTable();
					if (table != null && table.getMdl() != null) {
						table.getMdl().setConn(null);
						table.closeModel();
					}
					view.getDbSelector().setCurrentConnection((java.sql.Connection) null);
				}
			}
		}
		else
		//check if changed
		if (dbp != _db) {
			
			_db = dbp;
			Connection con = _db.getConnection();
			_isOracle = Connections.getInstance().isOracle(
					_db.getConnection());

			if (getContext().getNode() instanceof SqlEditorNode) {
				((SqlEditorNode) getContext().getNode()).setDatbase(_db);
			}
			view.setConnections(con);
			view.invokeInsight();
		} 
		
		// OBJECT_RENAMED is sent on every call, including when the database did not change, so
		// observers can refresh titles that depend on the connection.
		getContext().getNode().notifyObservers(SqlEditor.this,new UpdateMessage(UpdateMessage.OBJECT_RENAMED, SqlEditor.this));

		//cache the version
		if(_db!=null) {
			_cachedVersion = DBUtil.getDbVersion(_db.getConnection());
			_cachedConnection = _db.getConnection();
		}
	}
	
	public Connection getCachedConnection() {
		return this._cachedConnection;
	}
	public Version getVersion() {
		return _cachedVersion;
	}

	@Override
	protected Element[] getSelectionFromUI() {
		// The selection reported to the IDE is the editor's node when there is one.
		Node node = getContext().getNode();
		return node != null ? new Element[] { node } : super
				.getSelectionFromUI();
	}

	/**
	 * Carries the outcome from the worker to the view: _resultString holds the update count, an
	 * empty string or an error text, and _success is false only for non-SQL exceptions.
	 */
	private static class ResultWrapper {
		private ResultSet _resultSet;
		private String _resultString;
		private boolean _success;
		private Statement _stmt;
		private Map<String, Object> _binds;

		ResultWrapper(ResultSet rs, String resultstring, boolean success,
				Map<String, Object> binds) {
			_resultSet = rs;
			_resultString = resultstring;
			_success = success;
			_binds = binds;
		}
	}

	final void saveWorksheet() { //NOSONAR
		saveWorksheet(false);
	}
	/**
	 * Delegates to the view; saveAs is passed through to the view's save.
	 */
	final void saveWorksheet(boolean saveAs) {
		view.saveView(saveAs);
	}

	/**
	 * Forwards to the context node, so the editor tab follows the dirty state of the node.
	 */
	public void markDirty(boolean dirty) {
		getContext().getNode().markDirty(dirty);
	}

	final void printWorksheet() {
		view.printView();
	}

	final void openWorksheet() {
		view.openWsFile();
	}

	/**
	 * Explains the selected text, or else the statement at the caret. The trailing semicolon rule
	 * is the same as in executeSql; when nothing is found, a status message and an error dialog
	 * are shown instead. Any exception is logged.
	 */
	final void executeExplainPlan() {
		try {
			String sql = null;
			if (view.isTextSelected()) {
				sql = view.getSQLEditorPane().getSelectedText();
			}
			if (sql == null) {
				// find statement where caret located to get explain plan for
				// that statement
				sql = getStatementAtLine(view.getSqlStatement());
			}
	
			if (sql != null && sql.length() >= 1) {
				// clear the previous explain plan
				view.southExplainPanel.initColumnWidths();
				view.southExplainPanel.mdl.reset();
				view.southExplainPanel.tbl.revalidate();
				
				view.setForFocusExplainPlan();
				view.toggleProgress(true);
				setExecuteInProgress(true);
	
				View.updateToolbarActions(getToolbar());
	
				// remove ending ; from explain plan statement
				if (sql.endsWith(";") && !sql.toUpperCase().endsWith("END;")) {
					// "select * from t;" is explained as "select * from t", while PL/SQL ending in
					// END; keeps its semicolon.
					sql = sql.substring(0, sql.length() - 1);
				}
	
				final String sql1 = sql;
				worker = new NamedSwingWorker(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.3")) {
					public Object construct() {
						view.explainPlan(sql1);
						return new Object();
	
					}
	
					// On success the plan is displayed and the busy state cleared; interrupt
					// clears the same state, so the toolbar never stays in running mode after a
					// cancel.
					public void finished() {
						view.southExplainPanel.initColumnWidths();
						view.displayPlan();
						view.toggleProgress(false);
						setExecuteInProgress(false);
						View.updateToolbarActions(SqlEditor.this.getToolbar());
					}
	
					@Override
					public void interrupt() {
						setExecuteInProgress(false);
						view.toggleProgress(false);
						View.updateToolbarActions(SqlEditor.this.getToolbar());
						super.interrupt();
					}
				};
				worker.start();
	
			} else {
				// no statement found at the caret
				setStatusBarMessage(ConnectionArb.getString(36));
				MessageDialog.error(Ide.getMainWindow(),
						oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.111"), //NOSONAR
						oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.112"), null);
			}
		} catch(Exception e) {
			logger.log(Level.SEVERE, "executeExplainPlan", e);
		}
	}

	/**
	 * Parses the text without a connection and returns the SQL of the last command containing the
	 * caret line (one-based caret against zero-based lines), or null when the caret is outside
	 * every command.
	 */
	private String getStatementAtLine(String sql) {
		ScriptParser parser = new ScriptParser(sql);
		parser.parse();
		SQLCommand[] sqlCommands = parser.getSqlStatements();
		int caretLine = view.getCaretLine();
		String sqlString = null;
		int id = 0;
		boolean isSelect = false;
		for (int i = 0; i < sqlCommands.length; i++) {
			if (caretLine - 1 >= sqlCommands[i].getStartLine()
					&& caretLine - 1 <= sqlCommands[i].getEndLine()) {
				id = i;
				isSelect = true;
			}
		}

		if (isSelect) {
			sqlString = sqlCommands[id].getSql();
		}

		return sqlString;
	}

	final void executeScriptRunnerPlan() {
		executeScriptRunnerPlan(false);
	}

	/**
	 * With true, only the statement at the caret is sent, in its original text; with false, the
	 * whole worksheet text goes to the script runner.
	 */
	final void executeScriptRunnerPlan(boolean p_textSelected) {
		String sql = view.getSqlStatement();
		if (p_textSelected ){
			sql = getStatementSQL(sql, view.getCaretLine(),getConnection());
		}
			 
		executeScriptRunnerPlan(sql);
	}

	/**
	 * Blank input only sets a status message. Otherwise the script starts in the view, is saved to
	 * script history, and a worker polls every 500 ms until the view reports it finished; the
	 * finished method then records the duration and clears the busy state.
	 */
	private void executeScriptRunnerPlan(String sql) {
		view.toggleProgress(true);
		try {

			// take the time
			start = System.nanoTime();
		
			if (!ModelUtil.hasLength(sql)) {
				setStatusBarMessage(ConnectionArb.getString(36));
			} else {
	
				setExecuteInProgress(true);
				View.updateToolbarActions(getToolbar());
	
				setStatusBarMessage(Translate.translate(SQLWorksheetArb
						.getString(SQLWorksheetArb.RUNNING_SCRIPT)));
	
				view.scriptRunner(sql);
	
				Node node = getContext().getNode();
	
				//
				// Go to the worksheet name if the statement sent in is the
				// statement from the worksheet.
				//
				if (sql.trim().replaceAll("[ \t\n\r]", "").equals(//NOSONAR
					view.getSQLText().trim().replaceAll("[ \t\n\r]", ""))// NOSONAR
					&& node instanceof SqlNode) {
	
					// When the submitted text equals the worksheet text after all whitespace is
					// removed, the history entry is the worksheet URL instead of the text; "select
					// 1\nfrom dual" matches "select 1 from dual".
					sql = node.getURL().toString();
				} 

				// Put in the list of previously run statements.
				_history.saveSql(sql.trim(), Connections
						.getDisplayName(Connections.getInstance()
								.getConnectionName(_db)), SqlEditorHistory.TYPE_SCRIPT_HISTORY);
	
				// The view is re-enabled at once because the script runner manages its own
				// progress; the busy flag stays set until the polling worker finishes.
				view.setEnabled(true);
				updateVisibleActions();
		
				NamedSwingWorker worker = new NamedSwingWorker(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.121")) { //NOSONAR
					@Override
					public Object construct() {
	
						// wait until the script runner has finished
						while (view != null && !view.isFinished()) {
							// The worker lives in a local variable that hides the field, so
							// stopping a script goes through view.cancelScript, not through
							// worker.interrupt.
							try {
								Thread.sleep(500);
							} catch (Exception e) {
	
								Logger.getLogger(this.getClass().getName()).log(
										Level.WARNING,
										e.getStackTrace()[0].toString(), e);
							}
						}
	
						return null;
					}

					public void finished() {
						synchronized (this) {
							if (view != null) {

								duration = System.nanoTime()-start;
								updateTimer(duration);
		
								view.toggleProgress(false);
								setStatusBarMessage(Translate.translate(SQLWorksheetArb
										.getString(SQLWorksheetArb.SCRIPT_FINISHED)));

								setExecuteInProgress(false);
								View.updateToolbarActions(SqlEditor.this.getToolbar());
							}
						}
					}
				};
				worker.start();
			}
		} catch (Exception e) {
			setStatusBarMessage(Translate.translate(SQLWorksheetArb
					.getString(SQLWorksheetArb.PROBLEM_WITH_SCRIPT)));

			logger.log(Level.SEVERE, "executeScriptRunnerPlan", e);
		}
	}

	/**
	 * Returns the original text of the last command containing the caret line, or of command 0
	 * when none does. It needs the parser to yield at least one command.
	 */
	private static String getStatementSQL(String sql, int caretLine, Connection conn) {
		ScriptParser parser = new ScriptParser(sql,conn);
		parser.parse();
		SQLCommand[] sqlCommands = parser.getSqlStatements();
		int id = 0;
		for (int i = 0; i < sqlCommands.length; i++) {
			if (caretLine - 1 >= sqlCommands[i].getStartLine()
					&& caretLine - 1 <= sqlCommands[i].getEndLine()) {
				id = i;
			}
		}
		return sqlCommands[id].getSQLOrig();
	}

	public void setText(String text) {
		if (view != null) {
			view.setSQLText(text);
		}

	}

	public String getText() {
		return (view != null ? view.getSQLText() : null);
	}

	public boolean hasText(boolean selection) {
        return view != null && view.hasText(selection);
    }

	public boolean canRefreshView() {
		return view != null && view.canRefreshView();
	}

	public void refreshView() {
		if (view != null) {
			view.refreshView();
		}
	}
	/**
	 * Builds the view on first use; later calls return the same panel until close releases it.
	 */
	public Component getGUI() {
		if (null == view) {
			_createGUI();
		}
		return view;
	}

	/**
	 * Answers the IDE's attribute queries: both scroll bar policies are NEVER and scrollable is
	 * false; any other key goes to the superclass.
	 */
	public Object getEditorAttribute(String p_attributeName) {
		if ("horizontal_scrollbar_policy".equals(p_attributeName)) { //NOSONAR

			return new Integer(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}

		if ("vertical_scrollbar_policy".equals(p_attributeName)) { //NOSONAR

			return new Integer(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		}

		if ("scrollable".equals(p_attributeName)) { //NOSONAR
			return Boolean.FALSE;
		}

		return super.getEditorAttribute(p_attributeName);
	}

	/**
	 * Assumes the view exists; it also serves as the reference component for the tab-cycling
	 * methods.
	 */
	public Component getDefaultFocusComponent() {
		return view.getSQLEditorPane();
	}

	public String getTitleLabel() {

		Node node = getContext().getNode();
		// The title is the path part of the node's URL.
		return node != null ? _getTitle(node.getURL())
						: super.getTitleLabel();
	}

	private static String _getTitle(URL url) {
		return url.getPath();
	}

	/**
	 * Attaches the controller to the context menu; for a SqlEditorNode, a listener copies
	 * dirty-state changes of the underlying SqlNode onto the editor's node through markDirty.
	 */
	public void open() {
		_controller.attachToContextMenu();
		if (getContext().getNode() instanceof SqlEditorNode) {
			((SqlEditorNode) getContext().getNode()).getSqlNode().addNodeListener(
					new NodeListener() {
						public void nodeDirtyStateChanged(NodeEvent p_event,
								boolean p_dirty) {
							markDirty(p_dirty);
						}
					});
		}
	}

	boolean isExplainPlanAllowed() {
		return _isOracle;
	}

	boolean isScriptRunnerAllowed() {
		return true;
	}

	/**
	 * Synchronized because the worker threads and the event thread read and write the busy flag
	 * concurrently.
	 */
	synchronized boolean isExecuteInProgress() {
		return _isExecuting;
	}

	synchronized void setExecuteInProgress(boolean value) {
		_isExecuting = value;
	}

	/**
	 * Cancels a running execution first, since cancelExecute still needs the view. It then closes
	 * the connection when it is an unshared worksheet connection, closes this editor through the
	 * manager, deactivates it, detaches the controller and releases the GUI last. Failures in the
	 * first two steps are ignored.
	 */
	public synchronized void close() {
		if (isExecuteInProgress()) {
			cancelExecute();
		}

		// close connection
		try{
		if (Connections.isUnsharedWorksheetConnection(_db.getQualifiedName())) {
				DatabaseNavigatorController.closeAndDeleteConnection(_db.getConnection(),getContext());
			}
		} catch(Exception e) {
			
		}
		ArrayList<Editor> editors = new ArrayList<Editor>();
		editors.add(this);
		// close the editor
		try {
			EditorManager.getEditorManager().closeEditors(editors);
		} catch (Exception e) {
			
		}
		 
		// deactivate this
		super.close();

		// detach from the context menu
		_controller.detachToContextMenu();

		// free the gui
		_releaseGUI();

	}

	/**
	 * Observer notifications are received but have no effect.
	 */
	public void update(Object object,
			UpdateMessage message) {
	}

	public Controller getController() {
		return _controller;
	}

	/**
	 * Returns the focused component when it is an editor pane, and falls back to the SQL pane
	 * otherwise.
	 */
	public BasicEditorPane getFocusedEditorPane() {

		return (getFocusedComponent() instanceof BasicEditorPane ? (BasicEditorPane) getFocusedComponent()
				: view.getSQLEditorPane());
	}

	public HelpInfo getHelpInfo() {
		return new HelpInfo("f1_sqlviewer_html");
	}


	private void _createGUI() {
		// view is assigned first because updateKeyMap below installs the input map on it.
		view = new SqlEditorMainPanel(this);
		// track the active sub page and update the actions
		view.getCustomTabbedPanel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				_activeSubPage = view.getActivePanel();
				updateVisibleActions();
			}
		});

		// listen to changes in the keystroke options to update the key map
		KeyStrokeOptions keyStrokeOptions = Ide.getSettings().getKeyStrokeOptions();
		// The keystroke listener registered here is removed in _releaseGUI, so every call to
		// _createGUI must be paired with one call to _releaseGUI.
		keyStrokeOptions.addChangeListener(this);
		updateKeyMap(keyStrokeOptions);

		Context ctx = getContext();
		Node node = null;
        if (ctx != null) {
            node = ctx.getNode();
        }
		// A worksheet backed by a file must exist on disk, so a missing file is created empty; if
		// that fails, an information dialog shows the path and setup continues anyway.
		if (node instanceof SqlNode) {
			SqlNode sqlNode = (SqlNode) node;
			File f = new File(sqlNode.getURL().getFile());
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					MessageDialog
							.information(
									Ide.getMainWindow(),
									oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.124"),
									f.getAbsolutePath(), //NOSONAR
									null );
				}

			}
		}
		view.setNode(node);
	}

	/**
	 * Hashes the text's bytes in the platform default encoding and turns the 16 digest bytes into
	 * a String with the same encoding; returns null if MD5 is unavailable.
	 */
	public String getMD5(String p_text) {
		String digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(p_text.getBytes());
			byte[] result = md.digest();
			digest = new String(result);
		} catch (NoSuchAlgorithmException e) {
			// no digest available

		}
		return digest;
	}

	/**
	 * Stores the digest of the given text, not the text itself.
	 */
	public void setMD5(String p_text) {
		_md5 = getMD5(p_text);
	}

	/**
	 * Reports the dirty flag of the underlying SqlNode, taken either directly from the context
	 * node or through a SqlEditorNode; the node must be one of those two types.
	 */
	public boolean hasChanged() {
		SqlNode sqlNode = null;
		if (getContext().getNode() instanceof SqlNode) {
			sqlNode = (SqlNode) getContext().getNode();
		} else if (getContext().getNode() instanceof SqlEditorNode) {
			sqlNode = ((SqlEditorNode) getContext().getNode()).getSqlNode();
		}
		return sqlNode.isDirty();
	}

	/**
	 * Does nothing when no GUI exists; after it runs, getGUI would build a new panel.
	 */
	private void _releaseGUI() {
		if (view != null) {
			KeyStrokeOptions keyStrokeOptions = Ide.getSettings().getKeyStrokeOptions();
			keyStrokeOptions.removeChangeListener(this);

			view.dispose();
			view = null;
		}
	}

	CopyableResultSetTableAdapter getCopyableJTableAdapter() {
		return _copyableTableAdapter;
	}

	void setCopyableJTableAdapter(CopyableResultSetTableAdapter copyableTableAdapter) {
		_copyableTableAdapter = copyableTableAdapter;
	}
	
	public Component getFocusedComponent() {
		return focusedComponent;
	}

	void setFocusedComponent(Component p_oFocusComponent) {
		focusedComponent = p_oFocusComponent;
	}

	public Toolbar getToolbar() {
		return view != null ? view.getToolbar() : null;
	}

	/**
	 * Returns null both when no database is set and when the database throws DBException, so
	 * callers must handle null.
	 */
	public Connection getConnection()  {
		try {
			return _db == null ? null : _db.getConnection(false);
		} catch (DBException e) {
			return null;
		}
	}

	/**
	 * The name comes from the view's connection selector and is null until the GUI exists.
	 */
	public String getConnectionName() {
		return view != null ? view.getConnectionName() : null;
	}

	/**
	 * Refuses a null node and any reentrant call, builds a SqlEditorNode for the connection name
	 * and opens the editor through EditorManager under a wait cursor. The database is assigned
	 * only when a connection name is given. It returns null if the node has no database or opening
	 * fails, and the guard is cleared in every case.
	 */
	public static SqlEditor openNewEditor(SqlNode sqlNode,
			String connectionName) {//NOSONAR
		SqlEditor sqlEditor = null;
		try {
			if (sqlNode == null)
				return sqlEditor;
			if (_isOpening)
				return sqlEditor;

			_isOpening = true;

			SqlEditorNode sqlEditorNode = new SqlEditorNode(connectionName);
			sqlEditorNode.setSqlNode(sqlNode);
			sqlNode.ensureOpen();

			Database db = sqlEditorNode.getDatabase();
			if (db != null) {
				Context ctx = Context.newIdeContext(sqlEditorNode);
				OpenEditorOptions oeo = new OpenEditorOptions(ctx);
				oeo.setFlags(1);
				WaitCursor wc = Ide.getWaitCursor();
				try {
					wc.show();
					sqlEditor = (SqlEditor) EditorManager.getEditorManager()
							.openEditor(oeo);
					((SqlEditorNode) sqlEditor.getContext().getNode()).add(sqlEditor);
					if (connectionName != null) {
						sqlEditor.setDb(db);
					}
				} catch (Exception e) {
					Logger.getLogger(SqlEditor.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				} finally {
					wc.hide();
				}				
			}
		} catch (Exception e) {
			Logger.getLogger(SqlEditor.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} finally {
			_isOpening = false;
		}
		
		return sqlEditor;
	}

	/**
	 * Writes the content, in the platform default encoding, to a new temporary .sql file that is
	 * deleted when the JVM exits. The file's node is attached to the SQL history dockable, a
	 * worksheet is opened on it, and the editor's node is marked as a temporary file. Errors are
	 * logged, and the result is then null.
	 */
	public static SqlEditor openNewEditor(String content,
			String connectionName) {
		SqlEditor retVal = null;
		try {
			File tmpFile = File.createTempFile(
					TMP_FILE_PREFIX, ".sql", Resource.raptorUserTmp); //NOSONAR
			tmpFile.deleteOnExit();
			if (content != null) {
				try (OutputStream ostream = new FileOutputStream(tmpFile)) {
					ostream.write(content.getBytes());
				}
			}

			SqlNode sqlNode = (SqlNode) NodeFactory.findOrCreate(tmpFile
					.toURL());

			sqlNode.attach((Observer) SqlEditorAddin
					.getSqlHistoryDockable().getGUI());
			sqlNode.ensureOpen();
			retVal = openNewEditor(sqlNode, connectionName); //NOSONAR
			if (retVal != null) {
				SqlEditorNode editorNode = (SqlEditorNode) (retVal.getContext().getNode());
				editorNode.setTempFile(true);
				editorNode.add(retVal);
			}
		} catch (Exception e) {
			Logger.getLogger(SqlEditor.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		return retVal;
	}

	/**
	 * Opens a worksheet on an empty temporary file.
	 */
	public static SqlEditor openNewEditor(String connectionName) {
		return openNewEditor((String) null, connectionName);
	}

	public Database getDatabase() {
		return _db;
	}

	public void updateTimer(long nanos) {
		view.updateTimer(nanos);

	}
	public void refreshTimer() {
		view.refreshTimer();

	}

	public SqlEditorMainPanel getView() {
		return view;
	}

	/**
	 * Cycles focus forward: from the SQL pane to the first tab, from the last tab back to the SQL
	 * pane, and otherwise to the next tab. With three tabs and index 2 selected, focus returns to
	 * the editor.
	 */
	public void setFocusOnNextTab() {

		CustomTabbedPane ctp = view.getCustomTabbedPanel();
		int num = ctp.getSelectedIndex();
		int ctabs = ctp.getNumberOfTabs();

		boolean atSelection = false;
		if (focusedComponent == getDefaultFocusComponent())
			atSelection = true;

		if (atSelection) {
			ctp.setSelectedIndex(0);
		} else if (num == (ctabs - 1))
			this.getDefaultFocusComponent().requestFocus();
		else {
			ctp.setSelectedIndex(++num);
		}
	}

	/**
	 * Cycles focus backward: from the SQL pane to the last tab, from the first tab back to the SQL
	 * pane, and otherwise to the previous tab.
	 */
	public void setFocusOnPreviousTab() {

		CustomTabbedPane ctp = view.getCustomTabbedPanel();
		int num = ctp.getSelectedIndex();
		int ctabs = ctp.getNumberOfTabs();
		boolean atSelection = false;
		if (focusedComponent == getDefaultFocusComponent())
			atSelection = true;
		if (atSelection) {
			ctp.setSelectedIndex(ctabs - 1);
		} else if (num == 0)
			this.getDefaultFocusComponent().requestFocus();
		else {
			ctp.setSelectedIndex(--num);
		}
	}
	
	/**
	 * Adds the connection name as the "Connections.db_name" property whenever a database is
	 * attached, so actions built from this context know which connection to use.
	 */
	public Context getContext(EventObject event) {
		Context context = super.getContext(event);
		if (context != null && _db != null) {
			context.setProperty("Connections.db_name", Connections.getInstance().getConnectionName(_db));
 		}
		return context;
	}

	/**
	 * Implemented to receive notification when the keystroke options have changed.
	 *
	 * @param event the change event that was fired
	 */
	public void stateChanged(ChangeEvent event) {
		KeyStrokeOptions keyStrokeOptions = Ide.getSettings().getKeyStrokeOptions();
		// Only events from the current settings' KeyStrokeOptions rebuild the key map; other
		// sources are ignored.
		if (event.getSource() == keyStrokeOptions) {
			updateKeyMap(keyStrokeOptions);
		}
	}


	/**
	 * Rebuilds the worksheet's local key bindings from the accelerator context and installs them
	 * for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the shortcuts work while any child of the view
	 * has focus.
	 */
	private void updateKeyMap(KeyStrokeOptions keyStrokeOptions) {
		// get the keystroke context that is responsible for this keystroke editor
		KeyStrokeContext keyContext = Ide.getKeyStrokeContextRegistry().getContext(
								"oracle/dbtools/sqlworksheet/sqlview/accelerators.xml");
		// the input map we want to add key bindings to
		MultiInputMap keyBindingInputMap = MultiMapAdapter.getLocalMap(keyStrokeOptions, keyContext);
		// fill the input map with accelerator specified keybindings
		MultiMapAdapter.fillLocalMap(keyBindingInputMap, keyStrokeOptions, keyContext);
		// set the input map on the view
		view.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, keyBindingInputMap);
	}

	public JComponent[] getCustomCells() {
		// Returns null when either the view or its status bar is missing.
		if(view!=null && view.getStatusBar()!=null) {
			return view.getStatusBar().getStatusBarCells();
		} else {
			return null;
		}		
	}

	/**
	 * Status cells never expand.
	 */
	public boolean isExpandable(JComponent cell) {	
		return false;
	}

	public boolean isOracle() { 
		return _isOracle;
	}

	public String getStatusMessage() {		
		return view.get_lastStatusbarMessage();
	}

	public void updateURL() {
		if (getContext().getNode() instanceof SqlEditorNode) {
			SqlEditorNode node = (SqlEditorNode) getContext().getNode();
			
			// Only temporary worksheets get a new URL and tab name based on the current connection
			// name; file-backed worksheets keep theirs.
			if(node.isTempFile()) {
				node.setURL(createSqlEditorURL(getConnectionName()));
				node.setTabName(node.getShortLabel());
			}
		}
	}

	public static URL createSqlEditorURL(String conName) {
		// The URL path is the current milliseconds, "/", and a unique tab name for the connection,
		// so two worksheets on the same connection get distinct URLs.
		return URLFactory.newURL("sqldev.worksheet", System.currentTimeMillis() + "/" + SqlEditorController.getUniqueTabName(conName));
	}

	public void setStatusBarMessage(String message) {
		
		// The IDE status line is written only while this editor is the last active view; otherwise
		// the message is stored on the view, where getStatusMessage reads it.
		if (Ide.getMainWindow().getLastActiveView() == this)
			Log.status(message);
		else if (view != null)
			view.set_lastStatusbarMessage(message);
	}

	/**
	 * Inserts the text at the caret, preceded by the IDE newline character; null is ignored and a
	 * bad position is only logged.
	 */
	public void appendSql(String sql) {
		if (sql == null)
			return;
		
		BasicEditorPane editor = getView().getSQLEditorPane();
		Document doc = editor.getDocument();
		
		try {
			doc.insertString(editor.getCaretPosition(), Util.getIdeNewLineChar()+sql, null);
		}
		catch (BadLocationException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		
	}

	/**
	 * Replaces the current selection when there is one, and otherwise the whole editor text; null
	 * is ignored.
	 */
	public void replaceSql(String sql) {
		
		if (sql == null)
			return;
		
		BasicEditorPane editor = getView().getSQLEditorPane();
		
		if (editor.getSelectedText() != null)
			editor.replaceSelection(sql);
		else
			editor.setText(sql);
	}
	
}
