/* Stand-in for the application core's query (oracle.dbtools.raptor.query.Query): its binds and their
   values by name. */
package oracle.dbtools.raptor.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private final List<Bind> _binds = new ArrayList<>();

    public void addBind(Bind bind) {
        _binds.add(bind);
    }

    public List<Bind> getBinds() {
        return _binds;
    }

    public Map<String, Object> getBindValues() {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Bind b : _binds)
            values.put(b.getName(), b.getValue());
        return values;
    }
}
