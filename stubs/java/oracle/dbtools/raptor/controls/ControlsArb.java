/* Stand-in for the application core's controls texts (oracle.dbtools.raptor.controls.ControlsArb):
   the labels at the indexes the worksheet uses. */
package oracle.dbtools.raptor.controls;

public class ControlsArb {
    public static String getString(int key) {
        switch (key) {
        case 6: return "Connection:";
        case 13: return "Select Connection";
        default: return "";
        }
    }
}
