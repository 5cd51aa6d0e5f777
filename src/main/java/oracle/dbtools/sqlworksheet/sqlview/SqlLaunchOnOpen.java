/*
 * Reacts to IDE, connection and navigator node events to manage SQL worksheets. A new worksheet is
 * opened when a connection node or a connection opens, but only if the WORKSHEETOPEN preference is
 * on, no connection selector is active, and OPEN_DEFAULT is true. Worksheets are closed when their
 * connection node is about to close, and are detached when their connection closes. Editors of
 * temporary worksheet files are closed both when the main window is closing and on shutdown. The
 * constructor registers this object for connection and IDE events and adds the shutdown hook.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.config.ClientSetting;
import oracle.ide.controls.WaitCursor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ide.util.IdeUtil;

public class SqlLaunchOnOpen extends NodeListener implements IdeListener, ConnectionListener {
    /**
     * A global switch read by both automatic-open paths; setting it to false stops worksheets from
     * opening on their own.
     */
    public static boolean OPEN_DEFAULT = true;

    public SqlLaunchOnOpen() {
        Connections.getInstance().addConnectionListener(this);
        Ide.addIdeListener(this);
        ExitCommand.addShutdownHook(new ShutdownHook() {

            // This hook never vetoes exit; it only closes temporary worksheet editors.
            public boolean canShutdown() {
                return true;
            }

            public void shutdown() {
                // Matching editors are collected first and then closed in one call, rather than
                // closed while the editor list is being walked.
                List<Editor> allEditors = EditorManager.getEditorManager().getAllEditors();
                List<Editor> tempFileEditors = new ArrayList<Editor>();
                Node n = null;
                for (Editor editor : allEditors) {
                    // close editors of temporary worksheet files
                    n = editor.getContext().getNode();
                    if (n instanceof SqlEditorNode && ((SqlEditorNode) n).isTempFile()) {
                        tempFileEditors.add(editor);
                    }
                }
                EditorManager.getEditorManager().closeEditors(tempFileEditors);
            }

        });
    }

    public void nodeOpened(NodeEvent event) {
        // don't open worksheet if it is turned off in prefs
        Boolean worksheetOpen = ((DBConfig) ClientSetting.findOrCreate("oracle.sqldeveloper").getData("DBConfig")).getBoolean("WORKSHEETOPEN");

        if (!worksheetOpen) {
            return;
        }
        // The node of a node-opened event is treated as a DatabaseConnection; the cast through
        // Object allows a cast between otherwise unrelated types.
        final DatabaseConnection node = (DatabaseConnection) (Object) event.getNode();
        final boolean selectorOpen = ConnectionSelectorUI.SELECTOR_ACTIVE;
        if (!selectorOpen && OPEN_DEFAULT) {
            // Opening is deferred until after repaint, and the wait cursor is hidden in finally
            // even if opening fails.
            IdeUtil.invokeAfterRepaint(new Runnable() {

                @Override
                public void run() {
                    WaitCursor waitCursor = Ide.getWaitCursor();
                    waitCursor.show();
                    try {
                        SqlEditor.openNewEditor(node.getQualifiedConnectionName());
                    } finally {
                        waitCursor.hide();
                    }
                }
            });
        }
    }

    public void nodeWillClose(NodeEvent event) {
        List<Editor> allEditors = EditorManager.getEditorManager().getAllEditors();
        for (int c = 0; c < allEditors.size(); c++) {
            if (allEditors.get(c) instanceof SqlEditor) {
                // Every SqlEditor whose connection name equals the node's qualified name is
                // closed, not just the first.
                if (((DatabaseConnection) (Object) event.getNode()).getQualifiedConnectionName()
                        .equals(((SqlEditor) allEditors.get(c)).getConnectionName())) {
                    ((SqlEditor) allEditors.get(c)).close();
                }
            }
        }
    }

    public void addinsLoaded(IdeEvent event) {
    }

    public void mainWindowOpened(IdeEvent event) {
    }

    /**
     * Same temporary-file cleanup as the shutdown hook, run when the main window starts closing.
     */
    public void mainWindowClosing(IdeEvent event) {
        List<Editor> allEditors = EditorManager.getEditorManager().getAllEditors();
        List<Editor> tempFileEditors = new ArrayList<Editor>();
        Node n = null;
        for (Editor editor : allEditors) {
            // close editors of temporary worksheet files
            n = editor.getContext().getNode();
            if (n instanceof SqlEditorNode && ((SqlEditorNode) n).isTempFile()) {
                tempFileEditors.add(editor);
            }
        }
        EditorManager.getEditorManager().closeEditors(tempFileEditors);
    }

    public void connectionAdded(ConnectionEvent event) {
    }

    public void connectionRemoved(ConnectionEvent event) {
    }

    public void connectionRenamed(ConnectionEvent event) {
    }

    public void connectionModified(ConnectionEvent event) {
    }

    @Override
    public void connectionOpened(ConnectionEvent event) {
        // don't open worksheet if it is turned off in prefs
        Boolean worksheetOpen = DBConfig.getInstance().getBoolean("WORKSHEETOPEN");
        if (!worksheetOpen) {
            return;
        }
        final String cName = event.getConnectionName();
        Connections.getDisplayName(cName);

        // Unshared worksheet connections do not trigger an automatic worksheet.
        boolean unshared = Connections.isUnsharedWorksheetConnection(cName);
        // The selector can be open globally or reported by this particular event; either one
        // suppresses opening.
        final boolean selectorOpen = ConnectionSelectorUI.SELECTOR_ACTIVE || event.selectorOpened();
        if (!selectorOpen && OPEN_DEFAULT && !unshared) {
            // open the worksheet asynchronously after repaint
            IdeUtil.invokeAfterRepaint(new Runnable() {

                @Override
                public void run() {
                    WaitCursor waitCursor = Ide.getWaitCursor();
                    waitCursor.show();
                    try {
                        SqlEditor.openNewEditor(cName);
                    } finally {
                        waitCursor.hide();
                    }
                }
            });
        }
    }

    @Override
    public void connectionClosed(ConnectionEvent event) {
        // remove the DB from the worksheets using this connection
        String cName = event.getConnectionName();
        List<Editor> allEditors = EditorManager.getEditorManager().getAllEditors();
        for (int c = 0; c < allEditors.size(); c++) {
            if (allEditors.get(c) instanceof SqlEditor) {
                String editorConnName = ((SqlEditor) allEditors.get(c)).getConnectionName();
                if (editorConnName != null && editorConnName.equals(cName)) {
                    ((SqlEditor) allEditors.get(c)).setDb(null);
                }
            }
        }
    }
}
