/* Stand-in for the host's settings change detail (oracle.javatools.data.ChangeInfo): the changed property's name. */
package oracle.javatools.data;

public class ChangeInfo {
    private final String _name;

    public ChangeInfo(String propertyLocalName) {
        _name = propertyLocalName;
    }

    public String getPropertyLocalName() {
        return _name;
    }
}
