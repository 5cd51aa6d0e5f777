/* Stand-in for the Oracle library's TIMESTAMP value (oracle.sql.TIMESTAMP). */
package oracle.sql;

import java.sql.Timestamp;

public class TIMESTAMP {
    private final Timestamp _value;

    public TIMESTAMP(Timestamp value) {
        _value = value;
    }

    public Timestamp timestampValue() {
        return _value;
    }
}
