/*
 * Concrete script output pane that builds its GUI and toolbar in its constructor, takes the last
 * URL from the main panel and reports the text area contents as its output text. A click on the
 * toolbar's first component clears the output. The save, print and clear commands use command ids
 * specific to the script runner.
 */
package oracle.dbtools.sqlworksheet.scriptRunner;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditorMainPanel;
import oracle.ide.Ide;
import oracle.ide.controller.ToolbarManager;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;

public class  ScriptRunnerPane extends BaseScriptRunnerPane
{
  private final Toolbar _toolbar = new Toolbar();  

  public  ScriptRunnerPane ( SqlEditorMainPanel mainPanel )
  {
    super( mainPanel );
    // initGUI must run first, because it sets the BorderLayout that setToolbar relies on to place
    // the toolbar at PAGE_START above the centred output.
    initGUI();
    Toolbar toolBar = initToolbar( mainPanel ); 
    setToolbar( toolBar);
  }
  private Toolbar initToolbar( SqlEditorMainPanel mainPanel )
  {
    // Fills the toolbar with the items registered under this id for the main panel's editor; the
    // separator is added after them, so component 0 exists even if no items were installed.
    ToolbarManager.getToolbarManager().installToolbar("ScriptRunner.Toolbar", _toolbar, mainPanel.getEditor());
    _toolbar.addSeparator(new Dimension(15, 15));
    MouseListener ml = new java.awt.event.MouseListener() {
      
      public void actionPerformed(ActionEvent event) {
        
      }

      public void mouseClicked(java.awt.event.MouseEvent e) {
        clear();
        
      }

      public void mousePressed(MouseEvent e) {
      }

      public void mouseReleased(MouseEvent e) {
      }            

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
        
      }
      
    };
    // A click on the first toolbar component, whatever it is, clears the output; that component is
    // also forced to enabled.
    _toolbar.getComponent(0).addMouseListener(ml);
    _toolbar.getComponent(0).setEnabled(true);   
    
        
    return _toolbar;
  }


  public void updateVisibleActions( )
  {
    View.updateToolbarActions( _toolbar );
  }
    
  
    @Override
    protected URL getLastURL() {
      return getMainPanel().getLastUrl();
      
    }
    


    @Override
    public String getOutputText() {
      
      return textPanelArea.getText();
    }

  

    /**
     * get panel name.
     * @return  panel name
     */
    public  String getPaneName()
    {
      return Messages.getString("ScriptRunnerPane.2");
    }

    protected void initCommands()
    {
      // Assigns the inherited command id fields so the pane's save, print and clear commands map
      // to the script-runner ids.
      SAVE_CMD_ID  = Ide.findOrCreateCmdID("scriptrunner.save_output" );
      PRINT_CMD_ID = Ide.findOrCreateCmdID("scriptrunner.print_output" );
      CLEAR_CMD_ID = Ide.findOrCreateCmdID("scriptrunner.clear" );          
    }
      
  }
