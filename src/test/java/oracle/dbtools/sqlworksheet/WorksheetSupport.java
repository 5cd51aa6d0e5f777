package oracle.dbtools.sqlworksheet;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.sqlworksheet.sqlview.SqlEditor;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.editor.EditorManager;

/**
 * Drives the worksheet as the host does: starts the stand-in host once (window hidden), opens worksheets
 * on the sample connection HR, fires actions with a worksheet's Context and waits for the work to end.
 */
public final class WorksheetSupport {
    private static boolean started;

    private WorksheetSupport() {
    }

    public static synchronized void startHost() {
        if (!started) {
            IdeArgs args = new IdeArgs();
            args.setCreateUI(false);
            Ide.startup(args);
            started = true;
        }
    }

    public interface EdtWork {
        void run() throws Exception;
    }

    public static void onEdt(EdtWork work) {
        onEdt(() -> {
            work.run();
            return null;
        });
    }

    public static <T> T onEdt(Callable<T> work) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        Runnable r = () -> {
            try {
                result.set(work.call());
            } catch (Throwable t) {
                error.set(t);
            }
        };
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                SwingUtilities.invokeAndWait(r);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (error.get() != null) {
            throw new IllegalStateException(error.get());
        }
        return result.get();
    }

    /** Opens a new worksheet on HR, as SqlEditorWizard and the connection drop-down do. */
    public static SqlEditor openWorksheet() {
        startHost();
        SqlEditor editor = onEdt(() -> SqlEditor.openNewEditor("HR"));
        waitFor(() -> editor.getDatabase() != null && editor.getConnection() != null, "worksheet connected");
        return editor;
    }

    /** Closes the worksheet's tab as the host does (command 48). */
    public static void closeWorksheet(SqlEditor editor) {
        waitIdle(editor);
        perform(editor, 48);
    }

    /** Puts the statement into the worksheet, runs it with Execute Statement (caret on its first line) and waits. */
    public static void execute(SqlEditor editor, String sql) {
        onEdt(() -> {
            editor.setText(sql);
            editor.getView().getSQLEditorPane().setCaretPosition(0);
        });
        perform(editor, "SQL_ExecSql_Command");
        waitIdle(editor);
    }

    /** Fires the named command as a local action of the worksheet, the way its toolbar and menus do. */
    public static void perform(SqlEditor editor, String command) {
        perform(editor, Ide.findOrCreateCmdID(command));
    }

    public static void perform(SqlEditor editor, int cmdId) {
        onEdt(() -> IdeAction.get(cmdId).newLocalAction(editor)
            .actionPerformed(new ActionEvent(editor.getGUI(), ActionEvent.ACTION_PERFORMED, null)));
    }

    /** Waits until the worksheet runs nothing and the event queue has caught up. */
    public static void waitIdle(SqlEditor editor) {
        pause(200);
        waitFor(() -> !isRunning(editor), "statement finished");
        pause(200);
        onEdt(() -> {
        });
    }

    /** SqlEditor.isExecuteInProgress, which the worksheet keeps to its package. */
    public static boolean isRunning(SqlEditor editor) {
        try {
            java.lang.reflect.Method m = SqlEditor.class.getDeclaredMethod("isExecuteInProgress");
            m.setAccessible(true);
            return (Boolean) m.invoke(editor);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            pause(50);
        }
    }

    /** Waits until no thread of the given name (a worksheet's named worker) is alive. */
    public static void waitForThreadsEnd(String name) {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> name.equals(t.getName())), "thread " + name + " ended");
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the work on the event thread from another thread, since it blocks on a modal dialog, and returns that dialog. */
    public static Dialog modal(EdtWork work) {
        new Thread(() -> onEdt(work)).start();
        return awaitDialog();
    }

    /** The visible dialog that shows up within the wait, or a failure. */
    public static Dialog awaitDialog() {
        return awaitDialog("");
    }

    /** The visible dialog with titlePart in its title that shows up within the wait, or a failure. */
    public static Dialog awaitDialog(String titlePart) {
        AtomicReference<Dialog> found = new AtomicReference<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && String.valueOf(((Dialog) w).getTitle()).contains(titlePart)) {
                    found.set((Dialog) w);
                    return true;
                }
            }
            return false;
        }, "dialog " + titlePart);
        return found.get();
    }

    /** The status line's text while the worksheet is the current editor, else the worksheet's own status message. */
    public static String status(SqlEditor editor) {
        return onEdt(() -> EditorManager.getEditorManager().getCurrentEditor() == editor ? Ide.getStatusBar().getText() : editor.getStatusMessage());
    }

    /** Clicks the dialog's button with the given text (OK, Cancel, Yes, ...) on the event thread. */
    public static void click(Container root, String text) {
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
        if (button == null) {
            fail("no button " + text);
        }
        SwingUtilities.invokeLater(button::doClick);
    }

    /** The main window's menu item with the given text, or null. */
    public static JMenuItem menuItem(String menu, String text) {
        JMenu m = MenuManager.getJMenu(menu);
        for (int i = 0; i < m.getItemCount(); i++) {
            if (m.getItem(i) != null && text.equals(m.getItem(i).getText())) {
                return m.getItem(i);
            }
        }
        return null;
    }

    public static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T inner = find((Container) c, type, test);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
