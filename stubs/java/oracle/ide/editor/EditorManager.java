/* Stand-in for the host IDE's editor manager (oracle.ide.editor.EditorManager): opens the registered addin's
   editor for a node as a tab of the main window, tracks the current editor, fires editor events, closes
   editors (command 48 or the tab's close button) and shows the editors' context menu on a right-click. */
package oracle.ide.editor;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;

public class EditorManager implements Controller {
    private static EditorManager instance;
    private final JTabbedPane tabs = new JTabbedPane();
    private final Map<Editor, Component> guis = new LinkedHashMap<>();
    private final Map<Editor, JLabel> titles = new HashMap<>();
    private final Map<Class<?>, EditorAddin> addins = new LinkedHashMap<>();
    private final List<EditorListener> listeners = new ArrayList<>();
    private final ContextMenu contextMenu = new ContextMenu();
    private Editor current;

    public static synchronized EditorManager getEditorManager() {
        if (instance == null) {
            instance = new EditorManager();
        }
        return instance;
    }

    private EditorManager() {
        IdeAction.get(48).addController(this);
        tabs.addChangeListener(e -> activate(editorOf(tabs.getSelectedComponent())));
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> showContextMenu((MouseEvent) e),
                                                        AWTEvent.MOUSE_EVENT_MASK);
    }

    /** The editor tabs, placed in the main window. */
    public JComponent getGUI() {
        return tabs;
    }

    public void registerDynamic(EditorAddin addin) {
    }

    public void register(EditorAddin addin, Class[] classes) {
        for (Class<?> c : classes) {
            addins.put(c, addin);
        }
    }

    public Editor openEditor(OpenEditorOptions options) throws Exception {
        Context context = options.getContext();
        Element element = context.getElement();
        for (Editor e : guis.keySet()) {
            if (e.getContext().getElement() == element) {
                tabs.setSelectedComponent(guis.get(e));
                return e;
            }
        }
        EditorAddin addin = null;
        for (Map.Entry<Class<?>, EditorAddin> entry : addins.entrySet()) {
            if (entry.getKey().isInstance(element)) {
                addin = entry.getValue();
            }
        }
        final Editor editor = (Editor) addin.getEditorClass().getDeclaredConstructor().newInstance();
        Context editorContext = new Context(context);
        editorContext.setView(editor);
        editor.setContext(editorContext);
        editor.open();
        Component gui = editor.getGUI();
        guis.put(editor, gui);
        JLabel title = new JLabel();
        titles.put(editor, title);
        JButton close = new JButton("x");
        close.setBorder(null);
        close.setContentAreaFilled(false);
        close.addActionListener(e -> closeEditor(editor));
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        header.setOpaque(false);
        header.add(title);
        header.add(close);
        tabs.addTab(null, gui);
        tabs.setTabComponentAt(tabs.indexOfComponent(gui), header);
        refreshTitle(editor);
        Node node = context.getNode();
        if (node != null) {
            node.attach(new Observer() {
                public void update(Object observed, UpdateMessage message) {
                    if (message.getMessageID() == UpdateMessage.OBJECT_RENAMED) {
                        refreshTitle(editor);
                    }
                }
            });
        }
        for (EditorListener l : new ArrayList<>(listeners)) {
            l.editorOpened(editor);
        }
        tabs.setSelectedComponent(gui);
        return editor;
    }

    private void refreshTitle(Editor editor) {
        JLabel title = titles.get(editor);
        if (title != null) {
            Node node = editor.getContext().getNode();
            title.setText(node != null ? node.getShortLabel() : editor.getTitleLabel());
            if (editor == current) {
                Ide.getMainWindow().setTitle(editor.getTitleLabel());
            }
        }
    }

    /** Closes an editor as its tab's close button or command 48 do: Editor.close, then the tab. */
    void closeEditor(Editor editor) {
        editor.close();
        if (guis.containsKey(editor)) {
            closeEditors(List.of(editor));
        }
    }

    /** Removes the editors' tabs, fires editorClosed and closes their nodes; does not call Editor.close. */
    public void closeEditors(List<? extends Editor> editors) {
        for (Editor editor : new ArrayList<>(editors)) {
            Component gui = guis.remove(editor);
            if (gui != null) {
                titles.remove(editor);
                if (editor == current) {
                    activate(null);
                }
                tabs.remove(gui);
                for (EditorListener l : new ArrayList<>(listeners)) {
                    l.editorClosed(editor);
                }
                closeNode(editor.getContext().getNode());
            }
        }
    }

    /** The host closes an editor's node with its last editor. */
    private static void closeNode(Node node) {
        try {
            if (node != null) {
                node.close();
            }
        } catch (Exception e) {
            java.util.logging.Logger.getLogger(EditorManager.class.getName()).log(java.util.logging.Level.WARNING, "close", e);
        }
    }

    public List<Editor> getAllEditors() {
        return new ArrayList<>(guis.keySet());
    }

    public Editor getCurrentEditor() {
        return current;
    }

    public List<EditorInfo> getEditorsInfo() {
        List<EditorInfo> infos = new ArrayList<>();
        for (Editor e : guis.keySet()) {
            infos.add(new EditorInfo(e));
        }
        return infos;
    }

    public void activateEditor(EditorInfo info) {
        Component gui = guis.get(info._getEditor());
        if (gui != null) {
            tabs.setSelectedComponent(gui);
        }
    }

    public void addEditorListener(EditorListener listener) {
        listeners.add(listener);
    }

    public ContextMenu getContextMenu() {
        return contextMenu;
    }

    public boolean handleEvent(IdeAction action, Context context) {
        if (action.getCommandId() == 48 && context.getView() instanceof Editor
            && guis.containsKey(context.getView())) {
            closeEditor((Editor) context.getView());
            return true;
        }
        return false;
    }

    public boolean update(IdeAction action, Context context) {
        return false;
    }

    private Editor editorOf(Component gui) {
        for (Map.Entry<Editor, Component> e : guis.entrySet()) {
            if (e.getValue() == gui) {
                return e.getKey();
            }
        }
        return null;
    }

    private void activate(Editor editor) {
        if (editor == current) {
            return;
        }
        Editor old = current;
        current = editor;
        for (EditorListener l : new ArrayList<>(listeners)) {
            if (old != null) {
                l.editorDeactivated(old);
            }
            if (editor != null) {
                l.editorActivated(editor);
            }
        }
        if (editor != null) {
            Ide.getMainWindow().setTitle(editor.getTitleLabel());
        }
    }

    private void showContextMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        for (Map.Entry<Editor, Component> entry : guis.entrySet()) {
            if (SwingUtilities.isDescendingFrom(e.getComponent(), entry.getValue())) {
                Editor editor = entry.getKey();
                SwingUtilities.invokeLater(() -> {
                    // a component that showed its own popup for this click keeps it
                    if (MenuSelectionManager.defaultManager().getSelectedPath().length == 0) {
                        contextMenu.show(editor.getContext(e));
                    }
                });
                return;
            }
        }
    }
}
