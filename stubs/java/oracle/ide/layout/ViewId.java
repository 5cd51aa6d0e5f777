/* Stand-in for the host IDE's view identifier (oracle.ide.layout.ViewId). */
package oracle.ide.layout;

public class ViewId {
}
