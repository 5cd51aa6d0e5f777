/*
 * Abstract Swing panel for a worksheet output tab, holding the command ids and main panel shared
 * by its subclasses. Its constructor calls initCommands so each subclass can replace the default
 * command ids. saveFile and printOutput both take their text from getOutputText and their title or
 * encoding from overridable methods. isGone gives subclasses one test for a closed or unusable
 * connection.
 */
package oracle.dbtools.sqlworksheet.dbmsoutput;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditorMainPanel;
import oracle.dbtools.util.Translate;
import oracle.dbtools.util.Utility;
import oracle.ide.Ide;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;

public abstract class SqlEditorOutputPane extends JPanel
{
  public int SAVE_CMD_ID = 11;
  public int PRINT_CMD_ID = 16;
  /**
   * Placeholder id until a subclass assigns a real one in initCommands.
   */
  public int CLEAR_CMD_ID = -11111;
  protected SqlEditorMainPanel mainPanel;

  protected abstract void initCommands();

  public SqlEditorOutputPane(SqlEditorMainPanel mainPanel)
  {
    this.mainPanel = mainPanel;
    // Runs before any subclass constructor body or field initializer, so overrides may only set
    // fields declared here.
    initCommands();
  }

  protected abstract void initGUI();

  public boolean saveFile(URL url)
  {
    BufferedOutputStream bos = null;
    OutputStreamWriter osw = null;
    String encoding = getEncoding();
    // Writes to the URL's path as a local file; the stream is also closed by the
    // try-with-resources block after the writer closes it.
    try (FileOutputStream fos = new FileOutputStream(url.getPath()))
    {
      bos = new BufferedOutputStream(fos);
      osw = new OutputStreamWriter(bos, encoding);
      String output = getOutputText();
      osw.write(output);
      // Closing the writer flushes the buffered stream, so the text reaches the file before true
      // is returned.
      osw.close();
      return true;
    }
    catch (IOException e)
    {
      // On any write failure the user sees a dialog naming the file, and the method returns false.
      MessageDialog.information(Ide.getMainWindow(), 
                                Translate.translate(Messages.getString("SqlEditorOutputPane.0")), url.getFile(), null);
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    return false;
  }

  public boolean printOutput()
  {
    return Utility.printText(getPaneName(), getOutputText());
  }

  public abstract void clear();

  public abstract void setConnection(Connection conn);

  /** True when the pane's connection is gone: never set, closed, or failing to say. */
  protected static boolean isGone(Connection conn)
  {
    try
    {
      return conn == null || conn.isClosed();
    }
    catch (SQLException e)
    {
      return true;
    }
  }

  public abstract void setStatement(String s);

  public SqlEditorMainPanel getMainPanel()
  {
    return mainPanel;
  }

  public abstract boolean isFocussed();

  public abstract String getPaneName();

  public abstract String getOutputText();

  /**
   * Factory method to retrieve which encoding to employ.
   * 
   *  Subclasses can override this method to change the encoding
   */
  public String getEncoding()
  {
    return  IdeUtil.getIdeEncoding();
  }
}
