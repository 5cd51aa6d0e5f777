/* Stand-in for the application core's text translation (oracle.dbtools.util.Translate): texts are
   already in their final language, so they come back unchanged. */
package oracle.dbtools.util;

public class Translate {
    public static String translate(String s) {
        return s;
    }
}
