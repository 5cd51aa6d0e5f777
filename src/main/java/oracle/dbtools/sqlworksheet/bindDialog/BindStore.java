package oracle.dbtools.sqlworksheet.bindDialog;

import java.util.HashMap;

/**
 * Singleton store for bind variables.
 */
public class BindStore {
    private static BindStore _bindStore= null;
    private HashMap localHashMap = new HashMap();
    
    protected BindStore() {
        // Exists only to defeat instantiation.
    }
     public static synchronized BindStore getInstance(){
         if (_bindStore==null){
             _bindStore = new BindStore();
         }
            return _bindStore;   
     }

    public synchronized Object get(Object key) {
        return localHashMap.get(key);
    }

    public synchronized Object put(Object key, Object _object) {
        return localHashMap.put(key, _object);
    }

    public synchronized void putAll(HashMap localHashMap) {
        this.localHashMap.putAll(localHashMap);
    }
}
