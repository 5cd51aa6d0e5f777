/* Stand-in for the application core's connection texts (oracle.dbtools.raptor.ConnectionArb): the
   labels at the indexes the worksheet uses. */
package oracle.dbtools.raptor;

public class ConnectionArb {
    public static String getString(int key) {
        switch (key) {
        case 0: return "Database";
        case 29: return "Open SQL &Worksheet";
        case 30: return "Connection:";
        case 31: return "Select Connection";
        case 35: return "Executing...";
        case 36: return "No SQL statement found";
        default: return "";
        }
    }
}
