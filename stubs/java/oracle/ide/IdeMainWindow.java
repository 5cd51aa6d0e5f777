/* Stand-in for the host IDE's main window (oracle.ide.IdeMainWindow): a JFrame with the File, Edit, View,
   Tools and Actions (dynamic) menus, the editor tabs above the dock area, and a status line with the active
   editor's status cells. Opening a menu refreshes its actions through IdeAction.update. File > Open... opens
   a file through the registered worksheet opener; File > Print... prints the active view through its
   registered print factory. Closing it runs Ide.shutdown and exits. */
package oracle.ide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.ceditor.keymap.KeymapManager;
import oracle.ide.controller.DynamicMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.db.model.SqlNode;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.NodeFactory;
import oracle.ide.print.PrintManager;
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
        file.add(new AbstractAction("Open...") {
            public void actionPerformed(ActionEvent e) {
                openFile();
            }
        });
        file.add(new AbstractAction("Print...") {
            public void actionPerformed(ActionEvent e) {
                try {
                    PrintManager.getPrintManager().print(getLastActiveView());
                } catch (ReflectiveOperationException ex) {
                    JOptionPane.showMessageDialog(IdeMainWindow.this, ex.toString(), "Print", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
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
        whenOpened(actions, () -> {
            actions.removeAll();
            Context context = Context.newIdeContext();
            for (DynamicMenuListener l : dynamicMenuListeners) {
                for (JComponent c : l.gatherDynamicActions(context)) {
                    actions.add(c);
                }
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
        whenOpened(menu, () -> {
            for (Component c : menu.getMenuComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof IdeAction) {
                    ((IdeAction) ((JMenuItem) c).getAction()).update();
                }
            }
        });
        bar.add(menu);
        return menu;
    }

    private static void whenOpened(JMenu menu, Runnable work) {
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                work.run();
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /**
     * Asks for a file and opens it through the registered worksheet opener, on the active worksheet's
     * connection or else the first connection of the store.
     */
    private void openFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Open");
        if (RaptorDBAddin.getSqlOpener() == null || chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Object connection = Context.newIdeContext().getProperty("Connections.db_name");
        String[] names = Connections.getInstance().getConnNames();
        try {
            SqlNode node = (SqlNode) NodeFactory.findOrCreate(SqlNode.class, chooser.getSelectedFile().toURI().toURL());
            RaptorDBAddin.getSqlOpener().openNewEditor(node,
                connection != null ? connection.toString() : names.length > 0 ? names[0] : null);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.toString(), "Open", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void addDynamicMenuListener(DynamicMenuListener listener) {
        dynamicMenuListeners.add(listener);
    }

    /** The current editor. */
    public View getLastActiveView() {
        return EditorManager.getEditorManager().getCurrentEditor();
    }
}
