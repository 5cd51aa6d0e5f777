/*
 * Dockable IDE window showing the SQL history panel under the id
 * SQLHISTORY_VIEW_TYPE.SQLHISTORY_VIEW_ID, with localized tab and title text and a history icon.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.Component;

import javax.swing.Icon;

import oracle.dbtools.sqlworksheet.Messages;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.layout.Layout;
import oracle.javatools.icons.OracleIcons;

public class SqlHistoryDockable extends DockableWindow
{

    public static final String VIEW_TYPE = "SQLHISTORY_VIEW_TYPE"; //$NON-NLS-1$

    public static final String VIEW_ID = "SQLHISTORY_VIEW_ID"; //$NON-NLS-1$

    SqlHistoryDockable()
    {
        super(SqlHistoryDockable.getViewId());
    }

    public String getTabName()
    {
        return Messages.getString("SqlHistoryDockable.2"); //$NON-NLS-1$
    }

    public String getTitleName()
    {
        return Messages.getString("SqlHistoryDockable.3"); //$NON-NLS-1$
    }

    private static String getViewId()
    {
        return SqlHistoryDockable.VIEW_TYPE + "." + SqlHistoryDockable.VIEW_ID; //$NON-NLS-1$
    }

    public java.awt.Component getGUI()
    {
        // The component comes from the SqlEditorHistory singleton rather than being built here,
        // and getToolbar reaches it again through this method.
        return SqlEditorHistory.getInstance().getHistoryPanel();
    }

    public Icon getTabIcon()
    {
        return OracleIcons.getIcon("history.png"); //$NON-NLS-1$
    }

    public int getDefaultVisibility(Layout layout)
    {
        return 3;
    }

    public Toolbar getToolbar()
    {
        // Relies on getGUI returning a SqlHistoryPanel; any other component type makes this cast
        // throw ClassCastException.
        return ((SqlHistoryPanel)this.getGUI()).getToolbar();
    }
}
