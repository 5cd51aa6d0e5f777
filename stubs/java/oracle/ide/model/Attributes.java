/* Stand-in for the host IDE's element attribute flags (oracle.ide.model.Attributes); nothing in this host
   reads the flags, so they are not kept. */
package oracle.ide.model;

public class Attributes {
    public Attributes(int bits) {
    }

    public void set(int bits) {
    }

    public void unset(int bits) {
    }
}
