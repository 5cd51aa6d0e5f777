/* Stand-in for the host IDE's accelerator registry (oracle.ide.keyboard.KeyStrokeContextRegistry): reads
   accelerator files (<accelerators><accelerator key="ctrl ENTER" action="command name"/></accelerators>,
   keys in KeyStroke.getKeyStroke form) and binds their keys in the main window: a key clicks the menu bar's
   item of its command's action when there is one, else performs the action for the active view. */
package oracle.ide.keyboard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;

public class KeyStrokeContextRegistry {
    private final Map<String, KeyStrokeContext> contexts = new HashMap<>();

    public void addAcceleratorDefinitionFile(ClassLoader loader, String path) {
        KeyStrokeContext context = new KeyStrokeContext();
        try (InputStream in = loader.getResourceAsStream(path)) {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("accelerator");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                context.bindings.put(KeyStroke.getKeyStroke(e.getAttribute("key")), e.getAttribute("action"));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read accelerator file " + path, e);
        }
        contexts.put(path, context);
        JRootPane root = Ide.getMainWindow().getRootPane();
        for (Map.Entry<KeyStroke, String> b : context.bindings.entrySet()) {
            final String command = b.getValue();
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(b.getKey(), command);
            IdeAction action = IdeAction.get(Ide.findOrCreateCmdID(command));
            action.putValue(Action.ACCELERATOR_KEY, b.getKey());
            root.getActionMap().put(command, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    JMenuItem item = menuItem(action);
                    if (item != null) {
                        item.doClick(0);
                    } else {
                        action.actionPerformed(e);
                    }
                }
            });
        }
    }

    private static JMenuItem menuItem(IdeAction action) {
        Menubar bar = Ide.getMenubar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (Component c : bar.getMenu(i).getMenuComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == action) {
                    return (JMenuItem) c;
                }
            }
        }
        return null;
    }

    public KeyStrokeContext getContext(String path) {
        return contexts.get(path);
    }
}
