/*
 * Table model of SQL history entries loaded from SqlHistory.xml in the user settings directory,
 * with one row per child of the document's root. Each row has three columns, filled from that
 * child's Sql, Connection and TimeStamp values. The constructor does the load, and the column
 * titles are localized once when the class loads and shared by getColumnName and getTitles. The
 * SQL column is read-only and the others are editable, and a non-empty filter string can be stored
 * and announced as a data change.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.util.Resource;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * SqlHistoryModel - this is the actual data model
 *
 */
public class SqlHistoryModel extends javax.swing.table.DefaultTableModel
{

    private static String[] titles =
    { Translate.translate(Messages.getString("SqlHistoryModel.0")), Translate.translate(Messages.getString("SqlHistoryModel.1")), Translate.translate(Messages.getString("SqlHistoryModel.2")) }; //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$

    public synchronized void setModelData()
    {
        for (int i = 0; i < titles.length; i++)
        {
            // Columns are added first so that each addRow below has three slots to fill.
            this.addColumn(titles[i]);
        }

        Document xmldoc = null;
        File input_file = new File(Resource.raptorUser.getAbsolutePath() + File.separator + "SqlHistory.xml"); //$NON-NLS-1$
        // Read as UTF-8 and closed by try-with-resources whether or not parsing succeeds.
        try (BufferedReader is = new BufferedReader(new InputStreamReader(new FileInputStream(input_file), "UTF-8"))) //$NON-NLS-1$
        {
            DOMParser p = new DOMParser();

            p.setPreserveWhitespace(false);
            p.parse(is);
            xmldoc = p.getDocument();
        }
        catch (SAXException e)
        {
            // Malformed XML is logged and leaves xmldoc null, so the table keeps its columns with
            // no rows; an IOException, such as a missing file, gives the same result without a log
            // entry.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        catch (IOException e)
        {
        }

        if (xmldoc != null)
        {
            // The document's first child is taken as the root, and each of its child nodes becomes
            // one row in file order.
            Node root = xmldoc.getFirstChild();
            NodeList entrylist = root.getChildNodes();
            for (int i = 0; i < entrylist.getLength(); i++)
            {
                String sql = XMLHelper.getNodeValue(entrylist.item(i), "Sql"); //$NON-NLS-1$
                String connection = XMLHelper.getNodeValue(entrylist.item(i), "Connection"); //$NON-NLS-1$
                String timestamp = XMLHelper.getNodeValue(entrylist.item(i), "TimeStamp"); //$NON-NLS-1$
                String[] row =
                { sql, connection, timestamp };
                this.addRow(row);
            }
        }
        this.fireTableDataChanged();
    }

    public SqlHistoryModel()
    {
        setModelData();
    }

    private String filter = ""; //$NON-NLS-1$

    public int getColumnCount()
    {
        return SqlHistoryModel.titles.length;
    }

    public String getColumnName(int col)
    {
        return SqlHistoryModel.titles[col];
    }

    public boolean isCellEditable(int row, int col)
    {
        // Column 0 holds the SQL text and is read-only; the connection and timestamp cells can be
        // edited.
        if (col == 0)
            return false;
        else
            return true;
    }

    public synchronized void setFilter(String filter)
    {
        // An empty string is ignored, so the previous filter stays and no event fires.
        if (!filter.equals("")) //$NON-NLS-1$
        {
            this.filter = filter;
            this.fireTableDataChanged();
        }
    }

    public String getFilter()
    {
        return this.filter;
    }

    /**
     * @return Returns the titles.
     */
    public static String[] getTitles()
    {
        return SqlHistoryModel.titles;
    }

}
