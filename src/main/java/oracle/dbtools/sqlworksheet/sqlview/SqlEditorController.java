/*
 * Routes IDE commands, menus and context menus to the SQL worksheet editor that has focus, and
 * decides which of them are enabled. The single shared instance is registered as controller on the
 * worksheet, clipboard, insight and indent actions. update() sets each action's enablement from
 * the SqlEditor's state: database attached, text present, execution running and the focused
 * component. handleEvent() then carries out the same commands on that editor. Static helpers keep
 * the open-worksheet action's submenu in step with the connection list, build unique connection
 * and tab names, and schedule the temp-file timer. createActions() has to run before
 * gatherDynamicActions(), which uses the action it creates.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.monitor.MonitorSql;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.oviewer.base.PopupDescribe;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.SQLWorksheetArb;
import oracle.dbtools.sqlworksheet.autotrace.AutotracePane;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.ceditor.keymap.EditorKeyStrokes;
import oracle.ide.ceditor.keymap.KeymapManager;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.DynamicMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.JTreeTable;
import oracle.ide.db.model.SqlNode;
import oracle.ide.docking.DockUtil;
import oracle.ide.editor.EditorConstants;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.util.ArrayResourceBundle;
import oracle.ide.view.View;
import oracle.ide.wizard.WizardManager;
import oracle.javatools.clipboard.ClipboardStack;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.util.Version;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdevimpl.runner.run.RunArb;

/**
 * Implements Controller for enablement and command handling, ContextMenuListener for the editor
 * context menu, and DynamicMenuListener for the main window's per-view menu items. Every instance
 * method reads its target editor from the context's view.
 */
public final class SqlEditorController implements Controller,
                                                  ContextMenuListener,
                                                  DynamicMenuListener {

    static final String ACCELERATOR_FILE =
        "oracle/dbtools/sqlworksheet/sqlview/accelerators.xml";
    static final String GLOBAL_ACTIONS_ACCELERATOR_FILE =
        "oracle/dbtools/sqlworksheet/accelerators.xml";
    /**
     * Created lazily by getInstance(); the constructor registers with the main window, so only
     * this one instance is meant to exist.
     */
    private static SqlEditorController _instance;
    /**
     * Number of attachToContextMenu calls not yet matched by detachToContextMenu; the listener
     * stays registered while this is above zero.
     */
    private int ctxCount;
    /**
     * Key under which createToolbarAction stores the raw connection name on each per-connection
     * action. handleEvent treats any action carrying this value as a request to open a worksheet
     * for that connection.
     */
    private static final String openToolbarEditor = "open.sqleditor";
    static final int HISTORY_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.history");
    public static final int EXPLAIN_PLAN_CMD_ID =
        Ide.findOrCreateCmdID("SQL_ExpPl_Command");
    public static final int AUTOTRACE_CMD_ID =
        Ide.findOrCreateCmdID("SQL_Autotrace_Command");
    static final int EXECUTE_SQL_CMD_ID =
        Ide.findOrCreateCmdID("SQL_ExecSql_Command");
    static final int SCRIPT_RUNNER_CMD_ID =
        Ide.findOrCreateCmdID("Script_Runner_Command");
    static final int SW_PRINT_CMD_ID =
        Ide.findOrCreateCmdID("SQL Worksheet Print");
    static final int OPEN_SW_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.open_new");
    static final int CLEAR_CMD_ID = Ide.findOrCreateCmdID("sqlworksheet.clear");
    static final int CANCEL_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.cancel");
    static final int COMMIT_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.commit");
    static final int ROLLBACK_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.rollback");
    static final int POPUP_DESCR = Ide.findOrCreateCmdID("popup_describe");

    public static final int MONITOR_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.monitor");
    static final int NEW_WORKSHEET_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.new_worksheet");
    static final int TOGGLE_WORKSHEET_AREA_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.toggle_worksheet_area");
    static final int APPEND_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.append_previous_from_history");
    static final int APPEND_NEXT_FROM_HISTORY_ACTION_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.append_next_from_history");
    static final int REPLACE_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.replace_previous_from_history");
    static final int REPLACE_NEXT_FROM_HISTORY_ACTION_CMD_ID =
        Ide.findOrCreateCmdID("sqlworksheet.replace_next_from_history");
    /**
     * Position in SqlEditorHistory used by the four history navigation commands. It starts at -1
     * so the first "next" step lands on entry 0, and the "previous" steps stop at entry 0.
     */
    public static int _lastHistoryItem = -1;
    /**
     * Set by createActions and put into the main-window menu by gatherDynamicActions.
     */
    private static IdeAction connClosedAction;
    private static Connections _conns = Connections.getInstance();

    /**
     * Makes the singleton a controller of three IDE actions found by ID, so update() and
     * handleEvent() are consulted for them. Both methods have branches for command 11.
     */
    private static void attachController() {
        SqlEditorController instance = SqlEditorController.getInstance();
        IdeAction.find(73).addController(instance);
        IdeAction.find(74).addController(instance);
        IdeAction.find(11).addController(instance);
    }

    /**
     * Prepares the shared actions: enables actions 74 and 73, attaches the controller, creates the
     * connection-closed action and hooks the connection list to the open-worksheet submenu.
     */
    static void createActions() {
        IdeAction idelCutAction = IdeAction.find(74);
        idelCutAction.setEnabled(true);
        IdeAction grabAction = IdeAction.find(73);
        grabAction.setEnabled(true);    
        attachController();
        // Assigned before createAction below, which receives it as the new action's category.
        category = ConnectionArb.getString(0);
        connClosedAction =
                createAction(IDBEditor.CONN_CLOSED_CMD_ID, Messages.getString("SqlEditorController.23"),
                             17, category,
                             RunArb.getInstance());

        // listener to update the menu of connections to open a worksheet on
        IdeAction action = IdeAction.get(OPEN_SW_CMD_ID);
        // Starts the open-worksheet action with an empty connection submenu; only
        // updateOpenToolbarAction, called from the listener below, fills it.
        if (action != null) {
            action.putValue("ActionMenuActions", new IdeAction[0]);
        }
        // Only events that can change connection names or details rebuild the submenu. Opening and
        // closing a connection leave it as it is.
        _conns.addConnectionListener(new ConnectionListener() {
            public void connectionOpened(ConnectionEvent event) {
            }

            public void connectionClosed(ConnectionEvent event) {
            }

            public void connectionAdded(ConnectionEvent event) {
                updateOpenToolbarAction();
            }

            public void connectionRemoved(ConnectionEvent event) {
                updateOpenToolbarAction();
            }

            public void connectionRenamed(ConnectionEvent event) {
                updateOpenToolbarAction();
            }

            public void connectionModified(ConnectionEvent event) {
                updateOpenToolbarAction();
            }
        });
    }

    /**
     * Builds one action per connection name, sorted case-insensitively; e.g. "test", "HR", "dev"
     * come out as dev, HR, test.
     */
    private static IdeAction[] getConnectionActions() {
        String[] names = _conns.getConnNames();
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        IdeAction[] actions = new IdeAction[names.length];
        for (int i = 0; i < names.length; i++) {
            actions[i] = createToolbarAction(names[i]);
        }
        return actions;
    }

    /**
     * The command ID is derived from the string "9/" plus the connection name, so each connection
     * gets its own ID. The menu shows the display name, while the raw name is stored under
     * openToolbarEditor for handleEvent to pass to toolbarAction. The controller is attached so
     * that handleEvent receives the click.
     */
    private static IdeAction createToolbarAction(String name) {

        IdeAction action =
            IdeAction.get(Ide.findOrCreateCmdID("9/" + name), (String)null, name);
        action.setEnabled(true);
        action.addController(SqlEditorController.getInstance());
        action.putValue(Action.NAME, Connections.getDisplayName(name));
        action.putValue(openToolbarEditor, name);
        return action;
    }

    /**
     * Shared category for actions made by createActions; null until createActions runs.
     */
    static String category = null;

    /**
     * Turns text that carries a mnemonic marker into an action. The shown label has the marker
     * stripped, and the mnemonic key code is read from the same text. The action is looked up or
     * created under cmdId with the given icon and resource bundle.
     */
    private static IdeAction createAction(int cmdId, String text,
                                          int iconAction, String category,
                                          ArrayResourceBundle arrayResource) {
        return IdeAction.get(cmdId, null, StringUtils.stripMnemonic(text),
                             category, new Integer(StringUtils.getMnemonicKeyCode(text)),
                             arrayResource, iconAction, null, false);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances, each of which would
     * register itself with the main window.
     */
    static synchronized SqlEditorController getInstance() {
        if (_instance == null) {
            _instance = new SqlEditorController();
        }
        return _instance;
    }

    private SqlEditorController() {
        // Registers as a dynamic menu listener so that gatherDynamicActions runs when the main
        // menu is built for a view.
        Ide.getMainWindow().addDynamicMenuListener(this);
        initializeIDEActions();

        // attach additional controllers for actions used by this class
        ideCompletionInsightAction.addController(this);
        // These calls must follow initializeIDEActions, which assigns the six static action
        // fields; before that the fields are null.
        ideSmartCompletionInsightAction.addController(this);
        ideParameterInsightAction.addController(this);
        ideToggleCommentsAction.addController(this);
        ideBlockIndentAction.addController(this);
        ideBlockOutdentAction.addController(this);

    }

    /**
     * Set only once the main window has opened and the timer has been scheduled.
     */
    private static boolean _timerInit = false;

    /**
     * Defers scheduling until the IDE reports the main window open. From then on, the shared
     * SqlEditorTempFileTimer runs after 5 seconds and then every 60 seconds. The guard skips
     * registering the listener once that has happened.
     */
    public  static void setupTimer() {
        // once the main window is open, check temp files every minute

        if (!_timerInit) {
            Ide.addIdeListener(new IdeListener() {
                public void addinsLoaded(IdeEvent event) {
                    // not used here but needed to satisify implementation interface.
                }

                public void mainWindowOpened(IdeEvent event) {
                    new Timer().scheduleAtFixedRate(SqlEditorTempFileTimer.getInstance(),
                                                    5000, 60 * 1000);
                    _timerInit = true;
                }

                public void mainWindowClosing(IdeEvent event) {
                    // not used here but needed to satisify implementation interface.
                }
            
            });
        }
    }

    // the context menu listener is registered only once, however many editors attach

    void attachToContextMenu() {
        // Post-increment: only the call that moves the count from 0 to 1 adds the listener to the
        // editor manager's context menu.
        if (ctxCount++ == 0)
            EditorManager.getEditorManager().getContextMenu().addContextMenuListener(this,
                                                                                     null);
    }

    void detachToContextMenu() {
        // Pre-decrement: only the call that brings the count back to 0 removes the listener, so
        // each detach has to pair with an earlier attach.
        if (--ctxCount == 0)
            EditorManager.getEditorManager().getContextMenu().removeContextMenuListener(this);
    }

    /**
     * Editor keymap actions shared by all worksheets. update() enables them for any SqlEditor, and
     * handleEvent() forwards five of them to the SQL pane by action name.
     */
    private static IdeAction ideCompletionInsightAction, ideSmartCompletionInsightAction, ideParameterInsightAction, 
    ideToggleCommentsAction, ideBlockIndentAction, ideBlockOutdentAction;

    /**
     * Initializes the IDE Actions
     */
    private static void initializeIDEActions() {
        // Looks up each action in the editor keystroke map by its action name; handleEvent later
        // passes the same names to invokeAction on the SQL editor pane.
        EditorKeyStrokes editorKeyStrokes = KeymapManager.getInstance().getEditorKeyStrokes();
        ideCompletionInsightAction =
                editorKeyStrokes.lookupAction("completion-insight");
        ideSmartCompletionInsightAction =
                editorKeyStrokes.lookupAction("smart-completion-insight");
        ideParameterInsightAction = editorKeyStrokes.lookupAction("tooltip-insight");
        ideToggleCommentsAction   = editorKeyStrokes.lookupAction("toggle-java-comments");
        ideBlockIndentAction  = editorKeyStrokes.lookupAction("block-indent");
        ideBlockOutdentAction = editorKeyStrokes.lookupAction("block-outdent");

    }

    /**
     * Replaces the open-worksheet submenu with a freshly built list, so a removed connection
     * disappears and a new one appears at its sorted place. Nothing happens if no action is
     * registered under OPEN_SW_CMD_ID.
     */
    private static void updateOpenToolbarAction() {
        IdeAction action = IdeAction.get(OPEN_SW_CMD_ID);
        if (action != null) {
            action.putValue("ActionMenuActions",
                            getConnectionActions());
            action.setEnabled(true);
        }
    }


    /**
     * Returns true when it has decided the action's enablement, and false to leave the action to
     * other controllers. Each branch combines the flags computed below. For example, explain plan
     * is enabled only when isOracle holds, explain plan is allowed, there is text, nothing is
     * running and a database is attached, so a running statement disables it even with text
     * present.
     */
    public boolean update(IdeAction action, Context latestContext) {
        int guardCmdId = action.getCommandId();
        View view = latestContext.getView();
        // Only SqlEditor views are handled; for any other view every action is left to other
        // controllers.
        if (!(view instanceof SqlEditor)) {
            return false;
        }
        SqlEditor editor = (SqlEditor)view;
        Component c = editor.getFocusedComponent();
        boolean isOracle = editor.isOracle();
        boolean hasText = editor.hasText(true);
        boolean isRunning = editor.isExecuteInProgress();
        // Used by commit and rollback: both are disabled when Connections reports the editor's
        // connection as isAccess.
        boolean sessionTxAllowed = !Connections.getInstance().isAccess(editor.getConnectionName());
        boolean dbOK = false;
 
        if (editor.getDatabase() != null) {
            dbOK= true;
        }
        // Command 14 is disabled only for a temp-file editor node backed by a SqlNode. For other
        // nodes the method returns false and does not touch the action.
        if (guardCmdId == 14) {
            Node n = latestContext.getNode();
            if (n instanceof SqlEditorNode && ((SqlEditorNode)n).getSqlNode() != null &&
                ((SqlEditorNode)n).isTempFile()) {
                action.setEnabled(false);
                return true;
            } else
                return false;
        } else if (guardCmdId == 17) {
            action.setEnabled(canPerformCut(c));
            return true;
        } else if (guardCmdId == 18) {
            action.setEnabled(canPerformCopy(editor, c));
            return true;
        } else if (guardCmdId == 19 ||
                   guardCmdId == 78) {
            action.setEnabled(canPerformPaste(c));
            return true;
        } else if (guardCmdId == 20) {
            action.setEnabled(canPerformDelete(c));
            return true;
        } else if (guardCmdId == 22) {
            action.setEnabled(canPerformSelectAll(c));
            return true;
        } else if (guardCmdId == 57) {
            action.setEnabled(false);
            return false;
        } else if (guardCmdId == EXPLAIN_PLAN_CMD_ID) {
            boolean isEPAllowed = editor.isExplainPlanAllowed();
            action.setEnabled(isOracle && isEPAllowed &&
                              hasText && !isRunning && dbOK);
            return true;
        } else if (guardCmdId == AUTOTRACE_CMD_ID) {
            boolean isEPAllowed = editor.isExplainPlanAllowed();
            action.setEnabled(isOracle && isEPAllowed && hasText && !isRunning &&
                              dbOK);
            return true;
        } else if (guardCmdId == SCRIPT_RUNNER_CMD_ID) {
            action.setEnabled(editor.isScriptRunnerAllowed() && hasText &&
                              !isRunning);
            return true;
        } else if (guardCmdId == EXECUTE_SQL_CMD_ID) {
            action.setEnabled(hasText && !isRunning);
            return true;
        } else if (guardCmdId == IDBEditor.CONN_CLOSED_CMD_ID) {
            action.setEnabled(true);
            return true;
        } else if (guardCmdId == SW_PRINT_CMD_ID) {
            action.setEnabled(!isRunning);
            return true;
        } else if (guardCmdId == HISTORY_CMD_ID) {
            action.setEnabled(true);
            return true;
        } else if (guardCmdId == 51 && editor.getDatabase() != null) {
            action.setEnabled(editor.canRefreshView() && !isRunning);
            return true;
        } else if (guardCmdId == CLEAR_CMD_ID) {
            action.setEnabled(!isRunning);
            return true;
        } else if (guardCmdId == CANCEL_CMD_ID && 
                   editor.getDatabase() != null) {
            action.setEnabled(false);
            if (isRunning) {
                action.setEnabled(true);
            }
            return true;
        } else if (guardCmdId == 11) {
            action.setEnabled(editor.getContext().getNode().isDirty() );
            return true;
        } else if (guardCmdId == COMMIT_CMD_ID) {
            action.setEnabled(dbOK && !isRunning && sessionTxAllowed);
            return true;
        } else if (guardCmdId == ROLLBACK_CMD_ID) {
            action.setEnabled(dbOK && !isRunning && sessionTxAllowed);
            return true;
        } else if (guardCmdId == POPUP_DESCR) {
            action.setEnabled(dbOK);
            return true;
        } else if (guardCmdId == MONITOR_CMD_ID) {
            // Needs a non-null database version that compareTo places no lower than _v11 (11.0).
            // An editor that reports no version keeps the monitor command disabled.
            action.setEnabled(isOracle && editor.getVersion() != null && editor.getVersion().compareTo(_v11) > -1);
            return true;
        } else if (guardCmdId == ideCompletionInsightAction.getCommandId() || guardCmdId == ideSmartCompletionInsightAction.getCommandId() || 
                guardCmdId == ideParameterInsightAction.getCommandId()  || guardCmdId == ideToggleCommentsAction.getCommandId() ||
                guardCmdId == ideBlockIndentAction.getCommandId()       || guardCmdId == ideBlockOutdentAction.getCommandId()){
            action.setEnabled(true);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Carries out the command on the editor in the context view and returns true when it has
     * handled it. Open-worksheet commands are checked before the view test because they come from
     * the toolbar submenu and need no SqlEditor. Editor commands then pick the component to act
     * on: the focused one, else the default focus component; with neither, the method returns
     * false.
     */
    public boolean handleEvent(IdeAction action, Context latestContext) {
        final int guardCmdId = action.getCommandId();
        if (guardCmdId == OPEN_SW_CMD_ID) {
            toolbarAction(null);
            return true;
        }
        // Per-connection submenu actions carry their connection name, which becomes the wizard's
        // preselection.
        if (action.getValue(openToolbarEditor) != null) {
            toolbarAction((String)action.getValue(openToolbarEditor));
            return true;
        }
        View view = latestContext.getView();
        if (!(view instanceof SqlEditor)) {
            return false;
        }
        SqlEditor editor = (SqlEditor)view;
        Log.status(Translate.translate(""));

        // refreshTimer is called for every editor command, before the command itself runs.
        editor.refreshTimer();
        
        Component c = editor.getFocusedComponent();
        if (c == null) {
            c = editor.getDefaultFocusComponent();
            if (c == null)
                return false;
        }
        // Clipboard branches act on the chosen component and then request focus for it, so typing
        // continues in that component.
        if (guardCmdId == 17) {
            performCut(c);
            c.requestFocus();
            return true;
        } else if (guardCmdId == 18) {
            performCopy(editor, c);
            c.requestFocus();
            return true;
        } else if (guardCmdId == 19) {
            performPaste(c);
            
            c.requestFocus();
            return true;
        } else if (guardCmdId == 78) {
            ClipboardStack.adjustCurrentClipboard();
            c.requestFocus();
            editor.getView().getSQLEditorPane().paste();
            return true;
        } else if (guardCmdId == 20) {
            performDelete(c);
            c.requestFocus();
            return true;
        } else if (guardCmdId == 22) {
            performSelectAll(c);
            c.requestFocus();
            return true;
        } else if (guardCmdId == POPUP_DESCR) {
            PopupDescribe.showPopup(latestContext);
            return true;
        } else if (guardCmdId == EXPLAIN_PLAN_CMD_ID &&
                   editor.getDatabase() != null) {
            editor.executeExplainPlan();
            c.requestFocus();
            return true;
        } else if (guardCmdId == AUTOTRACE_CMD_ID &&
                   editor.getDatabase() != null) {
            editor.autotrace();
            c.requestFocus();
            return true;
        } else if (guardCmdId == SCRIPT_RUNNER_CMD_ID) {
            if (editor.getDatabase() == null) {
                getOrCreateConnection(editor);
            }
            if (editor.getDatabase() == null) {
                return true;
            }
            editor.executeScriptRunnerPlan();
            c.requestFocus();
            return true;
        } else if (guardCmdId == EXECUTE_SQL_CMD_ID) {
            if (editor.getDatabase() == null) {
                getOrCreateConnection(editor);
            }
            if (editor.getDatabase() == null) {
                return true;
            }
            editor.executeSql();
            // Exceptions from requesting focus are ignored here; the SQL has already been handed
            // to executeSql.
            try {
                c.requestFocus();
            } catch (Exception e) {
            }
            return true;
        } else if (guardCmdId == IDBEditor.CONN_CLOSED_CMD_ID) {
            // Close this tab
            if (DBConfig.getInstance().getBoolean("WORKSHEETCLOSE")) {
                IdeAction cmd = IdeAction.get(48);
                EditorManager.getEditorManager().handleEvent(cmd, latestContext);
            } else {
                // clear out the db object
                editor.setDb(null);
                View.updateToolbarActions(editor.getToolbar());
                Log.status(SQLWorksheetArb.getString(SQLWorksheetArb.WS_DISCONNECTED));
            }
            return true;
        } else if (guardCmdId == HISTORY_CMD_ID) {
            showSqlHistory(latestContext);
            return true;
        } else if (guardCmdId == SW_PRINT_CMD_ID) {
            editor.printWorksheet();
            return true;
        } else if (guardCmdId == CLEAR_CMD_ID) {
            // Clearing the text changes hasText, which execute, explain plan, autotrace and script
            // runner depend on, so the toolbar is refreshed.
            editor.setText("");
            View.updateToolbarActions(editor.getToolbar());
            return true;
        } else if (guardCmdId == CANCEL_CMD_ID) {
            editor.cancelExecute();
            return true;
        } else if (guardCmdId == 11) {
            editor.saveWorksheet();
            return true;
        } else if (guardCmdId == 12) {
            editor.saveWorksheet(true);
            return true;
        } else if (guardCmdId == COMMIT_CMD_ID) {
            editor.commit();
            return true;
        } else if (guardCmdId == ROLLBACK_CMD_ID) {
            editor.rollback();
            return true;
        } else if (guardCmdId == NEW_WORKSHEET_CMD_ID) {
            return openNewUnsharedWorksheet(editor);
        } else if (guardCmdId == TOGGLE_WORKSHEET_AREA_CMD_ID) {
            return toggleWorksheetArea(editor);
        } else if (guardCmdId == APPEND_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID) {
            if (_lastHistoryItem - 1 >= 0) {
                _lastHistoryItem--;
                editor.appendSql(SqlEditorHistory.getInstance().getSqlAt(_lastHistoryItem,
                                                                         false));
            }
            return true;
        } else if (guardCmdId == APPEND_NEXT_FROM_HISTORY_ACTION_CMD_ID) {
            if (_lastHistoryItem + 1 < SqlEditorHistory.getHistorySize()) {
                _lastHistoryItem++;
                editor.appendSql(SqlEditorHistory.getInstance().getSqlAt(_lastHistoryItem,
                                                                         false));
            }
            return true;
        } else if (guardCmdId == REPLACE_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID) {
            if (_lastHistoryItem - 1 >= 0) {
                _lastHistoryItem--;
                editor.replaceSql(SqlEditorHistory.getInstance().getSqlAt(_lastHistoryItem,
                                                                          false));
            }
            return true;
        } else if (guardCmdId == REPLACE_NEXT_FROM_HISTORY_ACTION_CMD_ID) {
            if (_lastHistoryItem + 1 < SqlEditorHistory.getHistorySize()) {
                _lastHistoryItem++;
                editor.replaceSql(SqlEditorHistory.getInstance().getSqlAt(_lastHistoryItem,
                                                                          false));
            }
            return true;
        } else if (guardCmdId == ideBlockOutdentAction.getCommandId()) {
            editor.getView().getSQLEditorPane().requestFocus();
            editor.getView().getSQLEditorPane().invokeAction("block-outdent");
            return true;
        }
        else if (guardCmdId == ideBlockIndentAction.getCommandId()) {
            editor.getView().getSQLEditorPane().requestFocus();
            editor.getView().getSQLEditorPane().invokeAction("block-indent");
            return true;
        }
        else if (guardCmdId == ideCompletionInsightAction.getCommandId()) {
            editor.getView().getSQLEditorPane().requestFocus();
            editor.getView().getSQLEditorPane().invokeAction("completion-insight");
            return true;
        }
        else if (guardCmdId == ideSmartCompletionInsightAction.getCommandId()) {
            editor.getView().getSQLEditorPane().requestFocus();
            editor.getView().getSQLEditorPane().invokeAction("smart-completion-insight");
            return true;
        }
        else if (guardCmdId == ideToggleCommentsAction.getCommandId()) {
            editor.getView().getSQLEditorPane().requestFocus();
            editor.getView().getSQLEditorPane().invokeAction("toggle-java-comments");
            return true;
        }
        else if (guardCmdId == MONITOR_CMD_ID) {
            // Monitoring is started with the editor's connection name and its cached connection.
            MonitorSql.monitor(editor.getConnectionName(), editor.getCachedConnection());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flips the divider between its minimum and maximum positions. Any position other than the
     * minimum, including one in the middle, goes to the minimum; at the minimum it goes to the
     * maximum. Always reports the command handled.
     */
    private boolean toggleWorksheetArea(SqlEditor sqlEditor) {
        JSplitPane split = sqlEditor.getView().getSplitPane();
        if (split.getDividerLocation() != split.getMinimumDividerLocation()) {
            split.setDividerLocation(split.getMinimumDividerLocation());
        } else {
            split.setDividerLocation(split.getMaximumDividerLocation());
        }
        return true;
        
    }

    /**
     * Shows the connection selector and makes the chosen name current in the editor's database
     * selector. The caller checks getDatabase() afterwards to learn whether a database is now
     * attached.
     */
    private void getOrCreateConnection(SqlEditor editor) {
        String connName =
            ConnectionSelectorUI.getConnection(ConnectionArb.getString(31),
                                               ConnectionArb.getString(30),
                                               "", false);
        editor.getView().getDbSelector().setCurrentConnection(connName);
    }

    /**
     * Adds worksheet items to the editor context menu as local actions bound to this view. Menus
     * raised from a ResultSetTable are left untouched, and items are added only when the node is a
     * SqlEditorNode or SqlNode.
     */
    public void menuWillShow(ContextMenu contextMenu) {
        Context context = contextMenu.getContext();
        View view = context.getView();
        Node n = context.getNode();
        if (context.getEvent().getSource() instanceof ResultSetTable)
            return;
        if (view instanceof SqlEditor && (n instanceof SqlEditorNode || n instanceof SqlNode)) {
            contextMenu.add(contextMenu.createMenuItem(createLocalAction(HISTORY_CMD_ID,
                                                                         view)),
                            JDeveloperMenuConstants.SECTION_DYNAMIC_CTXT_MENU);
            // History goes in the dynamic context-menu section. The run, print, clear and cancel
            // items share a priority 0.01 below that section's value.
            float priority =  JDeveloperMenuConstants.SECTION_DYNAMIC_CTXT_MENU - 0.01f;
            contextMenu.add(contextMenu.createMenuItem(createLocalAction(EXECUTE_SQL_CMD_ID,
                                                                         view)),
                            priority);    
            contextMenu.add(contextMenu.createMenuItem(createLocalAction(EXPLAIN_PLAN_CMD_ID,
                                                                         view)),
                            priority);  
            contextMenu.add(contextMenu.createMenuItem(createLocalAction(AUTOTRACE_CMD_ID,
                                                                         view)),
                            priority);
            contextMenu.add(contextMenu.createMenuItem(createLocalAction(SCRIPT_RUNNER_CMD_ID,
                                                                         view)),
                           priority);
            contextMenu.add(contextMenu.createMenuItem(createLocalAction(SW_PRINT_CMD_ID,
                                                                         view)),
                            priority); 
            contextMenu.add(contextMenu.createMenuItem(createLocalAction(CLEAR_CMD_ID,
                                                                         view)),
                           priority);
            contextMenu.add(contextMenu.createMenuItem(createLocalAction(CANCEL_CMD_ID,
                                                                         view)),
                           priority);
            // The editor's navigate item is removed from worksheet context menus.
            contextMenu.remove(EditorConstants.NAVIGATE_ITEM);
        }
    }

    public void menuWillHide(ContextMenu contextMenu) {
    }

    public boolean handleDefaultAction(Context context) {
        return false;
    }

    /**
     * A BasicEditorPane decides for itself. Another text component has to be editable, enabled and
     * hold a non-empty selection. Non-text components such as tables never allow cut.
     */
    private static boolean canPerformCut(Component c) {
        // capable of cutting when c can (e.g. c is a JTextComponent
        // and is editable and has a selection).
        if (c instanceof JTextComponent) {
            if (c instanceof BasicEditorPane)
                return ((BasicEditorPane)c).canCut();
            JTextComponent jtc = (JTextComponent)c;
            return (jtc.isEditable() && jtc.isEnabled() && hasSelection(jtc));
        }
        return false;
    }

    /**
     * Copy needs no editability, only an enabled text component with a selection. A JTreeTable
     * copies through the copy adapter of the plan pane it sits in, and any other JTable through
     * the editor's table adapter. JTreeTable is tested first so that a tree table reaches the plan
     * pane's adapter.
     */
    private boolean canPerformCopy(SqlEditor editor, Component c) {
        if (c instanceof JTextComponent) {
            if (c instanceof BasicEditorPane)
                return ((BasicEditorPane)c).canCopy();
            JTextComponent jtc = (JTextComponent)c;
            return (jtc.isEnabled() && hasSelection(jtc));
        } else if (c instanceof JTreeTable) {
            return planPane(editor, c).copyAdapter.canCopy();
        } else if (c instanceof JTable) {
            return editor.getCopyableJTableAdapter().canCopy();
        }
        return false;
    }

    /**
     * Paste needs an enabled, editable text component; no selection is required.
     */
    private static boolean canPerformPaste(Component c) {
        if (c instanceof JTextComponent) {
            if (c instanceof BasicEditorPane)
                return ((BasicEditorPane)c).canPaste();
            JTextComponent jtc = (JTextComponent)c;
            return (jtc.isEnabled() && jtc.isEditable());
        }
        return false;
    }

    /**
     * Unlike cut, copy and paste, a BasicEditorPane gets no special case here; it is judged only
     * by being enabled and editable.
     */
    private boolean canPerformDelete(Component c) {
        if (c instanceof JTextComponent) {
            JTextComponent jtc = (JTextComponent)c;
            return (jtc.isEnabled() && jtc.isEditable());
        }
        return false;
    }

    /**
     * Any JTable allows select all, whatever its state.
     */
    private static boolean canPerformSelectAll(Component c) {
        // capable of selecting all when c can (e.g. c is a
        // JTextComponent that is enabled).
        if (c instanceof JTextComponent) {
            return ((JTextComponent)c).isEnabled();
        } else if (c instanceof JTable) {
            return true;
        }
        return false;
    }

    /**
     * Non-text components are ignored, matching canPerformCut, which never enables cut for them.
     */
    private void performCut(Component c) {
        if (c instanceof JTextComponent) {
            ((JTextComponent)c).cut();
        }
    }

    /**
     * Follows the same component order as canPerformCopy, so the adapter that reported it could
     * copy is the one that copies.
     */
    private void performCopy(SqlEditor editor, Component c) {
        if (c instanceof JTextComponent) {
            ((JTextComponent)c).copy();
        } else if (c instanceof JTreeTable) {
            planPane(editor, c).copyAdapter.copyToClipboard();
        } else if (c instanceof JTable) {
            editor.getCopyableJTableAdapter().copyToClipboard();
        }
    }

    /**
     * Picks the explain-plan panel when c lies inside it, and otherwise the autotrace panel. E.g.
     * a tree table inside the autotrace panel does not descend from southExplainPanel, so
     * southAutotracePanel is returned.
     */
    private static AutotracePane planPane(SqlEditor editor, Component c) {
        return SwingUtilities.isDescendingFrom(c, editor.view.southExplainPanel) ? editor.view.southExplainPanel : editor.view.southAutotracePanel;
    }

    private void performPaste(Component c) {
        if (c instanceof JTextComponent) {
            ((JTextComponent)c).paste();
        }
    }

    /**
     * Deletes through the component's "delete-next" action. A BasicEditorPane invokes it by name;
     * any other text component fires it from its ActionMap with itself as the event source. If the
     * map or the action is absent, nothing happens.
     */
    private void performDelete(Component c) {
        if (c instanceof JTextComponent) {
            if (c instanceof BasicEditorPane) {
                ((BasicEditorPane)c).invokeAction("delete-next");
                return;
            }
            JTextComponent jtc = (JTextComponent)c;
            ActionMap map = jtc.getActionMap();
            if (map != null) {
                Action action = map.get("delete-next");
                if (action != null) {
                    ActionEvent event =
                        new ActionEvent(jtc, ActionEvent.ACTION_PERFORMED,
                                        "delete-next");
                    action.actionPerformed(event);
                }
            }
        }
    }

    /**
     * Mirrors canPerformSelectAll: text components and tables are handled, and other components
     * are ignored.
     */
    private void performSelectAll(Component c) {
        if (c instanceof JTextComponent) {
            ((JTextComponent)c).selectAll();
        } else if (c instanceof JTable) {
            ((JTable)c).selectAll();
        }   
    }

    /**
     * A caret with nothing selected has equal start and end (e.g. both 5), so this returns false.
     */
    private static boolean hasSelection(JTextComponent textComponent) {
        return (textComponent.getSelectionStart() !=
                textComponent.getSelectionEnd());
    }

    /**
     * Supplies the main-menu items for a SqlEditor: local copies of the worksheet commands plus
     * the connection-closed action made by createActions. Other views get the shared empty array.
     */
    public JComponent[] gatherDynamicActions(Context context) {
        View view = context.getView();
        if (view instanceof SqlEditor) {
            Menubar menubar = Ide.getMenubar();
            return new JComponent[] {
                menubar.createMenuItem(createLocalAction(EXECUTE_SQL_CMD_ID,
                                                         view)),
                menubar.createMenuItem(createLocalAction(connClosedAction,
                                                         view)),
                menubar.createMenuItem(createLocalAction(POPUP_DESCR, view)),
                menubar.createMenuItem(createLocalAction(SCRIPT_RUNNER_CMD_ID,
                                                         view)),   
                menubar.createMenuItem(createLocalAction(EXPLAIN_PLAN_CMD_ID,
                                                         view)),
                menubar.createMenuItem(createLocalAction(AUTOTRACE_CMD_ID,
                                                         view)),
                menubar.createMenuItem(createLocalAction(MONITOR_CMD_ID,
                                                         view)),
                menubar.createMenuItem(createLocalAction(SW_PRINT_CMD_ID,
                                                         view)),                                                                                               
                menubar.createMenuItem(createLocalAction(HISTORY_CMD_ID,
                                                         view)),
                menubar.createMenuItem(createLocalAction(CLEAR_CMD_ID, view)),
                menubar.createMenuItem(createLocalAction(CANCEL_CMD_ID, view))
                };
        }
        return EMPTY_MENUS;
    }

    /**
     * Looks up the global action by command ID, then makes a copy local to the view.
     */
    private static IdeAction createLocalAction(int cmdId, View view) {
        return createLocalAction(IdeAction.get(cmdId), view);
    }

    /**
     * The local action is bound to the view and starts with the global action's enabled state at
     * the moment of copying.
     */
    private static IdeAction createLocalAction(IdeAction action, View view) {
        IdeAction localAction = action.newLocalAction(view);
        localAction.setEnabled(action.isEnabled());
        return localAction;
    }

    /**
     * Shared zero-length result for views that are not a SqlEditor.
     */
    private static final JComponent[] EMPTY_MENUS = new JComponent[0];
    /**
     * Lowest version for which update() enables the monitor command.
     */
    private static Version _v11 = new Version("11.0");

    /**
     * Opens the new-worksheet wizard in a fresh IDE context. A non-null preselection is passed as
     * the "Connections.db_name" property; null leaves the choice to the wizard.
     * ConnectionSelectorUI.SELECTOR_ACTIVE is set true before invokeWizard and false after it
     * returns.
     */
    private static void toolbarAction(String preselection) {
        Context context = Context.newIdeContext();
        ConnectionSelectorUI.SELECTOR_ACTIVE = true;
        if (preselection != null) {
            context.setProperty("Connections.db_name", preselection);
        }
        WizardManager.getInstance().invokeWizard(new SqlEditorWizard(), context,
                                                 null, null);
        ConnectionSelectorUI.SELECTOR_ACTIVE = false;
    }

    /**
     * Unlike setupTimer, this schedules a new SqlEditorTempFileTimer instance right away instead
     * of the shared one after the main window opens. Each call starts another Timer.
     */
    public static void createTempTimer() {
        new Timer().scheduleAtFixedRate(new SqlEditorTempFileTimer(), 5000,
                                        // 5 seconds initial delay
                                        60 * 1000); // once a minute 
    }

    /**
     * Uses the current Connection to create a cloned Connection
     * into which multiple unshared SqlEditors can be put
     * @param editor
     */
    public static boolean openNewUnsharedWorksheet(SqlEditor editor) {
        // Only a named connection that is not itself an unshared clone gets cloned; otherwise
        // false is returned and no editor opens.
        if (editor.getConnectionName() != null && !editor.getConnectionName().equals("") &&
            !Connections.isUnsharedWorksheetConnection(editor.getConnectionName())) {
            try {
                DatabaseConnections connStore =
                    DatabaseConnectionStores.getInstance().getStore("IdeConnections");
                Collection<String> existing = Arrays.asList(Connections.getInstance().getConnNames());
                // Default naming appends "__" and a counter. E.g. "hr", with "hr" and "hr__1"
                // already defined, becomes "hr__2".
                String newName = getUniqueName(existing, editor.getConnectionName(), false);

                // replicate the information about the connection.
                Properties props =
                    Connections.getInstance().getConnectionInfo(editor.getConnectionName());

                // Entries are copied into a new Properties object, so adding the marker below
                // leaves the source connection's properties unchanged.
                Properties newProps = new Properties();
                newProps.putAll(props);
                newProps.put("MultipleUnsharedWorksheetConnection",
                             Boolean.TRUE.toString());
                String displayName = Connections.getDisplayName(newName);
                // The connection is stored under the display name of the new name, and a worksheet
                // is then opened on the new name itself.
                connStore.addConnection(displayName, newProps);
                SqlEditor sqlEditor = SqlEditor.openNewEditor(newName);
                if (sqlEditor != null) {
                    sqlEditor.getFocusedEditorPane().requestFocus();
                }
                return true;
            } catch (ConnectionException e) {
                // A ConnectionException is logged as a warning with its first stack frame as the
                // message, and the method falls through to return false.
                Logger.getLogger(SqlEditor.class.getName()).log(Level.WARNING,
                                                                e.getStackTrace()[0].toString(),
                                                                e);
            }
        }
        return false;
    }

    /**
     * Returns a unique name based on the given name. Uniqueness is determined by looking it up in the given collection. The result
     * is the given name if this name is not found in the collection - otherwise a number is appended to a base name, starting
     * with the first number that gives a name not in the collection:
     * 1) by default the base name is the given name followed by "__", and counting starts at 1
     * 2) if preferGivenNameIfNotDuplicate is set and the given name ends with a number, the base name is the name without that
     *    number and counting starts at that number; otherwise counting starts at 1 on the given name
     * @param existing A collection of type String.
     * @param name The name.
     * @param preferGivenNameIfNotDuplicate whether a trailing number of the name is counted up instead of appending "__"
     * @return the given name, or a name derived from it that is not in the collection.
     */
    public static String getUniqueName(Collection<String> existing,
                                       String name,
                                       boolean preferGivenNameIfNotDuplicate) {
        String uniqueName = null;
        // A null collection, or a name not in the collection, returns the name unchanged.
        if (existing != null && existing.contains(name)) {
            String baseName = name;
            int resultingNumber = 1;
            int lastNameIndex = baseName.length() - 1;
            if (preferGivenNameIfNotDuplicate) {
                // Walks left past the trailing digits. If every character is a digit, the index is
                // reset to the end, so no number is split off.
                while (Character.isDigit(baseName.charAt(lastNameIndex))) {
                    if (lastNameIndex > 0) {
                        lastNameIndex--;
                    } else {
                        lastNameIndex = baseName.length() - 1;
                        break;
                    }
                }
                // Parses the trailing digits as the starting count and strips them from the base.
                // With no digits to parse, the NumberFormatException is caught and counting starts
                // at 1 on the whole name: "abc" becomes "abc1", and all-digit "123" becomes
                // "1231". E.g. "conn2", with "conn2" and "conn3" taken, uses base "conn", tries
                // conn2 and conn3, and returns "conn4".
                try {
                    resultingNumber =
                        Integer.parseInt(baseName.substring(lastNameIndex +
                                                            1));
                    baseName = baseName.substring(0, lastNameIndex + 1);
                } catch (NumberFormatException ex) {
                }
            } else {
                baseName += "__";
            }
            // Candidates are distinct, so the loop ends within one more try than the collection's
            // size.
            while (uniqueName == null) {
                String possibleName = baseName + resultingNumber;
                if (!existing.contains(possibleName)) {
                    uniqueName = possibleName;
                }
                resultingNumber++;
            }
        } else {
            uniqueName = name;
        }
        return uniqueName;
    }

    /**
     * Toggles the SQL history dockable window for the given context.
     */
    public static void showSqlHistory(Context context) {
        DockUtil.smartToggleDockableWindow(SqlEditorAddin.getSqlHistoryDockable(),
                                           context);
    }

    /**
     * For each connection name, the last tab suffix handed out by getUniqueTabName; created on
     * first use.
     */
    private static Map<String, Integer> _tabNameList = null;

    /**
     * Returns connName for the first worksheet on a connection, and connName~1, connName~2 and so
     * on while another worksheet for it is open. An open worksheet counts if its connection name
     * equals connName, or if it has no connection name and its SqlEditorNode URL names connName's
     * display name. When none is open, the counter is dropped, so after all tabs close the next
     * one is plain connName again.
     */
    public static String getUniqueTabName(final String connName) {
        SqlEditor otherEditor = null;
        Integer index = 0;
        boolean foundOne = false;
        if (_tabNameList == null) {
            _tabNameList = new HashMap<String, Integer>();
        }
        for (final Object ideEd :
             EditorManager.getEditorManager().getAllEditors()) {
            if (ideEd instanceof SqlEditor) {
                otherEditor = (SqlEditor)ideEd;
                if (otherEditor.getConnectionName() != null &&
                    otherEditor.getConnectionName().equals(connName)) {
                    foundOne = true;
                    break;

                } else if (otherEditor.getConnectionName() == null &&
                           otherEditor.getContext().getNode() instanceof
                           SqlEditorNode &&
                           DBURLFormatHelper.getConnectionName(((SqlEditorNode)otherEditor.getContext().getNode()).getURL()).equals(Connections.getDisplayName(connName))) {
                    foundOne = true;
                    break;
                }

            }
        }
        if (!foundOne) {
            _tabNameList.remove(connName);
        }
        if (!_tabNameList.containsKey(connName)) {
            // Stores 0 so that the next call made while this tab is open returns connName~1.
            _tabNameList.put(connName, index);
            return connName;
        } else {
            index = _tabNameList.get(connName);
            index = index + 1;
            _tabNameList.put(connName, index);
            return connName + "~" + index;
        }

    }
}
