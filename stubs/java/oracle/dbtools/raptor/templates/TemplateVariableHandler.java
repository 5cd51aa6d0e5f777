/* Stand-in for the application core's code-template variables
   (oracle.dbtools.raptor.templates.TemplateVariableHandler): the registry of variable handlers and the
   value a handler computes. */
package oracle.dbtools.raptor.templates;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TemplateVariableHandler {
    private static final Map<String, Class<? extends TemplateVariableHandler>> _variables = new ConcurrentHashMap<>();

    public static Map<String, Class<? extends TemplateVariableHandler>> getVariablesMap() {
        return _variables;
    }

    protected abstract String computeVariable(Object context);

    /** The value when nothing more specific is known: none. */
    protected String getContextVariable() {
        return null;
    }
}
