/* Stand-in for the application core's script parser (oracle.dbtools.raptor.scriptrunner.ScriptParser):
 * splits worksheet text into SQLCommands. A SQL statement ends with ';' at the end of a line or a '/' line;
 * a PL/SQL block only with a '/' line or the end of the text; a script-runner command is one line;
 * comment-only lines make a comment command ("22"). */
package oracle.dbtools.raptor.scriptrunner;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptParser {
    private static final Pattern WORDS = Pattern.compile("^[\\s(]*(@|\\w+)\\s*(\\w*)\\s*(\\w*)\\s*(\\w*)\\s*(\\w*)");
    private final String text;
    private final List<SQLCommand> commands = new ArrayList<>();
    private boolean inStr;
    private boolean inCmt;
    private boolean hasCode;

    public ScriptParser(String sql) {
        text = sql == null ? "" : sql;
    }

    public ScriptParser(String sql, Connection conn) {
        this(sql);
    }

    /** Lower-cases and removes all white space. */
    public String stripLine(String sql) {
        return sql.toLowerCase(Locale.ROOT).replaceAll("\\s+", "");
    }

    public SQLCommand[] getSqlStatements() {
        return commands.toArray(new SQLCommand[0]);
    }

    public void parse() {
        commands.clear();
        String[] lines = text.split("\r?\n", -1);
        int i = 0;
        while (i < lines.length) {
            String t = lines[i].trim();
            inStr = false;
            if (t.isEmpty() || t.equals("/")) {
                i++;
                continue;
            }
            int s = i;
            if (commentLine(lines[i])) {
                while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty() && commentLine(lines[i + 1])) {
                    i++;
                }
                add("22", join(lines, s, i + 1), lines, s, i + 1);
                i++;
                continue;
            }
            inCmt = false;
            Matcher m = WORDS.matcher(t.replaceFirst("^(/\\*.*?\\*/\\s*)+", "").toUpperCase(Locale.ROOT));
            boolean found = m.find();
            String[] w = new String[5];
            for (int k = 0; k < 5; k++) {
                w[k] = found ? m.group(k + 1) : "";
            }
            String oneLine = oneLineId(w);
            if (oneLine != null) {
                String sql = oneLine == "73" || !t.endsWith(";") ? t : t.substring(0, t.length() - 1).trim(); //NOSONAR
                add(oneLine, sql, lines, s, s + 1);
                i++;
            } else if (isBlock(w)) {
                int e = s + 1;
                while (e < lines.length && !lines[e].trim().equals("/")) {
                    e++;
                }
                String sql = join(lines, s, e).trim();
                add(w[0].equals("CREATE") ? "26" : "92", sql, lines, s, e < lines.length ? e + 1 : lastCode(lines, e));
                i = e + 1;
            } else {
                int e = s;
                String sql = null;
                for (; e < lines.length; e++) {
                    if (e > s && !inStr && !inCmt && lines[e].trim().equals("/")) {
                        sql = join(lines, s, e);
                        break;
                    }
                    int semi = scan(lines[e]);
                    if (semi >= 0) {
                        sql = join(lines, s, e) + (e > s ? "\n" : "") + lines[e].substring(0, semi);
                        break;
                    }
                }
                if (sql == null) {
                    sql = join(lines, s, e);
                }
                add(sqlId(w[0]), sql.trim(), lines, s, e < lines.length ? e + 1 : lastCode(lines, e));
                i = e + 1;
            }
        }
    }

    private void add(String id, String sql, String[] lines, int start, int end) {
        commands.add(new SQLCommand(id, sql, join(lines, start, end), start, end));
    }

    private static String join(String[] lines, int from, int to) {
        return String.join("\n", java.util.Arrays.asList(lines).subList(from, Math.max(from, to)));
    }

    /** One past the last non-blank line before end. */
    private static int lastCode(String[] lines, int end) {
        while (end > 0 && lines[end - 1].trim().isEmpty()) {
            end--;
        }
        return end;
    }

    /** True when the line holds only comments (the comment state carries on to the next line). */
    private boolean commentLine(String line) {
        boolean cmt = inCmt;
        scan(line);
        if (hasCode) {
            inCmt = cmt;
            inStr = false;
        }
        return !hasCode;
    }

    /** Scans a line for strings and comments; returns the index of a ';' that ends the line's code, or -1. */
    private int scan(String s) {
        int semi = -1;
        hasCode = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            char n = i + 1 < s.length() ? s.charAt(i + 1) : 0;
            if (inCmt) {
                if (c == '*' && n == '/') {
                    inCmt = false;
                    i++;
                }
            } else if (inStr) {
                inStr = c != '\'';
            } else if (c == '-' && n == '-') {
                break;
            } else if (c == '/' && n == '*') {
                inCmt = true;
                i++;
            } else if (!Character.isWhitespace(c)) {
                hasCode = true;
                inStr = c == '\'';
                semi = c == ';' ? i : -1;
            }
        }
        return inStr ? -1 : semi;
    }

    private static String oneLineId(String[] w) {
        switch (w[0]) {
        case "SET":
            return w[1].equals("TRANSACTION") || w[1].startsWith("CONSTRAINT") || w[1].equals("ROLE") ? null : "20";
        case "DEFINE":
        case "DEF":
            return "29";
        case "PROMPT":
            return "73";
        case "EXEC":
        case "EXECUTE":
            return "87";
        case "DESC":
        case "DESCRIBE":
            return "24";
        case "@":
        case "START":
            return "25";
        default:
            return null;
        }
    }

    private static boolean isBlock(String[] w) {
        if (w[0].equals("BEGIN") || w[0].equals("DECLARE")) {
            return true;
        }
        if (!w[0].equals("CREATE")) {
            return false;
        }
        for (int k = 1; k < w.length; k++) {
            switch (w[k]) {
            case "OR": case "REPLACE": case "EDITIONABLE": case "NONEDITIONABLE":
                continue;
            case "PROCEDURE": case "FUNCTION": case "PACKAGE": case "TRIGGER": case "TYPE":
                return true;
            default:
                return false;
            }
        }
        return false;
    }

    private static String sqlId(String w0) {
        switch (w0) {
        case "SELECT": case "WITH": return "72";
        case "INSERT": return "48";
        case "UPDATE": return "88";
        case "DELETE": return "31";
        case "MERGE": return "51";
        case "COMMIT": return "21";
        case "ROLLBACK": return "68";
        case "CREATE": return "26";
        case "ALTER": return "27";
        default: return "0";
        }
    }
}
