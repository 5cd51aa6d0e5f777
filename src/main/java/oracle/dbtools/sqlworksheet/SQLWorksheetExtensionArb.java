/*
 * Supplies the English labels and icon paths for SQL Worksheet actions and menu items as a
 * list-based resource bundle, with static lookups that callers use by key. getBundle loads the
 * bundle through ResourceBundle.getBundle under this class's base name and keeps it in a static
 * field, so get and res resolve every later key against that one cached instance. Each key
 * constant is spelled like its own name and like a first-column entry in contents, so passing a
 * constant to get reads the matching row.
 */
package oracle.dbtools.sqlworksheet;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class SQLWorksheetExtensionArb extends ListResourceBundle {
  /**
   * Filled on the first getBundle call and reused afterwards; it holds whatever bundle
   * ResourceBundle.getBundle chose for the default locale at that moment, so a later change of
   * default locale does not reach it.
   */
  private static ResourceBundle instance;

    /**
     * Lazily loads the bundle; the base name must stay equal to this class's fully qualified name,
     * because ResourceBundle.getBundle resolves it to this class or to a locale-suffixed sibling
     * such as SQLWorksheetExtensionArb_ja under a Japanese default locale.
     */
    public static final ResourceBundle getBundle() {
        if (instance == null) {
            instance = ResourceBundle.getBundle("oracle.dbtools.sqlworksheet.SQLWorksheetExtensionArb");
        }
        return instance;
    }
    
    /**
     * Looks the key up in the cached bundle; a key found neither in the chosen bundle nor in its
     * parents makes getString throw MissingResourceException instead of returning null, and a null
     * key throws NullPointerException.
     */
    public static String get(String key) {
        return getBundle().getString(key);
    }
    
    /**
     * Gives the same result as get by forwarding to it.
     */
    public static String res(String key) {
        return get(key);
    }

  /**
   * Hands ListResourceBundle the shared static array itself, which it reads into its key table
   * when a key is first requested.
   */
  @Override
  public Object[][] getContents() {
      return contents;
  }
  
  /**
   * Each row is a key followed by its value: values ending in .png are classpath paths to icons,
   * and the rest are display labels in which an ampersand may precede one letter, as in &Cancel.
   * Keys should stay unique, since a repeated key leaves only one of its values reachable.
   */
  static final Object[][]
      contents = {
      
      {"WORKSHEET_NEW_ACTION", "Open SQL Worksheet"},
      {"WORKSHEET_NEW_ICON", "/oracle/dbtools/raptor/images/sqlworksheet.png"},
      {"SQLWORKSHEET_CANCEL", "&Cancel"},
      {"SQLWORKSHEET_CANCEL_ICON", "/oracle/dbtools/sqlworksheet/images/cancel.png"},
      
      {"OPEN_FILE", "&Open File"},
      {"OPEN_ICON", "/oracle/dbtools/sqlworksheet/images/open.png"},
      {"SAVE_FILE", "&Save File"},
      {"SAVE_ICON", "/oracle/dbtools/sqlworksheet/images/filesave.png"},
      {"PRINT_ICON", "/oracle/dbtools/sqlworksheet/images/print.png"},
      {"PRINT_FILE", "&Print File"},
      
      {"EXECUTE_STATEMENT", "Execute Statement"},
      {"EXECUTE_STATEMENT_ICON", "/oracle/jdevimpl/runner/run/images/run.png"},
      {"RUN_SCRIPT", "Run Script"},
      {"RUN_SCRIPT_ICON", "/oracle/dbtools/sqlworksheet/images/runscript.png"},
      
      {"HISTORY_MENUITEM", "SQL &History"},
      {"TEMPLATE_MENUITEM", "Code &Template Replace"},
      {"AUTOTRACE_MENUITEM", "&Autotrace"},
      {"AUTOTRACE_ICON", "/oracle/dbtools/sqlworksheet/images/autotrace.png"},
      {"POPUP_DESC_MENUITEM", "Popup Describe"},
      {"COMMIT", "Commit"},
      {"ROLLBACK", "Rollback"},
      {"EXPLAIN_MENUITEM", "E&xecute Explain Plan"},
      {"CLEAR_LABEL", "&Clear"},
      {"CLEAR_ICON", "/oracle/dbtools/raptor/images/eraser.png"},
      {"NEW_WORKSHEET_ACTION", "New Unshared SQL Worksheet"},
      {"NEW_WORKSHEET_ICON", "/oracle/dbtools/raptor/images/sqlworksheet.png"},
      {"MONITOR_MENUITEM", "&Monitor SQL Status"},
      {"TOGGLE_WORKSHEET_AREA_ACTION", "Toogle SQL Worksheet Area"},
      {"APPEND_PREVIOUS_FROM_HISTORY_ACTION", "SQL History: Append from Previous"},
      {"APPEND_NEXT_FROM_HISTORY_ACTION","SQL History: Append from Next"},
      {"REPLACE_PREVIOUS_FROM_HISTORY_ACTION","SQL History: Replace with Previous"},
      {"REPLACE_NEXT_FROM_HISTORY_ACTION", "SQL History: Replace with Next"}
  };

  /**
   * Key names for callers; each value is spelled exactly like its row key in contents, so renaming
   * a row requires changing the matching constant too.
   */
  public static final String WORKSHEET_NEW_ACTION = "WORKSHEET_NEW_ACTION";
  public static final String WORKSHEET_NEW_ICON = "WORKSHEET_NEW_ICON";
  public static final String SQLWORKSHEET_CANCEL = "SQLWORKSHEET_CANCEL";
  public static final String SQLWORKSHEET_CANCEL_ICON = "SQLWORKSHEET_CANCEL_ICON";
  
  public static final String OPEN_FILE = "OPEN_FILE";
  public static final String OPEN_ICON = "OPEN_ICON";
  public static final String SAVE_FILE = "SAVE_FILE";
  public static final String SAVE_ICON = "SAVE_ICON";
  public static final String PRINT_ICON = "PRINT_ICON";
  public static final String PRINT_FILE = "PRINT_FILE";
  
  public static final String EXECUTE_STATEMENT = "EXECUTE_STATEMENT";
  public static final String EXECUTE_STATEMENT_ICON = "EXECUTE_STATEMENT_ICON";
  
  public static final String RUN_SCRIPT = "RUN_SCRIPT";
  public static final String RUN_SCRIPT_ICON = "RUN_SCRIPT_ICON";
  public static final String HISTORY_MENUITEM = "HISTORY_MENUITEM";
  public static final String TEMPLATE_MENUITEM = "TEMPLATE_MENUITEM";
  public static final String AUTOTRACE_MENUITEM = "AUTOTRACE_MENUITEM";
  public static final String AUTOTRACE_ICON = "AUTOTRACE_ICON";
  
  public static final String POPUP_DESC_MENUITEM = "POPUP_DESC_MENUITEM";
  public static final String COMMIT = "COMMIT";
  public static final String ROLLBACK = "ROLLBACK";
  public static final String EXPLAIN_MENUITEM = "EXPLAIN_MENUITEM";
  public static final String CLEAR_LABEL = "CLEAR_LABEL";
  public static final String CLEAR_ICON = "CLEAR_ICON";
  public static final String NEW_WORKSHEET_ACTION = "NEW_WORKSHEET_ACTION";
  public static final String NEW_WORKSHEET_ICON = "NEW_WORKSHEET_ICON";
  public static final String MONITOR_MENUITEM = "MONITOR_MENUITEM";
  public static final String TOGGLE_WORKSHEET_AREA_ACTION = "TOGGLE_WORKSHEET_AREA_ACTION";
  public static final String APPEND_PREVIOUS_FROM_HISTORY_ACTION = "APPEND_PREVIOUS_FROM_HISTORY_ACTION";
  public static final String APPEND_NEXT_FROM_HISTORY_ACTION = "APPEND_NEXT_FROM_HISTORY_ACTION";
  public static final String REPLACE_PREVIOUS_FROM_HISTORY_ACTION = "REPLACE_PREVIOUS_FROM_HISTORY_ACTION";
  public static final String REPLACE_NEXT_FROM_HISTORY_ACTION = "REPLACE_NEXT_FROM_HISTORY_ACTION";

}
