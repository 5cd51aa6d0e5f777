/*
 * Stand-alone Swing frame for trying the SQL editor panel outside the full IDE window. main starts
 * the IDE runtime with its UI turned off, then builds and shows a 400x300 frame. The frame's
 * center holds a SqlEditorMainPanel, and its File menu has one item that ends the process. Startup
 * and layout failures are logged as warnings and not rethrown, so the frame still appears even
 * when the IDE runtime did not start.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import oracle.dbtools.sqlworksheet.Messages;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;

public class SqlEditorTestApp extends JFrame
{
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Built when the frame is constructed, before jbInit runs, with a null argument; jbInit then
     * places it in the center of the content pane.
     */
    Component view = new SqlEditorMainPanel(null);
    JMenuBar menuBar1 = new JMenuBar();
    JMenu menuFile = new JMenu();
    JMenuItem menuFileExit = new JMenuItem();

    public SqlEditorTestApp()
    {
        try
        {
            this.jbInit();
        }
        catch (Exception e)
        {
            // Logged rather than thrown, so the constructor still returns a frame even if layout
            // failed part way; the log message is the topmost stack frame of the failure.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(this.borderLayout1);
        this.setSize(new Dimension(400, 300));
        this.setTitle(Messages.getString("SqlEditorTestApp.0")); //$NON-NLS-1$
        this.menuFile.setText(Messages.getString("SqlEditorTestApp.1")); //$NON-NLS-1$
        this.menuFileExit.setText(Messages.getString("SqlEditorTestApp.2")); //$NON-NLS-1$
        this.menuFileExit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                SqlEditorTestApp.this.fileExit_ActionPerformed(e);
            }
        });
        this.menuFile.add(this.menuFileExit);
        this.menuBar1.add(this.menuFile);
        this.setJMenuBar(this.menuBar1);

        this.getContentPane().add(this.view, BorderLayout.CENTER);
    }

    void fileExit_ActionPerformed(ActionEvent e)
    {
        // Ends the whole JVM with status 0, not just this window.
        System.exit(0);
    }

    public static void main(String[] args)
    {
        IdeArgs ideArgs = new IdeArgs();
        // The IDE is started only for its services and does not open its own main window, so this
        // frame is what the user sees.
        ideArgs.setCreateUI(false);
        try
        {
            Ide.startup(ideArgs);
        }
        catch (Exception e)
        {
            Logger.getLogger(SqlEditorTestApp.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }

        SqlEditorTestApp editor = new SqlEditorTestApp();
        editor.setVisible(true);
    }
}
