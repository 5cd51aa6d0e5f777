/*
 * Keeps a single shared map of bind values, created lazily by getInstance. Every accessor is
 * synchronized on the instance, so calls from several threads run one at a time. put returns the
 * previous value for the key, or null.
 */
package oracle.dbtools.sqlworksheet.bindDialog;

import java.util.HashMap;

/**
 * Singleton store for bind variables.
 */
public class BindStore {
    private static BindStore _bindStore= null;
    private HashMap _bindings = new HashMap();
    
    protected BindStore() {
        // Exists only to defeat instantiation.
    }
     /**
      * Synchronized on the class, so two threads can't each create an instance.
      */
     public static synchronized BindStore getInstance(){
         if (_bindStore==null){
             _bindStore = new BindStore();
         }
            return _bindStore;   
     }

    public synchronized Object get(Object key) {
        return _bindings.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        return _bindings.put(key, value);
    }

    public synchronized void putAll(HashMap map) {
        _bindings.putAll(map);
    }
}
