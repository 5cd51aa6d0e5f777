/*
 * URL format helper for the worksheet protocol that answers only the connection name, which it
 * reads from the URL path; every other property is returned as null.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.net.URLFileSystem;

public class EditorFormatHelper extends DBURLFormatHelper
{
    private static final int CNAME_PART = 1;

    public EditorFormatHelper()
    {
        super("sqldev.worksheet");
    }

    protected String getBaseTypeImpl(URL url)
    {
        return null;
    }

    protected String getCatalogImpl(URL url)
    {
        return null;
    }

    protected String getChildNameImpl(URL url)
    {
        return null;
    }

    protected String getChildTypeImpl(URL url)
    {
        return null;
    }
    
    protected String getConnectionNameImpl(URL url)
    {
        assert url != null;
        assert "sqldev.worksheet".equals(url.getProtocol());
        // Turns the raw connection segment into the name shown to the user, through Connections.
        return Connections.getDisplayName(getPart(url, CNAME_PART)); 
    }    

    protected Icon getIconImpl(URL url)
    {
        return null;
    }

    protected String getNameImpl(URL url)
    {
        return null;
    }

    protected String getSchemaImpl(URL url)
    {
        return null;
    }
    
    /**
     * Splits the path on "/" and decodes the segment at index: for the path "/MyConn/x" the array
     * is ["", "MyConn", "x"], so index 1 yields "MyConn". Returns null for another protocol or for
     * too few segments.
     */
    private String getPart(URL url, int index)
    {
        if (null == url || !url.getProtocol().equals("sqldev.worksheet"))
            return null;

        String path = URLFileSystem.getPath(url);
        String[] parr = path.split("/");
        if (null == parr || parr.length < index + 1)
            return null;
        return decode(parr[index]);
    }

}
