/* Stand-in for the host's version number (oracle.javatools.util.Version): dotted numbers, compared part by part. */
package oracle.javatools.util;

public class Version implements Comparable<Version> {
    private final int[] _parts;

    public Version(String version) {
        String[] s = version.trim().split("\\.");
        _parts = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            String digits = s[i].replaceAll("\\D.*", "");
            _parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }
    }

    public int[] toIntArray() {
        return _parts.clone();
    }

    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(_parts.length, other._parts.length); i++) {
            int a = i < _parts.length ? _parts[i] : 0;
            int b = i < other._parts.length ? other._parts[i] : 0;
            if (a != b)
                return a < b ? -1 : 1;
        }
        return 0;
    }
}
