/* Stand-in for the host IDE's per-client settings (oracle.ide.config.ClientSetting): its "DBConfig" data is
   the application's DBConfig. */
package oracle.ide.config;

import oracle.dbtools.raptor.config.DBConfig;

public class ClientSetting {
    private static final ClientSetting INSTANCE = new ClientSetting();

    public static ClientSetting findOrCreate(String name) {
        return INSTANCE;
    }

    public Object getData(String key) {
        return "DBConfig".equals(key) ? DBConfig.getInstance() : null;
    }
}
