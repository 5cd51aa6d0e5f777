/*
 * Displays the output of a script run in a read-only editor pane. setStatement builds a
 * ScriptRunner over the pane's connection and a shared ScriptRunnerContext. It then joins the
 * runner's output stream through a pipe to an OutputRedirector thread that writes into the pane's
 * document. cancelScript interrupts a runner that already exists; before one exists, it sets a
 * flag that makes the next setStatement skip starting the runner. Subclasses supply the last URL
 * that is copied into the context.
 */
package oracle.dbtools.sqlworksheet.scriptRunner;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;

import oracle.dbtools.raptor.scriptrunner.OutputRedirector;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.dbmsoutput.SqlEditorOutputPane;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditorMainPanel;
import oracle.javatools.editor.BasicEditorPane;

public abstract class BaseScriptRunnerPane extends SqlEditorOutputPane
{	
  /**
   * Logs under the ScriptRunnerPane class name, so records from this class and that subclass go to
   * one logger.
   */
  protected Logger logger  = Logger.getLogger(  ScriptRunnerPane.class.getName() );
  protected BasicEditorPane  textPanelArea = new BasicEditorPane();
  protected ScriptRunnerContext       scriptRunnerContext = null;
  protected ScriptRunner runner;  
  /**
   * Set by cancelScript only while runner is still null; setStatement reads it and then resets it,
   * so it cancels at most one pending run.
   */
  protected boolean                   interrupted         = false;  
  protected Connection connLocal = null;
  public BaseScriptRunnerPane(SqlEditorMainPanel mainPanel)
  {
    super(mainPanel);
  }

  /**
   * Cancel the Script Runner if it running, else remember that the user cancelled.
   * @see #setStatement(String)
   */
  public void cancelScript()
  {
    // Once any statement has run, runner stays non-null, so later cancels interrupt that thread
    // instead of setting the flag.
    if(runner!=null){
      runner.interrupt();
    } else {
      interrupted = true;
    }
  }

  /**
   * Is this Script Running finished?
   */    
  public boolean isFinished() {
    // Uses thread liveness: true once the runner thread has ended.
    return !runner.isAlive();
  }  
  
  /**
   * Return the BasicEditorPane for the user defined output of the SQL or script.
   * @return The BasicEditPane that builds the output text/log.
   */
  public BasicEditorPane getScriptOutput()
  {
    return textPanelArea;
  }  
  
  public void setDividerLocation(int location)
  {
   //noop for this pane
  }
  
  /**
   * Delete text from text panel
   */
  public void clear()
  {
    try
    {
      // Removes the whole document range, from offset 0 to its current length; a
      // BadLocationException is ignored.
      textPanelArea.getDocument().remove(0, textPanelArea.getDocument().getLength());
    }
    catch (BadLocationException e)
    {
    }
  }
  
  /**
   * get output text encoding
   * @return encoding if any
   */
  public String getEncoding()
  {
    return "UTF8";
  }
  
  
  /**
   * Each call creates a new pipe, runner and redirector, while the same context object is reused
   * across calls.
   */
  public void setStatement(String stmt) {      
    PipedInputStream  pin = new PipedInputStream();       
     BufferedOutputStream outStream = null;
     // Called for its side effect: it creates the context if none was set, so scriptRunnerContext
     // is non-null below.
     getScriptRunnerContext();
      try
        {
          // The runner writes into this buffered end of the pipe, and the redirector reads pin on
          // its own thread; if creating the pipe fails, outStream stays null and the error is
          // logged unless a cancel is pending.
          outStream = new BufferedOutputStream(new PipedOutputStream(pin));
        }
        catch (IOException e)
        {
          if(!interrupted)
            logger.log(Level.SEVERE, "setStatement", e);
        } 
      runner = new ScriptRunner(getConnection());
      scriptRunnerContext.setTopLevel(true); //this runner, is a top level script runner       
      scriptRunnerContext.setLastUrl(this.getLastURL()); //copy the last url into the context
      runner.setOut(outStream);      
      runner.setScriptRunnerContext(scriptRunnerContext);      
      runner.setStmt(stmt);
      runner.setName(Messages.getString("BaseScriptRunnerPane.2"));
      // With a cancel pending, the runner is never started; closing the write end gives the
      // redirector end-of-stream instead of an empty pipe it would wait on.
      if (!interrupted) {
        runner.start();
      } else if (outStream != null) {
        try { outStream.close(); } catch (IOException e) { } // ends the redirector below
      }
      // Clears the pending cancel so the next statement runs normally.
      interrupted = false;
      // The redirector is started whether or not the runner was, so the read end of the pipe
      // always has a reader.
      OutputRedirector redirector = new OutputRedirector(pin, textPanelArea.getDocument(), textPanelArea);
      redirector.setName(Messages.getString("BaseScriptRunnerPane.3"));
      redirector.start();      
  }
  
  protected abstract URL getLastURL();


  protected Connection getConnection() {
    return connLocal;
  }


  public void moveToLastRow()
  {
    textPanelArea.setCaretPositionCenter(textPanelArea.getDocument().getLength());
  }

  /**
   * Lazily creates a context; setScriptRunnerContext may replace it, and the replacement is the
   * one the next setStatement uses.
   */
  public ScriptRunnerContext getScriptRunnerContext() {
    if (scriptRunnerContext == null) {      
      scriptRunnerContext = new ScriptRunnerContext();
    }
    return scriptRunnerContext;
  }


  public void setScriptRunnerContext(ScriptRunnerContext scriptRunnerContext) {
    this.scriptRunnerContext = scriptRunnerContext;
  }

  @Override
  public void setConnection(Connection connLocal) {
    this.connLocal = connLocal;   
  }
  
  @Override
  protected void initGUI()
  {
    // The scroll pane fills the CENTER region, leaving PAGE_START free for setToolbar.
    JScrollPane sp = new JScrollPane(textPanelArea,  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    
    textPanelArea.setEditable(false);
    textPanelArea.setFont(new Font("Courier", Font.PLAIN, 12)); 
    setLayout(new BorderLayout());
    add(sp, BorderLayout.CENTER);  
  }
  
  protected void setToolbar(JToolBar toolbar) {
  
    add(toolbar, java.awt.BorderLayout.PAGE_START );
  
  
  }
  
  public boolean isFocussed() {
    return textPanelArea.isFocusOwner();
    
  }
  
}
