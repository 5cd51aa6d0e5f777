/*
 * Gives worksheet URLs a platform path name made of "SQLWorksheet@" followed by the name that
 * DBURLFormatHelper reports for the URL.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.net.URL;

import oracle.dbtools.raptor.navigator.net.DBURLFileSystemHelper;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;

public class SQLEditorURLFileSystemHelper extends DBURLFileSystemHelper
{
    @Override
    public String getPlatformPathName(URL url)
    {
        return "SQLWorksheet@" + DBURLFormatHelper.getName(url);
    }
}
