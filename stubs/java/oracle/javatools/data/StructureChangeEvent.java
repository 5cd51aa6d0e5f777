/* Stand-in for the host's settings change event (oracle.javatools.data.StructureChangeEvent): the changes made. */
package oracle.javatools.data;

import java.util.EventObject;

public class StructureChangeEvent extends EventObject {
    private final ChangeInfo[] _details;

    public StructureChangeEvent(Object source, ChangeInfo[] details) {
        super(source);
        _details = details;
    }

    public ChangeInfo[] getChangeDetails() {
        return _details;
    }
}
