/*
 * Shows one shared context menu for explain plan tables on a right or middle mouse press.
 * attachMenu gives each table the same mouse listener. That listener stores the pressed table and
 * the event in a shared context before showing the menu. The static initializer registers
 * ExplainContextMenuListener so it can read the table back when the menu opens.
 */
package oracle.dbtools.sqlworksheet.explainPlan;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controls.JFastTreeTable;

public class ExplainTableContextMenu  {
    
    public static final String EXPLAINTABLE = "EXPLAINTABLE";

    private static ContextMenu _menu = new ContextMenu();
    
    private static Context _context = new Context();
    
    private static MouseListener _listener;

    public static ContextMenu getContextMenu() {
        return _menu;
    }
    
    public static void attachMenu(JFastTreeTable table) {
        if (_listener == null) {
            _listener = new MouseAdapter() {
                public void mousePressed(MouseEvent mouseevent) {
                    int modifier = mouseevent.getModifiers();
                    // Either button 2 or button 3 triggers the menu; a plain left press is
                    // ignored.
                    if ((modifier & InputEvent.BUTTON2_MASK) != 0 || 
                        (modifier & InputEvent.BUTTON3_MASK) != 0)
                    {
                        _context.setProperty(EXPLAINTABLE, mouseevent.getSource());
                        _context.setEvent(mouseevent);
                        _menu.show(_context);
                    }
                }
            };
        }
        // add the listener only once per table
        boolean add = true;
        // Scans the existing listeners so that repeated calls for the same table don't add the
        // shared listener twice.
        for (MouseListener listener : table.getMouseListeners()) {
            add = (add && listener != _listener);
        }
        if (add) {
            table.addMouseListener( _listener);
        }
    }
    
    static {
        getContextMenu().addContextMenuListener(ExplainContextMenuListener.getInstance()); 
    }

}
