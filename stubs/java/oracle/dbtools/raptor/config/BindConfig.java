/* Stand-in for the application core's remembered bind values (oracle.dbtools.raptor.config.BindConfig):
   the last value per bind name, kept in BindConfig.properties in the user directory. */
package oracle.dbtools.raptor.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import oracle.dbtools.util.Resource;

public class BindConfig {
    private static final BindConfig INSTANCE = new BindConfig();
    private final File _file = new File(Resource.raptorUser, "BindConfig.properties");
    private final Properties _values = new Properties();

    private BindConfig() {
        if (_file.exists()) {
            try (InputStream in = new FileInputStream(_file)) {
                _values.load(in);
            } catch (IOException e) {
                // start without remembered values
            }
        }
    }

    public static BindConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getString(String name) {
        return _values.getProperty(name);
    }

    public synchronized void setString(String name, String value) {
        if (value == null)
            _values.remove(name);
        else
            _values.setProperty(name, value);
        try (OutputStream out = new FileOutputStream(_file)) {
            _values.store(out, null);
        } catch (IOException e) {
            // remembered for this session only
        }
    }
}
