/* Stand-in for the host IDE's main window (oracle.ide.IdeMainWindow): a JFrame with the File, Edit, View,
   Tools and Actions (dynamic) menus, the editor tabs above the dock area, and a status line with the active
   editor's status cells. Closing it runs Ide.shutdown and exits. */
package oracle.ide;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import oracle.ide.ceditor.keymap.KeymapManager;
import oracle.ide.controller.DynamicMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.view.StatusProvider;
import oracle.ide.view.View;

public class IdeMainWindow extends JFrame {
    public static final String ACTION_CATEGORY_TOOLS = "Tools";
    public static final String ACTION_CATEGORY_VIEW = "View";
    final JLabel status = new JLabel(" ");
    private final List<DynamicMenuListener> dynamicMenuListeners = new ArrayList<>();

    IdeMainWindow() {
        super("Worksheet Host");
        Menubar bar = new Menubar();
        setJMenuBar(bar);
        JMenu file = menu(bar, "File", 11, 12, 48);
        file.addSeparator();
        file.add(new AbstractAction("Exit") {
            public void actionPerformed(ActionEvent e) {
                dispatchEvent(new WindowEvent(IdeMainWindow.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        JMenu edit = menu(bar, "Edit", 17, 18, 19, 78, 20, 22);
        edit.addSeparator();
        for (String name : new String[] {"completion-insight", "smart-completion-insight", "toggle-java-comments",
                                         "block-indent", "block-outdent"}) {
            edit.add(KeymapManager.getInstance().getEditorKeyStrokes().lookupAction(name));
        }
        menu(bar, "View", 51);
        menu(bar, "Tools");
        JMenu actions = menu(bar, "Actions");
        actions.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                actions.removeAll();
                Context context = Context.newIdeContext();
                for (DynamicMenuListener l : dynamicMenuListeners) {
                    for (JComponent c : l.gatherDynamicActions(context)) {
                        actions.add(c);
                    }
                }
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, EditorManager.getEditorManager().getGUI(),
                                          DockStation.getDockStation().getGUI());
        split.setResizeWeight(0.7);
        getContentPane().add(split, BorderLayout.CENTER);
        JPanel statusLine = new JPanel(new BorderLayout());
        JPanel cells = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        statusLine.add(status, BorderLayout.CENTER);
        statusLine.add(cells, BorderLayout.EAST);
        getContentPane().add(statusLine, BorderLayout.SOUTH);
        EditorManager.getEditorManager().addEditorListener(new EditorListener() {
            public void editorOpened(Editor editor) {
            }

            public void editorActivated(Editor editor) {
                JComponent[] custom = editor instanceof StatusProvider
                    ? ((StatusProvider) editor).getCustomCells() : null;
                for (JComponent c : custom != null ? custom : new JComponent[0]) {
                    cells.add(c);
                }
                cells.revalidate();
            }

            public void editorDeactivated(Editor editor) {
                cells.removeAll();
                cells.repaint();
            }

            public void editorClosed(Editor editor) {
            }
        });
        setSize(1280, 800);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                split.setDividerLocation(0.7);
                Ide.fire(1);
            }

            public void windowClosing(WindowEvent e) {
                if (Ide.shutdown()) {
                    dispose();
                    System.exit(0);
                }
            }
        });
    }

    private static JMenu menu(Menubar bar, String name, int... cmdIds) {
        JMenu menu = new JMenu(name);
        for (int id : cmdIds) {
            menu.add(IdeAction.get(id));
        }
        bar.add(menu);
        return menu;
    }

    public void addDynamicMenuListener(DynamicMenuListener listener) {
        dynamicMenuListeners.add(listener);
    }

    /** The current editor. */
    public View getLastActiveView() {
        return EditorManager.getEditorManager().getCurrentEditor();
    }
}
