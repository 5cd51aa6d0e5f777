/* Stand-in for the host IDE's node registry (oracle.ide.model.NodeFactory): one node per URL,
   a SqlNode for a ".sql" file. */
package oracle.ide.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.db.model.SqlNode;

/**
 * One cached Node per URL string: a SqlNode for a ".sql" path (any case), else a Node or the given
 * class.
 */
public class NodeFactory {
    private static final Map<String, Node> _nodes = new HashMap<>();

    public static synchronized Node findOrCreate(URL url) {
        return _nodes.computeIfAbsent(url.toString(),
                k -> url.getPath().toLowerCase().endsWith(".sql") ? new SqlNode(url) : new Node(url));
    }

    public static synchronized Node findOrCreate(Class nodeClass, URL url)
            throws IllegalAccessException, InstantiationException {
        Node node = _nodes.get(url.toString());
        if (node == null) {
            try {
                node = (Node) nodeClass.getConstructor(URL.class).newInstance(url);
            } catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e) {
                throw new InstantiationException(String.valueOf(e));
            }
            _nodes.put(url.toString(), node);
        }
        return node;
    }
}
