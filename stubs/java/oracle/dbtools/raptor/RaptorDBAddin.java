/* Stand-in for the application core's addin (oracle.dbtools.raptor.RaptorDBAddin): holds the
   registered worksheet opener. */
package oracle.dbtools.raptor;

public class RaptorDBAddin {
    private static ISQLEditor _sqlOpener;

    public static void registerSqlOpener(ISQLEditor opener) {
        _sqlOpener = opener;
    }
}
