/* Stand-in for the host IDE (oracle.ide.Ide): command ids by name, the main window, menus, key bindings,
   settings and the start-up that reads the plug-in manifests (META-INF/extension.xml) and loads their addins.
   Manifest format (all elements optional and repeatable):
     <extension>
       <addin class="addin class"/>
       <action command="command name" bundle="bundle class" label="key" controller="controller class"/>
       <toolbar name="toolbar name"> <item command="command name"/> <separator/> ... </toolbar>
     </extension>
   A label key of digits is read with the bundle class's static getString(int), any other with the
   ResourceBundle of that name; '&' mnemonic marks are dropped. */
package oracle.ide;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oracle.ide.config.IdeSettings;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.controller.ToolbarManager;
import oracle.ide.controls.WaitCursor;
import oracle.ide.keyboard.KeyStrokeContextRegistry;

public final class Ide {
    private static final Map<String, Integer> CMD_IDS = new HashMap<>();
    private static final List<IdeListener> LISTENERS = new ArrayList<>();
    private static final KeyStrokeContextRegistry KEYS = new KeyStrokeContextRegistry();
    private static final IdeSettings SETTINGS = new IdeSettings();
    private static int nextCmdId = 100;
    private static IdeMainWindow mainWindow;
    private static boolean started;

    private Ide() {
    }

    public static synchronized int findOrCreateCmdID(String name) {
        return CMD_IDS.computeIfAbsent(name, n -> nextCmdId++);
    }

    public static int createCmdID(String name) {
        return findOrCreateCmdID(name);
    }

    public static synchronized IdeMainWindow getMainWindow() {
        if (mainWindow == null) {
            mainWindow = new IdeMainWindow();
        }
        return mainWindow;
    }

    public static Menubar getMenubar() {
        return (Menubar) getMainWindow().getJMenuBar();
    }

    /** The main window's status line. */
    public static JLabel getStatusBar() {
        return getMainWindow().status;
    }

    public static KeyStrokeContextRegistry getKeyStrokeContextRegistry() {
        return KEYS;
    }

    public static IdeSettings getSettings() {
        return SETTINGS;
    }

    public static WaitCursor getWaitCursor() {
        return new WaitCursor();
    }

    public static synchronized void addIdeListener(IdeListener listener) {
        LISTENERS.add(listener);
    }

    /**
     * Creates the main window, reads the manifests, loads their addins and fires addinsLoaded, then shows
     * the window unless args say not to. Runs once per JVM; later calls return at once.
     */
    public static void startup(IdeArgs args) {
        synchronized (Ide.class) {
            if (started) {
                return;
            }
            started = true;
        }
        Runnable start = () -> {
            try {
                IdeMainWindow window = getMainWindow();
                List<String> addins = new ArrayList<>();
                Enumeration<URL> manifests = Ide.class.getClassLoader().getResources("META-INF/extension.xml");
                while (manifests.hasMoreElements()) {
                    readManifest(manifests.nextElement(), addins);
                }
                AddinManager.getAddinManager().loadAddins(addins);
                oracle.dbtools.raptor.utils.Connections.getInstance().loadStore();
                fire(0);
                if (args.getCreateUI()) {
                    window.setVisible(true);
                }
            } catch (Exception e) {
                throw new IllegalStateException("start-up failed", e);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            start.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(start);
            } catch (Exception e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e);
            }
        }
    }

    /**
     * The exit sequence without the exit itself: fires mainWindowClosing and runs the ExitCommand shutdown
     * hooks; answers whether they let the host exit. The main window's close calls it, then exits.
     */
    public static boolean shutdown() {
        fire(2);
        return oracle.ide.cmd.ExitCommand.runShutdownHooks();
    }

    /** Fires addinsLoaded (0), mainWindowOpened (1) or mainWindowClosing (2). */
    static void fire(int what) {
        IdeEvent event = new IdeEvent(getMainWindow());
        List<IdeListener> listeners;
        synchronized (Ide.class) {
            listeners = new ArrayList<>(LISTENERS);
        }
        for (IdeListener l : listeners) {
            if (what == 0) {
                l.addinsLoaded(event);
            } else if (what == 1) {
                l.mainWindowOpened(event);
            } else {
                l.mainWindowClosing(event);
            }
        }
    }

    private static void readManifest(URL url, List<String> addins) throws Exception {
        Element root;
        try (InputStream in = url.openStream()) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        Map<String, Controller> controllers = new HashMap<>();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element)) {
                continue;
            }
            Element e = (Element) children.item(i);
            if (e.getTagName().equals("addin")) {
                addins.add(e.getAttribute("class"));
            } else if (e.getTagName().equals("action")) {
                IdeAction action = IdeAction.get(findOrCreateCmdID(e.getAttribute("command")), null,
                                                 label(e.getAttribute("bundle"), e.getAttribute("label")));
                String controller = e.getAttribute("controller");
                if (!controller.isEmpty()) {
                    if (!controllers.containsKey(controller)) {
                        controllers.put(controller, (Controller) Class.forName(controller)
                            .getDeclaredConstructor().newInstance());
                    }
                    action.addController(controllers.get(controller));
                }
            } else if (e.getTagName().equals("toolbar")) {
                List<String> items = new ArrayList<>();
                NodeList list = e.getChildNodes();
                for (int j = 0; j < list.getLength(); j++) {
                    Node n = list.item(j);
                    if (n instanceof Element) {
                        items.add(n.getNodeName().equals("separator") ? ToolbarManager.SEPARATOR
                            : ((Element) n).getAttribute("command"));
                    }
                }
                ToolbarManager.getToolbarManager().defineToolbar(e.getAttribute("name"), items);
            }
        }
    }

    private static String label(String bundle, String key) throws Exception {
        String text = key.matches("\\d+")
            ? (String) Class.forName(bundle).getMethod("getString", int.class).invoke(null, Integer.parseInt(key))
            : ResourceBundle.getBundle(bundle).getString(key);
        return text.replace("&", "");
    }
}
