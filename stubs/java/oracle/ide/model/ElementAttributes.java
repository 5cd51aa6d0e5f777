/* Stand-in for the host IDE's element attribute constants (oracle.ide.model.ElementAttributes). */
package oracle.ide.model;

public class ElementAttributes extends Attributes {
    public static final int CLOSEABLE = 1;
    public static final int SAVEABLE = 2;
    public static final int SAVEABLE_AS = 4;
    public static final int RENAMEABLE = 8;

    public ElementAttributes(int bits) {
        super(bits);
    }
}
