/* Stand-in for the host IDE's window layout (oracle.ide.layout.Layout). */
package oracle.ide.layout;

public class Layout {
}
