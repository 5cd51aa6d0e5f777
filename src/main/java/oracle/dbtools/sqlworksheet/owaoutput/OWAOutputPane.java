/*
 * Shows, in a read-only editor pane, the page text that database code produces through the OWA and
 * HTP packages. enableOwaOutput initializes a CGI environment on the pane's connection in a
 * background thread. It then starts a Timer whose Poller task fetches buffered page lines every
 * three seconds and appends them, and disableOwaOutput cancels that timer. The connection, the
 * enabled flag and the timer are shared by these methods, by setConnection and by the connection
 * listener callbacks, which stop polling once the pane's connection is gone.
 */
package oracle.dbtools.sqlworksheet.owaoutput;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.dbmsoutput.SqlEditorOutputPane;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditorMainPanel;
import oracle.ide.Ide;
import oracle.ide.controller.ToolbarManager;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Output pane that shows the page generated through the OWA packages.
 */
public class OWAOutputPane extends SqlEditorOutputPane implements ConnectionListener
{
    /**
     * Read-only display; text reaches it only through Document.insertString, which ignores the
     * editable flag, both from the enable and disable messages and from the Poller.
     */
    private BasicEditorPane textPanelArea = new BasicEditorPane(); // The actual text area

    private int pollCycle = 15;
    /**
     * Null whenever no polling is scheduled; start_poll and stop_poll cancel and replace it.
     */
    private Timer localTimer = null;
    /**
     * Set through setConnection and may be null, in which case the init thread and the Poller skip
     * all database work.
     */
    private Connection connLocal = null;
    /**
     * True while output is switched on; guards enableOwaOutput and disableOwaOutput against
     * running their work twice.
     */
    private boolean enabled = false;

    private final Toolbar _toolbar = new Toolbar();

    /**
     * Constructor
     *
     */
    public OWAOutputPane(SqlEditorMainPanel sqlEditorMainPanel)
    {
        super(sqlEditorMainPanel);
        initGUI();
        // Registers for connection events so that polling can stop when the pane's connection is
        // closed or changed.
        Connections.getInstance().addConnectionListener(this);
    }

	public void setDividerLocation(int location) {
		// divider location requests are ignored
	}
    
    Timer timer;
    boolean frozen = false;
	int delay;
    
    /**
     * Enable the use of OWA Output
     */
    public void enableOwaOutput()
    {
    	// Runs only on the change from off to on; any old timer is cancelled first, and an
    	// IllegalStateException from cancel is ignored.
    	if (!enabled) {
    	    try {
                if(localTimer != null) localTimer.cancel();
            } catch (IllegalStateException e) {};
    	    localTimer = null;
                        
            // The init block runs on its own thread, holds the connection lock for the statement
            // and releases it in finally; SQL errors are dropped.
            final Runnable r = new Runnable() { 
	        public void run() {
                    if (connLocal != null) {
                        Connections.getInstance().lock(connLocal);
                        Statement st = null;
		        try {
	           	    // initialize the CGI environment with SERVER_PORT
	                    st = connLocal.createStatement();
	      	            // Passes a one-entry name/value array, SERVER_PORT set to 80, to
	      	            // owa.init_cgi_env with a count of 1.
	      	            st.execute("declare\n" + //$NON-NLS-1$
	      				"    nm  owa.vc_arr;\n" + //$NON-NLS-1$
	      				"    vl  owa.vc_arr;\n" + //$NON-NLS-1$
	      				"begin\n" + //$NON-NLS-1$
	      				"    nm(1) := 'SERVER_PORT';\n" + //$NON-NLS-1$
	      				"    vl(1) := '80';\n" + //$NON-NLS-1$
	      				"    owa.init_cgi_env( 1, nm, vl );\n" + //$NON-NLS-1$
	      				"end;"); //$NON-NLS-1$
	                } catch (SQLException sqle) {
	            	    // ignore exception
	                } finally {
            	            try {
            		        if(st != null) st.close();
            	            } catch (SQLException sqle) {}
            	            Connections.getInstance().unlock(connLocal);
	                }           
        	    }
    	        }
            };
            // The thread starts just before start_poll schedules the first poll with no delay, so
            // which of them reaches the connection first is not fixed here.
            Thread t = new Thread(r);
            t.setName("OwaInit");
            t.start();
        
            try
            {
                // Appends a status message at the end of the current text.
                textPanelArea.getDocument().insertString(textPanelArea.getDocument().getLength(),
                        Messages.getString("OWAOutputPane.0"), null); //$NON-NLS-1$
            }
            catch(BadLocationException e)
            {
            	Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            
            // Starts the repeating Poller on the current connection.
            start_poll(connLocal);
    	}
        enabled = true;
    }

    /**
     * Disable the use of OWA Output
     */
    public void disableOwaOutput()
    {
    	// Only on the change from on to off: appends a message and cancels the timer.
    	if (enabled) {
	        try
	        {
	            textPanelArea.getDocument().insertString(textPanelArea.getDocument().getLength(),
	                    Messages.getString("OWAOutputPane.1"), null); //$NON-NLS-1$
	        }
	        catch(BadLocationException e) 
	        {
	        	Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
	        }
	        
	        stop_poll(connLocal);
    	}
        enabled = false;
     }

    public void setupPoller() {}
    
    /**
     * Timer task that drains the OWA page buffer on each run; its connection and text pane are
     * fixed when start_poll creates it.
     */
    class Poller extends TimerTask     
    {    
    	private Connection localConn = null;
        private int gDB_State;
        private CallableStatement show_stmt;
        final static int STATE_NONE = 0;
        final static int STATE_FETCHING = 1;
        final static int STATE_FINISHED = 2;
        
        /**
         * Largest number of lines requested from OWA.GET_PAGE per call; a reply with fewer lines
         * means the buffer is drained.
         */
        final static int MAX_PL_LINES = 127;        
        
        private BasicEditorPane textPanelArea = null;
        
        public Poller(Connection localConn, BasicEditorPane textPanelArea)
        {
            this.textPanelArea =  textPanelArea;
            this.localConn = localConn;
        }
        
        public void run()
        {
        	try
            {
        		// Fetches only when the lock was obtained; the finally block calls unlock whether
        		// or not the lock was taken.
        		if (localConn != null && Connections.getInstance().lock(localConn))
        			getGeneratedStream();
            }
            catch(SQLException e)
            {
            	Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            finally
            {
            	Connections.getInstance().unlock(localConn);
            }
        }            

        /*
         * getGeneratedStream
         * 
         * Keeps getting the generated data Stream from the owa package
         * and appends it to the text area.
         * 
         */
        public void getGeneratedStream() throws SQLException
        {    
            StringBuffer owaBuffer = new StringBuffer();
            // Resets the state on each run, then loops until getDataBlock reports a short reply,
            // appending each block at the end of the document as it arrives.
            gDB_State = STATE_NONE;
                    
            while (gDB_State != STATE_FINISHED)
            {    
        	try {        
                    textPanelArea.getDocument().insertString(textPanelArea.getDocument().getLength(),
                                getDataBlock(),
                                null);
            	} catch(BadLocationException e)
            	{
            		Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            	}
            }        
        }
        
        /**
         * getDataBlock
         * 
         * Gets data stream 
         * 
         * Return 
         *          the string from the OWA package.
         */
        private String getDataBlock() throws SQLException
        {
            String sql;    
            CallableStatement show_stmt = null;
            try {    
                // The block reads up to the requested number of lines with OWA.GET_PAGE, joins
                // them into one varchar2 of at most 32767 characters, and returns the text and the
                // actual line count.
                sql = "declare nlns number;\n" + //$NON-NLS-1$
                        " buf_t varchar2(32767);\n" + //$NON-NLS-1$
                        " lines htp.htbuf_arr;\n" + //$NON-NLS-1$
                        "begin\n" + //$NON-NLS-1$
                        "  nlns := ?;\n" + //$NON-NLS-1$
                        "  OWA.GET_PAGE(lines, nlns);\n" + //$NON-NLS-1$
                        "  if (nlns < 1) then\n" + //$NON-NLS-1$
                        "   buf_t := null;\n" + //$NON-NLS-1$
                        "  else \n" + //$NON-NLS-1$
                        "   for i in 1..nlns loop\n" + //$NON-NLS-1$
                        "     buf_t:=buf_t||lines(i);\n" + //$NON-NLS-1$
                        "   end loop;\n" + //$NON-NLS-1$
                        "  end if;\n" + //$NON-NLS-1$
                        "  ? := buf_t; ? := nlns;\n" + //$NON-NLS-1$
                        "end;"; //$NON-NLS-1$
                // Parameter 1 passes MAX_PL_LINES in, parameter 2 returns the text and parameter 3
                // the line count.
                show_stmt = localConn.prepareCall(sql);
                show_stmt.setInt(1, MAX_PL_LINES);
                show_stmt.registerOutParameter(2, Types.VARCHAR);
                show_stmt.registerOutParameter(3, Types.BIGINT);
                show_stmt.execute();
                int lines = show_stmt.getInt(3);
                gDB_State = STATE_FETCHING;
                // For example, 127 lines leaves the state FETCHING so the loop calls again; 40
                // lines finishes and returns their text; 0 lines finishes and returns an empty
                // string.
                if ( lines < MAX_PL_LINES )
                {
                    gDB_State = STATE_FINISHED;                
                    if ( lines < 1 )
                        return "";                
                }
                return show_stmt.getString(2);
            } finally {
        	// A fresh statement is prepared for each block and closed here; close errors are
        	// ignored.
        	if (show_stmt!=null) { try {show_stmt.close();} catch (Exception e) {} }

            }
        }
        
    }    

    public void setConnection(Connection conn)
    {
        // Clearing the flag first is needed because enableOwaOutput does nothing while enabled is
        // true; this reruns the CGI init and restarts polling on the new connection.
        this.connLocal = conn;
        if (enabled) {
        	enabled = false;
        	enableOwaOutput();
        }
    }

    public void setStatement(String sql)
    {
        PipedInputStream p_out_stream = new PipedInputStream();
        BufferedOutputStream b_out_stream = null;

        try {
            b_out_stream = new BufferedOutputStream(new PipedOutputStream(p_out_stream));
        } catch (IOException ignored) {        
        }
    }

    
    /**
     * Stop polling the OWA output
     */
    private void stop_poll( final Connection conn)
    {
    	// Timer.cancel stops future runs but lets a Poller run already in progress finish; the
    	// enabled flag is left unchanged.
    	try {
            if(localTimer != null) localTimer.cancel();
        } catch (IllegalStateException e) {};
    	localTimer = null;
    }    
    
    /**
     * (re)Start polling the OWA output
     */
    private void start_poll( final Connection conn)
    {    	
    	// Cancels any existing timer before creating a new one, so each pane has at most one
    	// Poller schedule.
    	try {
            if(localTimer != null) localTimer.cancel();
        } catch (IllegalStateException e) {};
    	localTimer = null;
        localTimer = new Timer();
        // First run at once, then every 3000 milliseconds.
        localTimer.schedule(new Poller(conn, textPanelArea), 0, 3000);
    }    
    
    /**
     * Init the GUI
     */
    protected void initGUI()
    {
    	ToolbarManager mgr = ToolbarManager.getToolbarManager();
        // The toolbar gets its items from the manager under this id; the four getComponent calls
        // count the separator added next, so the installed toolbar must hold at least three
        // components or getComponent throws.
        mgr.installToolbar("OWAOutput.Toolbar", _toolbar, getMainPanel().getEditor());
        _toolbar.addSeparator(new Dimension(15, 15));
		_toolbar.getComponent(0).setEnabled(true);
		_toolbar.getComponent(2).setEnabled(true);
		_toolbar.getComponent(1).setEnabled(true);
		_toolbar.getComponent(3).setEnabled(true);
		
        JScrollPane scrollPane = new JScrollPane(textPanelArea,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        textPanelArea.setEditable(false);
        textPanelArea.setFont( new Font("Courier", Font.PLAIN, 12) ); //$NON-NLS-1$
        setLayout(new BorderLayout());
        add(_toolbar, BorderLayout.PAGE_START);
        add(scrollPane, BorderLayout.CENTER);
        PipedInputStream pout = new PipedInputStream();
    }

    /**
     * Clear the current output
     */
    public void clear()
    {
        try
        {
            // Removes everything from offset 0 to the current length; a BadLocationException is
            // ignored.
            textPanelArea.getDocument().remove(0,textPanelArea.getDocument().getLength());
        }
        catch(BadLocationException e)
        {
        }
    }

    /**
     * This is called by the framework to update any visible actions.
     */
    public void updateVisibleActions()
    {
        View.updateToolbarActions(_toolbar);
    }

    @Override
    public boolean isFocussed()
    {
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
        return Messages.getString("OWAOutputPane.2"); //$NON-NLS-1$
    }

    @Override
    protected void initCommands()
    {
        // Assigns the inherited save, print and clear command ids for this pane; findOrCreateCmdID
        // returns the existing id when the name is already registered.
        SAVE_CMD_ID= Ide.findOrCreateCmdID("owaoutput.save_output");//$NON-NLS-1$
        PRINT_CMD_ID= Ide.findOrCreateCmdID("owaoutput.print_output");//$NON-NLS-1$
        CLEAR_CMD_ID= Ide.findOrCreateCmdID("owaoutput.clear");//$NON-NLS-1$
    }

	// polling stops only when this pane's own connection is gone, not on events of other connections
	private void stopPollIfClosed() {
		// stop_poll leaves enabled true, so a later setConnection restarts polling through
		// enableOwaOutput.
		if (isGone(connLocal)) stop_poll(null);
	}
	@Override
	public void connectionAdded(ConnectionEvent event) {}
	@Override
	public void connectionClosed(ConnectionEvent event) {
		// Closed, modified, removed and renamed events all recheck the pane's own connection;
		// added and opened events do nothing.
		stopPollIfClosed();
	}
	@Override
	public void connectionModified(ConnectionEvent event) {
		stopPollIfClosed();
	}
	@Override
	public void connectionOpened(ConnectionEvent event) {}
	@Override
	public void connectionRemoved(ConnectionEvent event) {
		stopPollIfClosed();
	}
	@Override
	public void connectionRenamed(ConnectionEvent event) {
		stopPollIfClosed();
	}
}
