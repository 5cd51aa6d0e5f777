/* Stand-in for the host's small value helpers (oracle.javatools.util.ModelUtil). */
package oracle.javatools.util;

import java.util.Objects;

public class ModelUtil {
    public static boolean hasLength(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean areDifferent(Object a, Object b) {
        return !Objects.equals(a, b);
    }
}
