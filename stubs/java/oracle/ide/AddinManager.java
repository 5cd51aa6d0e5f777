/* Stand-in for the host IDE's addin manager (oracle.ide.AddinManager): instantiates the manifest's addins,
   keeps them for getAddin, then runs initialize() and install() on each. */
package oracle.ide;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.editor.EditorAddin;

public class AddinManager {
    private static final AddinManager INSTANCE = new AddinManager();
    private final Map<Class<?>, Object> addins = new LinkedHashMap<>();

    public static AddinManager getAddinManager() {
        return INSTANCE;
    }

    public Object getAddin(Class<?> cls) {
        return addins.get(cls);
    }

    void loadAddins(List<String> classNames) throws Exception {
        for (String name : classNames) {
            Class<?> cls = Class.forName(name);
            addins.put(cls, cls.getDeclaredConstructor().newInstance());
        }
        for (Object a : addins.values()) {
            ((EditorAddin) a).initialize();
        }
        for (Object a : addins.values()) {
            ((EditorAddin) a).install();
        }
    }
}
