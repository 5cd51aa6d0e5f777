/* Stand-in for the application core's file system helper for database URLs
   (oracle.dbtools.raptor.navigator.net.DBURLFileSystemHelper). */
package oracle.dbtools.raptor.navigator.net;

import oracle.ide.net.URLFileSystemHelper;

public class DBURLFileSystemHelper extends URLFileSystemHelper {
}
