/* Stand-in for the application core's database preferences (oracle.dbtools.raptor.config.DBConfig):
   the keys listed below are on by default, every other key off (null as a string); DBConfig.properties in
   the user directory, read once at start, overrides them, so no change is ever told; the NLS defaults. */
package oracle.dbtools.raptor.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import oracle.dbtools.util.Resource;
import oracle.javatools.data.StructureChangeListener;

public class DBConfig {
    private static final DBConfig INSTANCE = new DBConfig();
    private final Properties _values = new Properties();

    private DBConfig() {
        for (String key : new String[] { "WORKSHEETOPEN", "EXPL_OBJECT_NAME", "EXPL_OPTIONS", "EXPL_COST",
                "EXPL_CARDINALITY", "EXPL_PREDICATES", "AUTO_OBJECT_NAME", "AUTO_OPTIONS", "AUTO_COST",
                "AUTO_CARDINALITY", "AUTO_PREDICATES", "LAST_OUTPUT_ROWS", "LAST_CR_BUFFER_GETS",
                "LAST_ELAPSED_TIME", "LAST_STARTS", "V$MYSTAT" })
            _values.setProperty(key, "true");
        File file = new File(Resource.raptorUser, "DBConfig.properties");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                _values.load(in);
            } catch (IOException e) {
                // keep the defaults
            }
        }
    }

    public static DBConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(_values.getProperty(key));
    }

    public String getString(String key) {
        return _values.getProperty(key);
    }

    public Map<String, String> getNLSMap() {
        return Map.of("NLS_LANGUAGE", "AMERICAN", "NLS_TERRITORY", "AMERICA",
                "NLS_TS_FORM", "DD-MON-RR HH.MI.SSXFF AM");
    }

    public void addStructureChangeListener(StructureChangeListener listener) {
    }

    public void removeStructureChangeListener(StructureChangeListener listener) {
    }
}
