/*
 * Builds the export submenu shown on the explain plan table's context menu and writes the clicked
 * table to a file in the chosen format. menuWillShow appends the submenu and records the table
 * from the menu context. Choosing an item asks getFileName for a target file, then streams the
 * table through the format registry's formatter into that file. A single shared instance is used,
 * and the last saved file is kept in a static field as the default for the next save dialog.
 */
package oracle.dbtools.sqlworksheet.explainPlan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.FilePanelAcc;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.format.IResultFormatter;
import oracle.dbtools.raptor.format.ui.TableFormatterWrapper;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.dialogs.MessageDialog;

public class ExplainContextMenuListener implements ContextMenuListener {
    /**
     * Built lazily on the first getMenu call and reused for every later popup.
     */
    private JMenu _menu;
    
    /**
     * Table captured by menuWillShow from the context property; the export handler reads it and
     * sets it back to null after a save.
     */
    private JTable _table;

    private static ExplainContextMenuListener _instance;
        
    /**
     * Guards creation of the singleton in getInstance so that concurrent first calls create one
     * instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Static, so the file saved last becomes the default in every later save dialog, whatever
     * format is chosen next.
     */
    private static File _lastFile = null;

    private ExplainContextMenuListener() {
        super();
    }
    
    public static ExplainContextMenuListener getInstance() {
        synchronized (LOCK) {
          if (_instance == null) {
            _instance = new ExplainContextMenuListener();
          }
        }
        return _instance;
    }

    /* (non-Javadoc)
     * @see oracle.ide.controller.ContextMenuListener#menuWillShow(oracle.ide.controller.ContextMenu)
     */
    public void menuWillShow(ContextMenu menu) {
        // Runs each time the popup is about to show: adds a separator and the export submenu, then
        // reads the table that ExplainTableContextMenu stored under EXPLAINTABLE just before
        // showing the menu.
        menu.addSeparator();
        menu.add(getMenu());
        _table = (JTable)menu.getContext().getProperty(ExplainTableContextMenu.EXPLAINTABLE);
    }

    /* (non-Javadoc)
     * @see oracle.ide.controller.ContextMenuListener#menuWillHide(oracle.ide.controller.ContextMenu)
     */
    public void menuWillHide(ContextMenu menu) {
        // Nothing to do
    }

    /* (non-Javadoc)
     * @see oracle.ide.controller.ContextMenuListener#handleDefaultAction(oracle.ide.Context)
     */
    public boolean handleDefaultAction(Context context) {
        return false;
    }
    
    /**
     * @return the export menu with one item per registered format
     */
    public JMenu getMenu() {

        if (_menu == null) {
                _menu = new JMenu(Messages.getString("ExplainContextMenuListener.1"));
                // One item per type name from FormatRegistry.getTypes; each listener captures its
                // own formatName, which getFileName uses to pick the default extension.
                for( final String formatName : FormatRegistry.getTypes() ) {
                    JMenuItem item = new JMenuItem(formatName);
                    item.addActionListener( new ActionListener() {
                        public void actionPerformed( ActionEvent event ) {
                            // A null file means the dialog was cancelled, and nothing is written.
                            File file = getFileName(formatName);
                            if (file != null) {
                                FileOutputStream fos;
                                try {
                                    // If the file cannot be opened for writing, an error dialog is
                                    // shown and the export stops before any writer is created.
                                    fos = new FileOutputStream(file);
                                } catch (FileNotFoundException e) {
                                    MessageDialog.error(Ide.getMainWindow(), Messages.getString("ExplainContextMenuListener.0"), Messages.getString("ExplainContextMenuListener.3"), null);
                                    return;
                                }
                                BufferedOutputStream mOutputStream = new BufferedOutputStream(fos);
                                OutputStreamWriter mOutputWriter;
                                try {
                                    // The encoding comes from the FilePanelAcc accessory that
                                    // getFileName placed in the chooser, so it reflects what the
                                    // user picked in the dialog just closed.
                                    mOutputWriter = new OutputStreamWriter(mOutputStream,panelAcc.getEncoding());
                                } catch (UnsupportedEncodingException e) {
                                    // fall back to the platform default encoding
                                    mOutputWriter = new OutputStreamWriter(mOutputStream);
                                }
                                try {
                                    // A menu item with no action command set returns its label
                                    // from getActionCommand, which is the format name, so the
                                    // formatter matches the item clicked.
                                    IResultFormatter formatter = FormatRegistry.getFormatter( event.getActionCommand() );
                                    formatter.setTableName("EXPLAIN_PLAN");
                                    // The wrapper feeds the rows of the table captured in
                                    // menuWillShow to the formatter.
                                    formatter.setDataProvider( new TableFormatterWrapper(_table) );
                                    formatter.setOutWriter( mOutputWriter );
                                    formatter.print();
                                } finally {
                                    // Closing the writer flushes the buffered stream and closes
                                    // the file stream beneath it, even when print throws; a failed
                                    // close shows an error dialog.
                                    try {
                                        mOutputWriter.close();
                                    } catch (IOException e) {
                                                    MessageDialog.error(Ide.getMainWindow(), Messages.getString("ExplainContextMenuListener.5"), Messages.getString("ExplainContextMenuListener.6"), null);
                                    }
                                }
                                // Drops the reference to the exported table once the save is done;
                                // menuWillShow sets it again on the next popup.
                                _table = null;
                            }
                        }
                     } );
                    _menu.add( item );
                }
        }
        
        return _menu;
    }
    
    /**
     * Extension picked by getFileName from the format name; a name not in its list keeps the
     * previous value, which is empty before the first match.
     */
    String ext = "";
    /**
     * One accessory panel reused by every chooser, so its encoding setting carries over between
     * saves and is read by the export handler.
     */
    FilePanelAcc panelAcc = new FilePanelAcc();
    public File getFileName(String formatName) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setAccessory(panelAcc);
        fileChooser.setDialogTitle(Messages.getString("ExplainContextMenuListener.8"));
        // Maps the known format names to a file extension, for example CSV to csv and HTML to htm.
        if ("TEXT".equals(formatName)) {
            ext = "txt";
        } else if ("CSV".equals(formatName)) {
            ext = "csv";
        } else if ("LOADER".equals(formatName)) {
            ext = "dat";
        } else if ("INSERT".equals(formatName)) {
            ext = "sql";
        } else if ("XML".equals(formatName)) {
            ext = "xml";
        } else if ("HTML".equals(formatName)) {
            ext = "htm";
        } else if ("XLS".equals(formatName)) {
            ext = "xls";
        }
        // With no earlier save, the default is explain.<ext> in the configured EXPORTDIR, or in
        // the user's home directory when that setting is null or empty.
        if (_lastFile == null) {
            String path =
                DBConfig.getInstance().getString("EXPORTDIR");
            if (path == null || path.equals("")) {
                // set to home
                path = System.getProperty("user.home");
            }
            path = path + File.separator;

            fileChooser.setSelectedFile(new File(path + "explain"+"."+ext));
        } else {
            // After a save, the chooser reopens on that same file, extension included.
            fileChooser.setSelectedFile(_lastFile);
        }
        int retVal = fileChooser.showSaveDialog(null);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            // Keeps the chosen name if its last path segment contains a dot, otherwise appends the
            // format's extension; for example /tmp/plan with CSV becomes /tmp/plan.csv, while
            // /tmp/plan.txt stays as it is.
            if (fileChooser.getSelectedFile().toString().substring( fileChooser.getSelectedFile().toString().lastIndexOf(File.separator)).lastIndexOf(".")>-1) {
            _lastFile = fileChooser.getSelectedFile();
            } else {
                _lastFile = new File(fileChooser.getSelectedFile().toString()+"."+ext);
            }
            return _lastFile;
        }
        // Cancel or close returns null, and _lastFile keeps its previous value.
        return null;

    }
}
