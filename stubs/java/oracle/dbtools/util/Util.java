/* Stand-in for the application core's small helpers (oracle.dbtools.util.Util): the editor's
   newline and reading a whole stream as text. */
package oracle.dbtools.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Util {
    public static String getIdeNewLineChar() {
        return "\n";
    }

    public static String readFile(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
