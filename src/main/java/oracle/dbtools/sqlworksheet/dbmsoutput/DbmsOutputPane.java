/*
 * Runs the DBMS output panel of a SQL worksheet: a toolbar with a buffer-size field and a slider
 * above a read-only text area that receives server output. enableDbmsOutput calls
 * DBMS_OUTPUT.ENABLE on the connection set by setConnection, then start_poll schedules a Poller on
 * a java.util.Timer. Every three seconds the Poller drains the server buffer in chunks and appends
 * them to the text area's document. disableDbmsOutput, or any close, modify, remove or rename
 * event that finds the pane's own connection gone, cancels the timer. The enabled flag keeps
 * enable and disable from running twice.
 */
package oracle.dbtools.sqlworksheet.dbmsoutput;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditorMainPanel;
import oracle.ide.Ide;
import oracle.ide.controller.ToolbarManager;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;

public class DbmsOutputPane extends SqlEditorOutputPane implements ConnectionListener
{
  private BasicEditorPane textPanelArea = new BasicEditorPane();
  private JTextField bufferSize;
  /**
   * Multiplied by 1000 to give the :maxbytes limit each polling round passes, so 15 gives 15000;
   * no code shown changes it.
   */
  private int pollCycle = 15;
  /**
   * Holds at most one live timer; every start or stop cancels the old one before replacing it.
   */
  private Timer localTimer = null;
  /**
   * Must be set through setConnection before enableDbmsOutput, which prepares its call on it.
   */
  private Connection connLocal = null;
  private boolean enabled = false;
  private final Toolbar _toolbar = new Toolbar();

  public void setDividerLocation(int pos)
  {
  }

  public DbmsOutputPane(SqlEditorMainPanel mainPanel)
  {
    super(mainPanel);

    initGUI();

    // The listener is registered after initGUI, so connection events never reach a pane without
    // its toolbar and text area.
    Connections.getInstance().addConnectionListener(this);
  }

  public void enableDbmsOutput()
  {
    if (!enabled)
    {
      try
      {
        // Any previous poller is cancelled first, so enabling again never leaves two timers
        // appending to the same document.
        if (localTimer != null)
        {
          localTimer.cancel();
        }
      }
      catch (IllegalStateException e)
      {
      }
      localTimer = null;

      String buf = bufferSize.getText();
      String enableStatement;
      try
      {
        // only a valid number is passed into the statement
        Integer.parseInt(buf);
        // Reached only when parseInt accepted the text, so only digits reach the SQL string, as in
        // "20000".
        enableStatement = "BEGIN DBMS_OUTPUT.ENABLE(" + buf + "); END;";
      }
      catch (NumberFormatException e)
      {
        // Empty text, "unlimited", a value above Integer.MAX_VALUE, or digits typed after
        // "unlimited" such as "unlimited5" all fail parseInt and fall back to -1.
        enableStatement = "BEGIN DBMS_OUTPUT.ENABLE(-1); END;";
      }

      PreparedStatement stmt = null;
      try
      {
        stmt = connLocal.prepareCall(enableStatement);
        stmt.execute();
        // Toolbar components 6 to 9 become usable only after ENABLE has succeeded, and
        // disableDbmsOutput turns them off again.
        if (_toolbar.getComponent(6) != null) _toolbar.getComponent(6).setEnabled(true);
        if (_toolbar.getComponent(7) != null) _toolbar.getComponent(7).setEnabled(true);
        if (_toolbar.getComponent(8) != null) _toolbar.getComponent(8).setEnabled(true);
        if (_toolbar.getComponent(9) != null) _toolbar.getComponent(9).setEnabled(true);
        try
        {
          textPanelArea.getDocument().insertString(textPanelArea.getDocument().getLength(), "set serveroutput on\n", null);
        }
        catch (BadLocationException e)
        {
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        start_poll(connLocal);
        // The flag is set only after the call succeeded and polling started; after a SQLException
        // it stays false, so a later call tries again.
        enabled = true;
      }
      catch (SQLException e)
      {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
      finally
      {
        try
        {
          if (stmt != null)
          {
            stmt.close();
          }
        }
        catch (SQLException e)
        {
        }
      }
    }
  }

  public void disableDbmsOutput()
  {
    if (enabled)
    {
      String disableStatement = "BEGIN DBMS_OUTPUT.DISABLE(); END;";
      PreparedStatement stmt = null;
      try
      {
        stmt = connLocal.prepareCall(disableStatement);
        stmt.execute();
        _toolbar.getComponent(6).setEnabled(false);
        _toolbar.getComponent(7).setEnabled(false);
        _toolbar.getComponent(8).setEnabled(false);
        _toolbar.getComponent(9).setEnabled(false);
        try
        {
          textPanelArea.getDocument().insertString(textPanelArea.getDocument().getLength(), "set serveroutput off\n", null);
        }
        catch (BadLocationException e)
        {
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        stop_poll(connLocal);
      }
      catch (SQLException e)
      {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
      finally
      {
        try
        {
          if (stmt != null)
          {
            stmt.close();
          }
        }
        catch (SQLException e)
        {
        }
      }
      // Cleared even when the DISABLE call failed, so the pane is treated as off and the next
      // enable runs in full.
      enabled = false;
    }
  }

  public void setupPoller()
  {
  }

  public void setConnection(Connection conn)
  {
    connLocal = conn;
    // Clearing the flag first gets past the guard in enableDbmsOutput, so output is enabled again
    // on the new connection with the current buffer size.
    if (enabled)
    {
      enabled = false;
      enableDbmsOutput();
    }
  }

  public void setStatement(String linetext)
  {
    PipedInputStream pis = new PipedInputStream();
    PipedOutputStream pos = null;
    try
    {
      pos = new PipedOutputStream(pis);
    }
    catch (IOException e)
    {
    }
    BufferedOutputStream bos = new BufferedOutputStream(pos);
  }

  private void stop_poll(Connection conn)
  {
    try
    {
      if (localTimer != null)
      {
        localTimer.cancel();
      }
    }
    catch (IllegalStateException e)
    {
    }
    localTimer = null;
  }

  private void start_poll(Connection conn)
  {
    try
    {
      if (localTimer != null)
      {
        localTimer.cancel();
      }
    }
    catch (IllegalStateException e)
    {
    }
    localTimer = null;
    localTimer = new Timer();
    // First poll runs at once, then every 3000 ms on the timer's own thread.
    localTimer.schedule(new Poller(conn, textPanelArea), 0L, 3000L);
  }

  protected void initGUI()
  {
    ToolbarManager.getToolbarManager().installToolbar("DBMSOutput.Toolbar", _toolbar, getMainPanel().getEditor());
    _toolbar.addSeparator(new Dimension(15, 15));

    JLabel bufferSizeLabel = new JLabel(Messages.getString("DbmsOutputPane.3"));

    _toolbar.add(bufferSizeLabel);

    bufferSize = new JTextField();
    bufferSize.setColumns(10);
    // Default buffer size, passed unchanged to DBMS_OUTPUT.ENABLE when output is enabled.
    bufferSize.setText("20000");
    bufferSize.addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        char c = e.getKeyChar();
        // Typing 'u' replaces the whole field with "unlimited" and drops the key.
        if (c == 'u')
        {
          bufferSize.setText("unlimited");
          e.consume();
          return;
        }
        // Any other key except a digit, backspace or delete beeps and is dropped.
        if (!Character.isDigit(c) && (c != '\b') && (c != '\177'))
        {
          DbmsOutputPane.this.getToolkit().beep();
          e.consume();
        }
      }
    });
    bufferSize.setMaximumSize(new Dimension(70, 20));
    _toolbar.add(bufferSize);

    JSlider pollCycleSlider = new JSlider();
    pollCycleSlider.setMaximum(15);
    pollCycleSlider.setPaintTicks(true);
    pollCycleSlider.setToolTipText(Messages.getString("DbmsOutputPane.0"));
    pollCycleSlider.setFont(new Font("Dialog", Font.PLAIN, 7));
    pollCycleSlider.setMinorTickSpacing(1);
    pollCycleSlider.setMajorTickSpacing(15);
    pollCycleSlider.setMaximumSize(new Dimension(80, 20));
    // An empty action map leaves the slider's key bindings with no actions to run, so it can be
    // moved only with the mouse.
    pollCycleSlider.setActionMap(new ActionMap());
    // With minor ticks at 1 and a maximum of 15, snapping keeps the value a whole number from 0 to
    // 15.
    pollCycleSlider.setSnapToTicks(true);
    pollCycleSlider.addMouseListener(new MouseListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JSlider s = (JSlider) e.getSource();
        int v = s.getValue();
      }

      public void mouseClicked(MouseEvent e)
      {
        JSlider s = (JSlider) e.getSource();
        int v = s.getValue();
      }

      public void mousePressed(MouseEvent e)
      {
      }

      public void mouseReleased(MouseEvent e)
      {
      }

      public void mouseEntered(MouseEvent e)
      {
      }

      public void mouseExited(MouseEvent e)
      {
      }
    });
    _toolbar.add(pollCycleSlider);

    JLabel pollLabel = new JLabel(Messages.getString("DbmsOutputPane.1"));
    _toolbar.add(pollLabel);

    JScrollPane pane = new JScrollPane(this.textPanelArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    this.textPanelArea.setEditable(false);

    this.textPanelArea.setFont(new Font("Courier", Font.PLAIN, 12));

    setLayout(new BorderLayout());

    add(_toolbar, BorderLayout.PAGE_START);
    add(pane, BorderLayout.CENTER);

    // Lets the output area follow the IDE's font settings rather than keeping the fixed Courier 12
    // set above.
    UIUtils.addFontListener(this.textPanelArea);
  }

  public void clear()
  {
    try
    {
      // Removes everything from offset 0 to the current length; the exception is ignored.
      textPanelArea.getDocument().remove(0, textPanelArea.getDocument().getLength());
    }
    catch (BadLocationException e)
    {
    }
  }

  public void updateVisibleActions()
  {
    View.updateToolbarActions(_toolbar);
  }

  /**
   * Copies lines read from a pipe into a document until the pipe ends.
   */
  class OutputRedirectorZ extends Thread
  {
    PipedInputStream in;
    Document text;
    JScrollPane display;
    String line = "";
    BufferedReader br;

    public OutputRedirectorZ(PipedInputStream in, Document text)
    {
      this.in = in;
      this.text = text;
      this.br = new BufferedReader(new InputStreamReader(in));
    }

    public void run()
    {
      try
      {
        // The loop writes the current line before reading the next, so the first insert is the
        // empty initial value, a blank line. It ends when readLine returns null at end of stream;
        // any other exception also ends it silently.
        while (this.line != null)
        {
          try
          {
            text.insertString(textPanelArea.getDocument().getLength(), this.line + "\n", null);
          }
          catch (BadLocationException e)
          {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
          }
          this.line = this.br.readLine();
        }
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Timer task that empties the server's DBMS_OUTPUT buffer on each run and appends the text to
   * the output area.
   */
  class Poller extends TimerTask
  {
    private Connection localConn = null;
    private CallableStatement show_stmt;
    private BasicEditorPane textPanelArea;

    /**
     * True from database release 10.2 on: 11.1 gives true, 10.2 true, 10.1 false, 9.2 false.
     */
    private boolean largeBuffer(Connection conn)
    {
      boolean largeSize = false;
      // large buffer functionality is only used from 10.2 on
      int[] dbVersion = DBUtil.getDbVersion(conn).toIntArray();
      if (dbVersion[0] > 10)
      {
        largeSize = true;
      }
      else if (dbVersion[0] == 10)
      {
        if (dbVersion[1] >= 2)
        {
          largeSize = true;
        }
      }
      return largeSize;
    }

    public Poller(Connection conn, BasicEditorPane textPanelArea)
    {
      this.textPanelArea = textPanelArea;
      this.localConn = conn;
      try
      {
        // if 10.2 or higher then we can use large buffers and there is a third
        // buffer.
        if (largeBuffer(conn))
        {
          // Positional binds follow the order the placeholders appear: 1 :maxbytes, 2 :done, 3
          // :buffer, 4 :line. The loop joins lines with newlines and exits before a line that
          // would push the buffer past :maxbytes or 32767 characters. That line has already been
          // read from the server, so it is returned on its own in :line and not lost.
          this.show_stmt = this.localConn.prepareCall("declare " + "    l_line varchar2(32767); " + "    l_done number; " + "    l_buffer varchar2(32767) := ''; " + "   l_lengthbuffer number := 0; " + "   l_lengthline number := 0; " + " begin " + "  loop " + "    dbms_output.get_line( l_line, l_done ); " + "    if (l_buffer is null) then " + "      l_lengthbuffer := 0; " + "    else " + "      l_lengthbuffer := length(l_buffer); " + "    end if; " + "    if (l_line is null) then " + "      l_lengthline := 0; " + "    else " + "      l_lengthline := length(l_line); " + "    end if; "
              + "    exit when l_lengthbuffer + l_lengthline > :maxbytes OR l_lengthbuffer + l_lengthline > 32767 OR l_done = 1; " + "    l_buffer := l_buffer || l_line || chr(10); " + "  end loop; " + " :done := l_done; " + " :buffer := l_buffer; " + " :line := l_line; " + "end;");
        }
        else
        {
          // before 10.2 a long buffer is filled from 255 character lines
          this.show_stmt = this.localConn.prepareCall("declare " + "    l_line varchar2(255); " + "    l_done number; " + "    l_buffer long; " + "begin " + "  loop " + "    exit when length(l_buffer)+255 > :maxbytes OR l_done = 1; " + "    dbms_output.get_line( l_line, l_done ); " + "    l_buffer := l_buffer || l_line || chr(10); " + "  end loop; " + " :done := l_done; " + " :buffer := l_buffer; " + "end;");
        }
      }
      catch (SQLException e)
      {
      }
    }

    public void run()
    {
      int status = 0;
      if (this.show_stmt == null) return; // the polling statement could not be prepared

      try
      {
        this.show_stmt.registerOutParameter(2, Types.INTEGER);
        this.show_stmt.registerOutParameter(3, Types.VARCHAR);

        // if 10.2 or higher then we can use large buffers and there is a third
        // buffer.
        if (largeBuffer(localConn))
        {
          this.show_stmt.registerOutParameter(4, Types.VARCHAR);
        }

        // One run repeats the statement until :done is 1, so an output burst larger than :maxbytes
        // is drained in several chunks within one timer tick, not one chunk per three seconds.
        do
        {
          this.show_stmt.setInt(1, DbmsOutputPane.this.pollCycle * 1000);
          this.show_stmt.executeUpdate();
          String show;
          String bufferText = "";
          // if 10.2 or higher then we can use large buffers and there is a
          // third buffer.
          if (largeBuffer(localConn))
          {
            if (this.show_stmt.getString(3) != null)
            {
              bufferText = this.show_stmt.getString(3);
            }
            // When the loop ended on the size limit, :line holds the line that did not fit and is
            // appended after the buffer. When it ended on done = 1, :line is null and only a
            // newline is added.
            if (this.show_stmt.getString(4) != null)
            {
              show = bufferText + this.show_stmt.getString(4) + "\n";
            }
            else
            {
              show = bufferText + "\n";
            }
          }
          else
          {
            show = this.show_stmt.getString(3);
          }
          // An empty buffer gives show as just "\n", of length 1, so nothing is inserted on idle
          // polls.
          if (show.length() > 1)
          {
            try
            {
              this.textPanelArea.getDocument().insertString(this.textPanelArea.getDocument().getLength(), show, null);
            }
            catch (BadLocationException e)
            {
              Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
          }
        }
        while ((status = this.show_stmt.getInt(2)) != 1);
      }
      catch (SQLException ex)
      {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      }
    }
  }

  // polling stops only when this pane's own connection is gone, not on events of other connections
  private void stopPollIfClosed()
  {
    // stop_poll ignores its argument, so passing null is enough.
    if (isGone(connLocal))
    {
      stop_poll(null);
    }
  }

  // the following methods implement connection listener
  public void connectionAdded(ConnectionEvent event)
  {
  }

  public void connectionClosed(ConnectionEvent event)
  {
    stopPollIfClosed();
  }

  public void connectionModified(ConnectionEvent event)
  {
    stopPollIfClosed();
  }

  public void connectionOpened(ConnectionEvent event)
  {
  }

  public void connectionRemoved(ConnectionEvent event)
  {
    stopPollIfClosed();
  }

  public void connectionRenamed(ConnectionEvent event)
  {
    stopPollIfClosed();
  }

  @Override
  public boolean isFocussed()
  {
    // Reports focus for the text area only, not for the toolbar.
    return textPanelArea.isFocusOwner();
  }

  @Override
  public String getOutputText()
  {
    return textPanelArea.getText();
  }

  @Override
  public String getPaneName()
  {
    return Messages.getString("DbmsOutputPane.2");
  }

  @Override
  protected void initCommands()
  {
    // Called from the superclass constructor before this class's field initializers run, so it
    // must not touch textPanelArea or _toolbar.
    SAVE_CMD_ID = Ide.findOrCreateCmdID("dbmsoutput.save_output");
    PRINT_CMD_ID = Ide.findOrCreateCmdID("dbmsoutput.print_output");
    CLEAR_CMD_ID = Ide.findOrCreateCmdID("dbmsoutput.clear");
  }

  @Override
  public boolean isEnabled()
  {
    // Overrides the component's enabled state with whether DBMS output is switched on, not whether
    // the panel accepts input.
    return enabled;
  }

  Timer timer;
  boolean frozen = false;
  int delay;

}
