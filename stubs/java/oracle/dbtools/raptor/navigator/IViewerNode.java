/* Stand-in for the application core's object-viewer node (oracle.dbtools.raptor.navigator.IViewerNode):
   the node it shows. */
package oracle.dbtools.raptor.navigator;

import oracle.ide.model.Node;

public interface IViewerNode {
    Node getBaseNode();
}
