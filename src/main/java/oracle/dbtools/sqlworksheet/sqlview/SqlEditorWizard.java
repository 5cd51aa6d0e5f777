/*
 * IDE wizard that opens a new SQL editor on a database connection chosen from the current context.
 * invoke takes the connection name from a context property, or works it out from the selected node
 * and lets the user confirm it in a connection selector. It then fetches and locks the connection,
 * opens the editor, focuses it and unlocks. The menu entry is built lazily from a resource label
 * and its mnemonic, and the icon comes from that entry.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.Icon;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.util.MenuSpec;
import oracle.ide.wizard.Wizard;
import oracle.javatools.db.DBException;

public class SqlEditorWizard extends Wizard
{
    private MenuSpec _menuSpec;
    /**
     * Defaults used by the public constructor; the protected constructor replaces both and rejects
     * null for either.
     */
    private Class _editorClass = SqlEditor.class;
    private String _protocol = "ide.sqleditor"; //$NON-NLS-1$

    public SqlEditorWizard()
    {
        super();
    }

    protected SqlEditorWizard(Class editorClass, String protocol)
    {
        // Constructs a Wizard with the specified editor class and protocol
        super();

        if (editorClass == null)
            throw new IllegalArgumentException(Messages.getString("SqlEditorWizard.0")); //$NON-NLS-1$
        
        if (protocol == null)
            throw new IllegalArgumentException(Messages.getString("SqlEditorWizard.1")); //$NON-NLS-1$

        _editorClass = editorClass;
        _protocol = protocol;
    }

    public final String getShortLabel()
    {
        return null;
    }

    public final javax.swing.Icon getIcon()
    {
        return getMenuSpecification() != null ? getMenuSpecification().getIcon() : null;
    }

    public boolean invoke(Context context)
    {
        // When the context already carries a connection name, the node lookup and the selector
        // dialog below are skipped entirely.
        String connection_name = (String)context.getProperty("Connections.db_name"); //$NON-NLS-1$
        if (connection_name == null)
        {
            Element node = context.getElement();
            URL url = null;
            if (node instanceof Locatable)
            {
                if (node instanceof IViewerNode)
                    url = ((IViewerNode)node).getBaseNode().getURL();
                else if (node instanceof SqlEditorNode)
                    connection_name = ((SqlEditorNode)node).getConnectionName();
                else
                    url = ((Locatable)node).getURL();
            }
            // A URL only yields a name when no name was found yet and it is a database URL; a null
            // name from it keeps the earlier value.
            if (connection_name == null && url != null && DBURLFormatHelper.isDBURL(url))
            {
                String temp = DBURLFormatHelper.getConnectionName(url);
                if (temp != null)
                    connection_name = temp;
            }
            // The derived name, possibly null, is only the preselection and the selector's result
            // replaces it; a null result ends the method without opening anything.
            connection_name = ConnectionSelectorUI.getConnection(ControlsArb.getString(13),
                    ControlsArb.getString(6), connection_name, false /*needConnectedConnection*/);
        }
        if (connection_name != null)
        {
            Connection conn = null;
            try
            {
                // The flag is raised for the whole lookup and lock and lowered in finally, so it
                // is reset after both success and a DBException.
                ConnectionSelectorUI.SELECTOR_ACTIVE = true;
                conn = Connections.getInstance().getConnection(connection_name);
                // The editor is opened only when the connection exists and the lock is granted;
                // otherwise nothing happens and the method still returns true.
                if (conn != null && Connections.getInstance().lock(conn))
                {
                    SqlEditor editor = SqlEditor.openNewEditor(connection_name);
                    if (editor != null)
                        editor.getFocusedEditorPane().requestFocus();
                    Connections.getInstance().unlock(conn);
                }
            }
            catch (DBException ex)
            {
                // A wrapped SQLException is passed on by itself, so the handler gets the database
                // error rather than the wrapper.
                if (ex.getCause() instanceof SQLException)
                    ExceptionHandler.handleException((SQLException)ex.getCause());
                else
                    ExceptionHandler.handleException(ex);
            }
            finally
            {
                ConnectionSelectorUI.SELECTOR_ACTIVE = false;
            }
        }
        return true;
    }

    /**
     * Get the menu specification for the this wizard menuitem.
     */
    public MenuSpec getMenuSpecification()
    {
        if (_menuSpec == null)
        {
            String label = ConnectionArb.getString(29);
            String sclabel = StringUtils.stripMnemonic(label);
            int mnemonic = StringUtils.getMnemonicKeyCode(label);
            // A mnemonic key code of 0 means the label has none, so null is passed instead.
            _menuSpec = new MenuSpec(sclabel, (mnemonic != 0) ? new Integer(mnemonic) : null, null);
        }
        return _menuSpec;
    }

    public boolean isAvailable(Context context)
    {
        return true;
    }
}
