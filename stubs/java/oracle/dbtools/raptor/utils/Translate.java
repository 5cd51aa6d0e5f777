/* Stand-in for the application core's text translation (oracle.dbtools.raptor.utils.Translate):
   texts are already in their final language, so they come back unchanged. */
package oracle.dbtools.raptor.utils;

public class Translate {
    public static String translate(String s) {
        return s;
    }
}
