/* Stand-in for the host IDE's dynamic menu listener (oracle.ide.controller.DynamicMenuListener): the main
   window's "Actions" menu shows what the listeners gather for the active view's Context. */
package oracle.ide.controller;

import javax.swing.JComponent;

import oracle.ide.Context;

public interface DynamicMenuListener {
    JComponent[] gatherDynamicActions(Context context);
}
