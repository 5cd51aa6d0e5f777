/* Stand-in for the host IDE's node listener (oracle.ide.model.NodeListener): empty handlers to override. */
package oracle.ide.model;

public class NodeListener {
    public void nodeOpened(NodeEvent event) {
    }

    public void nodeWillClose(NodeEvent event) {
    }

    public void nodeDirtyStateChanged(NodeEvent event, boolean dirty) {
    }
}
