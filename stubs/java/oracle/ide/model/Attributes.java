/* Stand-in for the host IDE's element attribute flags (oracle.ide.model.Attributes): a set of bits. */
package oracle.ide.model;

public class Attributes {
    private int _bits;

    public Attributes(int bits) {
        _bits = bits;
    }

    public void set(int bits) {
        _bits |= bits;
    }

    public void unset(int bits) {
        _bits &= ~bits;
    }
}
