/* Stand-in for the application core's addin (oracle.dbtools.raptor.RaptorDBAddin): takes the worksheet
   opener; nothing here opens worksheets through it. */
package oracle.dbtools.raptor;

public class RaptorDBAddin {
    public static void registerSqlOpener(ISQLEditor opener) {
    }
}
