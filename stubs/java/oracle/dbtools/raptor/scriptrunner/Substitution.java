/* Stand-in for the application core's substitution-variable handling (oracle.dbtools.raptor.scriptrunner.Substitution):
 * replaces &name, &&name (and a following '.') in a command with the values DEFINEd in the ScriptRunnerContext. */
package oracle.dbtools.raptor.scriptrunner;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Substitution {
    private static final Pattern VAR = Pattern.compile("&&?([A-Za-z_][\\w$#]*)\\.?");
    private final ScriptRunnerContext ctx;

    public Substitution(ScriptRunnerContext ctx) {
        this.ctx = ctx;
    }

    /** Replaces the variables in the command's SQL; returns null, or the error text when a name has no value. */
    public String replaceSubstitution(SQLCommand cmd) {
        Matcher m = VAR.matcher(cmd.getSql());
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String value = ctx.defines.get(m.group(1).toUpperCase(Locale.ROOT));
            if (value == null) {
                return "Substitution variable " + m.group(1) + " is not defined.";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        cmd.setSql(sb.toString());
        return null;
    }
}
