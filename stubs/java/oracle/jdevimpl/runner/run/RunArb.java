/* Stand-in for the IDE's run texts and icons (oracle.jdevimpl.runner.run.RunArb): no entries of its own. */
package oracle.jdevimpl.runner.run;

import oracle.ide.util.ArrayResourceBundle;

public class RunArb extends ArrayResourceBundle {
    private static final RunArb INSTANCE = new RunArb();
    private static final Object[] CONTENTS = new Object[32];

    public static ArrayResourceBundle getInstance() {
        return INSTANCE;
    }

    protected Object[] getContents() {
        return CONTENTS;
    }
}
