package oracle.dbtools.sqlworksheet;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class SQLWorksheetArb extends ArrayResourceBundle {

  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle)
    BundleLoader.getBundle(SQLWorksheetArb.class.getName(),
                           SQLWorksheetArb.class.getClassLoader());

  /** @return The  singleton ResourceBundle instance. */
  public static final ArrayResourceBundle getInstance() {
    return resources;
  }

  /**
   * @return The bundle contents array.
   * @see ArrayResourceBundle#getContents()
   */
  protected Object[] getContents() {
    return contents;
  }

  /**
   * Retrieves the String resource identified by the enumerated index.
   * @param key An enumerated index identifying a required resource.
   * @return A String loaded from the this ResourceBundle.
   */
  public static String getString(int key) {
    return resources.getStringImpl(key);
  }


  /* These are tokens to identify resources.
   * Must be sequential from zero.
   */

  /** RUN command icon 16x16 */
  public static final int RUN_SCRIPT_ICON = 0;

  /** Clear */
  public static final int DBMS_OUTPUT_CLEAR = 1;

  /** Clear icon 16x16 */
  public static final int DBMS_OUTPUT_CLEAR_ICON = 2;

  /** Enable DBMS Output */
  public static final int DBMS_OUTPUT_TOGGLE = 3;

  /** Men item icon icon */
  public static final int DBMS_OUTPUT_TOGGLE_ICON = 4;

  /** Clear menu item */
  public static final int SQLWORKSHEET_CLEAR = 5;

  /** clear icon 16x16 */
  public static final int SQLWORKSHEET_CLEAR_ICON = 6;

  /** Cancels a long running query      */
  public static final int SQLWORKSHEET_CANCEL = 7;

  /** cancel icon icon      */
  public static final int SQLWORKSHEET_CANCEL_ICON = 8;

  /** SQL Worksheet icon */
  public static final int SQLWORKSHEET_ICON = 9;

  /**Menu item icon*/
  public static final int OWA_OUTPUT_ICON = 10;

  /**Menu item. Turn on OWA Output*/
  public static final int OWA_OUTPUT_TOGGLE = 11;

  /**Menu item icon*/
  public static final int OWA_OUTPUT_TOGGLE_ICON = 12;

  /**Menu item. Clear OWA output*/
  public static final int OWA_OUTPUT_CLEAR = 13;

  /**Menu item icon*/
  public static final int OWA_OUTPUT_CLEAR_ICON = 14;

  /**Menu item. Clear SRO output*/
  public static final int SCRIPTRUNNER_OUTPUT_CLEAR = 15;

  /**Menu item icon*/
  public static final int SCRIPTRUNNER_OUTPUT_CLEAR_ICON = 16;

  /*File operation icons*/
  public static final int OPEN_ICON = 17;
  public static final int SAVE_ICON = 18;

  //New Open File for SQL Worksheet Text
  /**Menu Item*/
  public static final int OPEN_FILE = 19;

  /**Menu Item*/
  public static final int SAVE_FILE = 20;

  public static final int OPEN_NEW_SW = 21;

  /**Bookmark icon*/
  public static final int BOOKMARK_ICON = 22;

  public static final int DATE_DD_MM_YYYY = 23;
  public static final int DATE_MM_DD_YYYY = 24;
  public static final int ENTER_BIND_VARIABLE = 25; 
  public static final int INVALID_DATE = 26;
  public static final int INVALID_NUMERIC = 27;
  public static final int TYPE_IS_NULL = 28;
  public static final int VALIDATION_ISSUE = 29;
  public static final int OBJECT_VALUE = 30;
  public static final int OBJECT_TYPE = 31;
  public static final int NEWPLSQL_WIZARD_DEFAULT_IMAGE = 32;
  
  /** Run command icon 16x16 */
  public static final int RUN_DEFAULT_ICON = 33;
  public static final int RUN_STATEMENT = 34;
  public static final int EXECUTE_STATEMENT = 35;
  public static final int RUN_SCRIPT = 36;

  /** Run Scrip command icon 16x16 */
  public static final int RUN_SCRIPT_ICON2 = 37;

  public static final int HISTORY_MENUITEM = 38;
  
  /** DBMS Output Tab icon. */
  public static final int DBMS_OUTPUT_TAB_ICON = 39;

  /** Print File icon. */
  public static final int PRINT_ICON = 40;

  /**Menu Item*/
  public static final int PRINT_FILE = 41;
  public static final int PRINT_DESCRIPTION = 42;
  
  public static final int AUTOTRACE = 43;
  public static final int AUTOTRACE_MENUITEM = 44;
  public static final int AUTOTRACE_ICON = 45;
  
  public static final int ACCESS_PREDICATES = 46;
  public static final int SIGMAKEYS_ICON = 47;
  
  public static final int FILTER_PREDICATES = 48;
  public static final int SIGMAFILTER_ICON = 49;
  
  public static final int PROJECTON = 50;
  
  public static final int OTHER_XML = 51;

  public static final int GREEN_ICON = 52;
  
  public static final int JOIN_ICON = 53;
  public static final int PI_ICON = 54;
  public static final int UNION_ICON = 55;
  public static final int TABLE_ICON = 56;
  public static final int AND_ICON = 57;
  public static final int OR_ICON = 58;
  public static final int VIEW_ICON = 59;
  public static final int EMPTY_ICON = 60;
  public static final int ICON_UNIONALL = 61;

  public static final int PROBLEM_WITH_QUERY = 62;
  public static final int QUERY_CANCELED = 63;
  public static final int QUERYING_DATABASE = 64;
  
  public static final int RUNNING_SCRIPT = 65;
  public static final int PROBLEM_WITH_SCRIPT = 66;
  public static final int SCRIPT_FINISHED = 67;

  public static final int ENTER_BIND_VALUES = 68;
  public static final int COMMIT = 69;
  public static final int ROLLBACK = 70;
  
  public static final int WS_DISCONNECTED = 71;
  
  /**
   * Retrieves the Character resource
   * identified by the enumerated index.
   * @param key An enumerated index identifying a required
   *            resource.
   * @return A char loaded from this ResourceBundle.
   */
  public static char getChar(int key) {
    return resources.getCharImpl(key);
  }


  /**
   * Retrieves the Integer resource
   * identified by the enumerated index.
   * @param key An enumerated index identifying a required
   *            resource.
   * @return A Integer loaded from this ResourceBundle.
   */
  public static Integer getInteger(int key) {
    return resources.getIntegerImpl(key);
  }


  private static final Object[] contents =  {
    /*  RUN_SCRIPT_ICON = 0*/ "/oracle/dbtools/raptor/images/runsctip.png",
    /*  DBMS_OUTPUT_CLEAR = 1 */ "&Clear" ,
    /*  DBMS_OUTPUT_CLEAR_ICON = 2 */ "/oracle/dbtools/raptor/images/eraser.png" ,
    /*  DBMS_OUTPUT_TOGGLE = 3 */ "&Enable DBMS Output",
    /*  DBMS_OUTPUT_TOGGLE_ICON = 4 */ "/oracle/dbtools/raptor/images/speechbubble.png",
    /*  SQLWORKSHEET_CLEAR = 5*/ "&Clear" ,
    /*  SQLWORKSHEET_CLEAR_ICON = 6 */ "/oracle/dbtools/raptor/images/eraser.png",
    /*  SQLWORKSHEET_CANCEL = 7 */ "&Cancel" ,
    /*  SQLWORKSHEET_CANCEL_ICON = 8 */ "/oracle/dbtools/sqlworksheet/images/cancel.png",
    /*  SQLWORKSHEET_ICON = 9 */ "/oracle/dbtools/raptor/images/sqlworksheet.png" ,
    /*  OWA_OUTPUT_ICON = 10 */ "/oracle/dbtools/sqlworksheet/images/owa_out.png",
    /*  OWA_OUTPUT_TOGGLE = 11 */ "&Enable OWA Output",
    /*  OWA_OUTPUT_TOGGLE_ICON = 12 */ "/oracle/dbtools/raptor/images/speechbubble.png",
    /*  OWA_OUTPUT_CLEAR = 13 */ "&Clear",
    /*  OWA_OUTPUT_CLEAR_ICON = 14 */ "/oracle/dbtools/raptor/images/eraser.png",
    /*  SCRIPTRUNNER_OUTPUT_CLEAR = 15 */ "&Clear",
    /*  SCRIPTRUNNER_OUTPUT_CLEAR_ICON = 16 */ "/oracle/dbtools/raptor/images/eraser.png",
    /*  OPEN_ICON = 17 */ "/oracle/dbtools/sqlworksheet/images/open.png",
    /*  SAVE_ICON = 18 */ "/oracle/dbtools/sqlworksheet/images/filesave.png",
    /*  OPEN_FILE = 19 */ "&Open File" ,
    /*  SAVE_FILE = 20 */ "&Save File" , 
    /*  OPEN_NEW_SW = 21 */ "Open SQL Worksheet",
    /*  BOOKMARK_ICON = 22 */ "/oracle/dbtools/sqlworksheet/images/bookmark.png",
    /*  DATE_DD_MM_YYYY = 23 */ "DATE dd/MM/yyyy",
    /*  DATE_MM_DD_YYYY = 24*/ "DATE MM/dd/yyyy" ,
    /*  ENTER_BIND_VARIABLE = 25 */ "Enter Bind Value:" ,
    /*  INVALID_DATE = 26*/ "Invalid Date" ,
    /*  INVALID_NUMERIC = 27 */ "Invalid Numeric" ,
    /*  TYPE_IS_NULL = 28 */ "Type is NULL" ,
    /*  VALIDATION_ISSUE = 29 */ "Validation Issue:" ,
    /*  OBJECT_VALUE = 30 */ "Object &Value" ,
    /*  OBJECT_TYPE = 31*/ "Object &Type" ,
    /*  NEWPLSQL_WIZARD_DEFAULT_IMAGE = 32*/ "/oracle/dbtools/sqlworksheet/images/script_default.png"  ,
    /*  RUN_DEFAULT_ICON = 33*/ "/oracle/dbtools/sqlworksheet/images/run_default.png" ,
    /*  RUN_STATEMENT = 34*/ "Run Statement" ,
    /*  EXECUTE_STATEMENT = 35*/  "Execute Statement" ,
    /*  RUN_SCRIPT = 36*/  "Run Script" ,
    /*  RUN_SCRIPT_ICON2 = 37*/ "/oracle/dbtools/sqlworksheet/images/runscript.png" ,
    /*  HISTORY_MENUITEM = 38*/ "History",
    /*  DBMS_OUTPUT_TAB_ICON = 39*/ "/oracle/dbtools/sqlworksheet/images/dbms_out.png",
    /*  PRINT_ICON = 40*/ "/oracle/dbtools/sqlworksheet/images/print.png",
    /*  PRINT_FILE = 41*/  "&Print File" , 
    /*  PRINT_DESCRIPTION = 42*/  "SQL Text" , 
    /*  AUTOTRACE = 43*/  "Autotrace" ,
    /*  AUTOTRACE_MENUITEM = 44*/  "Autotrace" ,
    /*  AUTOTRACE_ICON = 45 */  "/oracle/dbtools/sqlworksheet/images/autotrace.png",
    /*  ACCESS_PREDICATES = 46 */  "Access Predicates",
    /*  SIGMAKEYS_ICON = 47 */  "/oracle/dbtools/sqlworksheet/images/sigmakeys.png",
    /*  FILTER_PREDICATES = 48 */  "Filter Predicates",
    /*  SIGMAFILTER_ICON = 49 */  "/oracle/dbtools/sqlworksheet/images/sigmafilter.png",
    /*  PROJECTON = 50 */  "Projection",
    /*  OTHER_XML = 51 */  "OTHER_XML Clob Content",
    /*  GREEN_ICON = 52*/ "/oracle/dbtools/sqlworksheet/images/green.png",
    /*  JOIN_ICON = 53*/ "/oracle/dbtools/sqlworksheet/images/join.png",
    /*  PI_ICON = 54*/ "/oracle/dbtools/sqlworksheet/images/pi.png",
    /*  UNION_ICON = 55*/ "/oracle/dbtools/sqlworksheet/images/union.png",
    /*  TABLE_ICON = 56*/ "/oracle/dbtools/sqlworksheet/images/table.png",
    /*  AND_ICON = 57*/ "/oracle/dbtools/sqlworksheet/images/and.png",
    /*  OR_ICON = 58*/ "/oracle/dbtools/sqlworksheet/images/or.png",
    /*  VIEW_ICON = 59*/ "/oracle/dbtools/sqlworksheet/images/view.png",
    /*  EMPTY_ICON = 60*/ "/oracle/dbtools/sqlworksheet/images/empty.png",
    /*  ICON_UNIONALL = 61*/ "/oracle/dbtools/sqlworksheet/images/unionall.gif",
    /*  PROBLEM_WITH_QUERY = 62*/  "Problem with Query" ,
    /*  QUERY_CANCELED = 63*/  "Query canceled" ,
    /*  QUERYING_DATABASE = 64*/  "Querying Database" ,
    /*  RUNNING_SCRIPT = 65*/  "Running Script" ,
    /*  PROBLEM_WITH_SCRIPT = 66*/  "Problem with Script" , 
    /*  SCRIPT_FINISHED = 67*/  "Script Finished" ,
    /*  ENTER_BIND_VALUES = 68*/ "Enter Bind Values",
    /*  COMMIT = 69*/  "Commit" ,
    /*  ROLLBACK = 70*/  "Rollback" ,
    /*  WS_DISCONNECTED = 71*/  "Worksheet Connection Disconnected",
  };

  /**
   * Retrieves the Icon resource
   * identified by the enumerated index.
   * @param key An enumerated index identifying a required
   *            resource.
   * @return An Icon loaded from this ResourceBundle.
   */
  public static Icon getIcon(int key) {
    return resources.getIconImpl(key);
  }


  /**
   * Retrieves the Image resource
   * identified by the enumerated index.
   * @param key An enumerated index identifying a required
   *            resource.
   * @return An Image loaded from this ResourceBundle.
   */
  public static Image getImage(int key) {
    return resources.getImageImpl(key);
  }

} // end of SQLWorksheetArb class
