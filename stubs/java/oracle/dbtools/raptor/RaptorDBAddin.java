/* Stand-in for the application core's addin (oracle.dbtools.raptor.RaptorDBAddin): keeps the registered
   worksheet opener, which the host's File > Open... opens files through. */
package oracle.dbtools.raptor;

public class RaptorDBAddin {
    private static ISQLEditor _sqlOpener;

    public static void registerSqlOpener(ISQLEditor opener) {
        _sqlOpener = opener;
    }

    public static ISQLEditor getSqlOpener() {
        return _sqlOpener;
    }
}
