/* Stand-in for the application core's timestamp formatter (oracle.dbtools.raptor.nls.OraTIMESTAMPFormat):
   formats a timestamp with an Oracle format model (YYYY RRRR YY RR MONTH MON MM DD DAY DY HH24 HH12 HH MI
   SS FF AM PM; other characters and "quoted text" are copied). */
package oracle.dbtools.raptor.nls;

import java.text.SimpleDateFormat;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.TIMESTAMP;

public class OraTIMESTAMPFormat {
    private static final String[][] ELEMENTS = { { "YYYY", "yyyy" }, { "RRRR", "yyyy" }, { "YY", "yy" },
            { "RR", "yy" }, { "MONTH", "MMMM" }, { "MON", "MMM" }, { "MM", "MM" }, { "DD", "dd" },
            { "DAY", "EEEE" }, { "DY", "EEE" }, { "HH24", "HH" }, { "HH12", "hh" }, { "HH", "hh" },
            { "MI", "mm" }, { "SS", "ss" }, { "FF", "SSS" }, { "AM", "a" }, { "PM", "a" } };
    private final SimpleDateFormat _format;

    public OraTIMESTAMPFormat(String model, OraLocaleInfo locale) {
        StringBuilder pattern = new StringBuilder();
        int i = 0;
        next: while (i < model.length()) {
            if (model.charAt(i) == '"') {
                int end = model.indexOf('"', i + 1);
                end = end < 0 ? model.length() : end;
                pattern.append('\'').append(model, i + 1, end).append('\'');
                i = end + 1;
                continue;
            }
            for (String[] e : ELEMENTS) {
                if (model.regionMatches(true, i, e[0], 0, e[0].length())) {
                    pattern.append(e[1]);
                    i += e[0].length();
                    continue next;
                }
            }
            char c = model.charAt(i++);
            pattern.append(Character.isLetter(c) ? "'" + c + "'" : c == '\'' ? "''" : String.valueOf(c));
        }
        _format = new SimpleDateFormat(pattern.toString(), locale.getLocale());
    }

    public String format(TIMESTAMP ts) {
        return _format.format(ts.timestampValue());
    }
}
