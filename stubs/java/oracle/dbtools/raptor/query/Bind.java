/* Stand-in for the application core's bind variable (oracle.dbtools.raptor.query.Bind): its name,
   default and the value entered for it. */
package oracle.dbtools.raptor.query;

public class Bind {
    private final String _name;
    private final String _default;
    private Object _value;

    public Bind(String name, String type, String prompt, String defaultValue, String description) {
        _name = name;
        _default = defaultValue;
        _value = defaultValue;
    }

    public String getName() {
        return _name;
    }

    public String getDefault() {
        return _default;
    }

    public Object getValue() {
        return _value;
    }

    public void setValue(Object value) {
        _value = value;
    }
}
