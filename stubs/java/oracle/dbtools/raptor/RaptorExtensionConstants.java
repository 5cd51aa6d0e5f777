/* Stand-in for the application core's product constants (oracle.dbtools.raptor.RaptorExtensionConstants):
   the worksheet runs in the stand-alone host. */
package oracle.dbtools.raptor;

public class RaptorExtensionConstants {
    public static boolean isStandAlone() {
        return true;
    }
}
