/*
 * IDE add-in that registers the SQL worksheet editor and its supporting pieces at startup: the
 * worksheet URL protocol and its format helper, editor and node registrations, output-pane
 * controllers, key bindings, printing, context menus, script command listeners, a SQL opener and a
 * template variable. It also adds a Tools menu item that invokes the worksheet wizard and a View
 * menu item that shows the SQL history. It acts as the dock factory for one shared SQL history
 * dockable, which it docks at install time only in standalone mode.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.ISQLEditor;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.apex.PublishQueryToApexApplication;
import oracle.dbtools.raptor.controls.table.CountRowsMenu;
import oracle.dbtools.raptor.controls.table.RSTableHeaderMenu;
import oracle.dbtools.raptor.controls.table.SingleRecordViewMenu;
import oracle.dbtools.raptor.format.ui.ExportContextMenuListener;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.scriptrunner.CommandRegistry;
import oracle.dbtools.raptor.templates.TemplateVariableHandler;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.SQLWorksheetArb;
import oracle.dbtools.sqlworksheet.commands.RePopulateNLSMap;
import oracle.dbtools.sqlworksheet.commands.SetWorkSheetTab;
import oracle.dbtools.sqlworksheet.dbmsoutput.DbmsOutputController;
import oracle.dbtools.sqlworksheet.owaoutput.OWAOutputController;
import oracle.dbtools.sqlworksheet.scriptRunner.ScriptRunnerController;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.db.model.SqlNode;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;
import oracle.ide.model.Recognizer;
import oracle.ide.print.PrintManager;
import oracle.ide.util.MenuSpec;
import oracle.ide.wizard.Wizard;
import oracle.ide.wizard.WizardManager;

public final class SqlEditorAddin extends EditorAddin implements DockableFactory
{
  /**
   * Command ids are found or created by name when the class loads; SqlHistoryController matches
   * events against the history id.
   */
  public static final int OPEN_SQL_WORKSHEET = Ide.findOrCreateCmdID("openSQLWorksheet");
  private static final int SQL_HISTORY_CMD = Ide.findOrCreateCmdID("sqlworksheet.history");
  /**
   * A single lazily created history dockable, shared by getDockable, install and any caller of
   * getSqlHistoryDockable.
   */
  private static SqlHistoryDockable _sqlHistoryDockable = null;
  /**
   * The same "~" delimiter that SQLEditorURLFormatHelper strips from the connection segment of a
   * worksheet URL.
   */
  public static final String WORKSHEET_NAME_DELIMITER = "~";

  public void initialize()
  {
    // The JVM allows this factory to be set only once and throws an Error on a second call, so
    // initialize must run at most once per process.
    java.net.URL.setURLStreamHandlerFactory(new SqlEditorURLStreamHandlerFactory());
    SqlEditorController.setupTimer();
    // Lets DBURLFormatHelper lookups keyed by the worksheet protocol string describe worksheet
    // URLs.
    DBURLFormatHelper.registerFormatHelper("sqldev.worksheet", new SQLEditorURLFormatHelper());

    // Maps the worksheet protocol to SqlEditorNode before this add-in is registered with the
    // editor manager.
    SqlEditorNode.registerProtocol(getNodeProtocol(), getNodeClass());
    EditorManager.getEditorManager().registerDynamic(this);
    SqlEditorController.createActions();
    DbmsOutputController dmc = new DbmsOutputController();
    dmc.createActions();
    OWAOutputController owa = new OWAOutputController();
    owa.createActions();
    ScriptRunnerController src = new ScriptRunnerController();
    src.createActions();
    new SqlLaunchOnOpen();
    initMenu();

    // Loads key bindings for the worksheet and for its global actions from accelerator files found
    // through this class's loader.
    KeyStrokeContextRegistry ksrcReg = Ide.getKeyStrokeContextRegistry();
    ksrcReg.addAcceleratorDefinitionFile(getClass().getClassLoader(),
                                         SqlEditorController.ACCELERATOR_FILE);
    ksrcReg.addAcceleratorDefinitionFile(getClass().getClassLoader(),
                                         SqlEditorController.GLOBAL_ACTIONS_ACCELERATOR_FILE);
    PrintManager.getPrintManager().registerDocumentPrintFactory(SqlEditor.class, SqlEditorPrintFactory.class);
    // SqlNode elements are converted to SqlEditorNode, and the editor is registered below for both
    // node classes.
    Recognizer.registerConversion(SqlNode.class, SqlEditorNode.class);
    Class[] classes =
    {
      SqlNode.class, SqlEditorNode.class
    };
    // Registers the instance held by the add-in manager rather than this object.
    EditorAddin sqlEditorAddin = (EditorAddin)AddinManager.getAddinManager().getAddin(SqlEditorAddin.class);
    EditorManager.getEditorManager().register(sqlEditorAddin, classes);

    // register the script command listeners
    CommandRegistry.addListener(SetWorkSheetTab.class);
    CommandRegistry.addListener(RePopulateNLSMap.class);
    // The shared editor context menu gains entries for export, single record view, table header,
    // row count and query publishing.
    ContextMenu menu = EditorManager.getEditorManager().getContextMenu();
    menu.addContextMenuListener(ExportContextMenuListener.getInstance());
    SingleRecordViewMenu.getInstance().registerContextMenu(menu, SqlEditor.class);
    menu.addContextMenuListener(RSTableHeaderMenu.getInstance()); // need the table context menu
    menu.addContextMenuListener(CountRowsMenu.getInstance()); // need the row count context menu
    menu.addContextMenuListener(PublishQueryToApexApplication.getInstance());

    // Both overloads of the registered opener delegate directly to SqlEditor.openNewEditor.
    RaptorDBAddin.registerSqlOpener(new ISQLEditor() {
      public Editor openNewEditor(SqlNode c, String s) {
        return SqlEditor.openNewEditor(c, s);
      }

      public Editor openNewEditor(String c, String s) {
        return SqlEditor.openNewEditor(c, s);
      }
    });
    // A failure here is logged as a warning with its top stack frame and does not stop the
    // remaining setup.
    try {
      DockStation.getDockStation().registerDockableFactory ( "SQLHISTORY_VIEW_TYPE", this);
    } catch (Exception e) {
      Logger.getLogger( this.getClass().getName() ).log( Level.WARNING, e.getStackTrace()[ 0 ].toString(), e );
    }
     
    // register var for expansion to the connection user  
    TemplateVariableHandler.getVariablesMap().put(ConnectionVarHandler.USER_VAR, ConnectionVarHandler.class); 
  }

  /**
   * Both actions take their label with the mnemonic marker stripped and receive the mnemonic key
   * code as a separate argument.
   */
  public void initMenu() {

    String openWorksheet = ConnectionArb.getString(29);
    IdeAction openEdt = IdeAction.get(OPEN_SQL_WORKSHEET, null, StringUtils.stripMnemonic(openWorksheet),
        IdeMainWindow.ACTION_CATEGORY_TOOLS, new Integer(StringUtils.getMnemonicKeyCode(openWorksheet)),
        SQLWorksheetArb.getInstance(), SQLWorksheetArb.SQLWORKSHEET_ICON, null, true);

    String historyStr = SQLWorksheetArb.getString(SQLWorksheetArb.HISTORY_MENUITEM);
    IdeAction historyAction = IdeAction.get(SQL_HISTORY_CMD, null, StringUtils.stripMnemonic(historyStr),
        IdeMainWindow.ACTION_CATEGORY_VIEW, new Integer(StringUtils.getMnemonicKeyCode(historyStr)),
        SQLWorksheetArb.getInstance(), null, null, true);
    // History events go through SqlHistoryController, while the worksheet item opens the wizard
    // through _openSQLEditor.
    historyAction.addController(new SqlHistoryController());
    Menubar menubar = Ide.getMenubar();
    JMenuItem sqlEdtItem = menubar.createMenuItem(openEdt, 1F);
    JMenuItem sqlHistoryEdtItem = menubar.createMenuItem(historyAction, 1F);
    sqlEdtItem.addActionListener(_openSQLEditor);
    menubar.add(sqlEdtItem, MenuManager.getJMenu("Tools"));
    menubar.add(sqlHistoryEdtItem, MenuManager.getJMenu("View"));
  }

  @Override
  public boolean isDefault() {
    return true;
  }

  @Override
  public boolean isDuplicable() {
    return false;
  }   


  public Class getEditorClass()
  {
    return SqlEditor.class;
  }


  protected Wizard getWizard()
  {
    return new SqlEditorWizard();
  }

  protected String getNodeProtocol()
  {
    return "sqldev.worksheet";
  }

  protected Class getNodeClass()
  {
    return SqlEditorNode.class;
  }

  private ActionListener _openSQLEditor = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      WizardManager.getInstance().invokeWizard(new SqlEditorWizard(), Context.newIdeContext(), null, null);
    }
  };

  public MenuSpec getMenuSpecification()
  {
    return new MenuSpec(Messages.getString("SqlEditorAddin.3"), null, null);
  }

  public float getEditorWeight(Element element)
  {
    // Weight 0.5 for worksheet nodes and NaN for any other element.
    return element instanceof SqlEditorNode ? 0.5F : Float.NaN;
  }


  @Override
  public void install() {
    // Docks the history view at install time only in standalone mode, at position 3 as passed.
    if ( RaptorExtensionConstants.isStandAlone() ) {
      DockingParam dockingParam = new DockingParam();
      dockingParam.setPosition ( 3 );
      DockStation.getDockStation().dock ( getSqlHistoryDockable(), dockingParam );
    }

  }


  @Override
  public Dockable getDockable(ViewId id) {

    // Every view id maps to the same history dockable.
    return getSqlHistoryDockable();
  }

  public static SqlHistoryDockable getSqlHistoryDockable() {
    if ( _sqlHistoryDockable == null ) {
      _sqlHistoryDockable = new SqlHistoryDockable();
    }
    return _sqlHistoryDockable;
  }

  /**
   * Handles only the history command, showing the history for the event's context; update returns
   * false for every action.
   */
  private class SqlHistoryController implements Controller {

    public boolean handleEvent(IdeAction ideAction, Context context) {
      int id = ideAction.getCommandId();
      if ( SqlEditorAddin.SQL_HISTORY_CMD == id ) {
        SqlEditorController.showSqlHistory( context );
        return true;
      } else {
        return false;
      }
    }

    public boolean update(IdeAction ideAction, Context context) {
      return false;
    }


  }




}
