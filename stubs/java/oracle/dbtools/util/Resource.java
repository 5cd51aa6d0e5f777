/* Stand-in for the application core's resource locations (oracle.dbtools.util.Resource): the user
   directory from -Dsqlworksheet.user.dir (default ${user.home}/.sqlworksheet) and its tmp directory,
   both created when missing. */
package oracle.dbtools.util;

import java.io.File;

public class Resource {
    public static final File raptorUser = dir(System.getProperty("sqlworksheet.user.dir",
            System.getProperty("user.home") + File.separator + ".sqlworksheet"));
    public static final File raptorUserTmp = dir(raptorUser.getPath() + File.separator + "tmp");

    private static File dir(String path) {
        File f = new File(path);
        f.mkdirs();
        return f;
    }
}
