/*
 * Supplies the Japanese-locale content table for the SQL worksheet's index-keyed resource bundle:
 * each int constant is a position in contents, and getContents hands that array to the
 * ArrayResourceBundle base. Constant values match SQLWorksheetArb one for one, from
 * RUN_SCRIPT_ICON at 0 to WS_DISCONNECTED at 71. Label entries are Unicode-escaped strings, and
 * image paths are kept as in the base table.
 */
package oracle.dbtools.sqlworksheet;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Has no lookup methods of its own; each constant means something only as an index into contents,
 * so every value must equal the array position of its entry.
 */
public final class SQLWorksheetArb_ja extends ArrayResourceBundle {

  /**
   * Indices 0 to 16 cover the clear, toggle and cancel entries for DBMS output, the worksheet, OWA
   * output and the script runner.
   */
  public static final int RUN_SCRIPT_ICON = 0;
  /**
   * Labels keep the base table's mnemonic letter as an ampersand-marked letter in parentheses,
   * e.g. base "&Clear" at 1 becomes a string ending in "(&C)" here.
   */
  public static final int DBMS_OUTPUT_CLEAR = 1;
  public static final int DBMS_OUTPUT_CLEAR_ICON = 2;
  public static final int DBMS_OUTPUT_TOGGLE = 3;
  /**
   * From index 4 to 16 the contents entries carry no index labels, so position alone ties them to
   * keys; removing the string at 4 would make key 5 read the eraser path meant for 6.
   */
  public static final int DBMS_OUTPUT_TOGGLE_ICON = 4;
  public static final int SQLWORKSHEET_CLEAR = 5;
  public static final int SQLWORKSHEET_CLEAR_ICON = 6;
  public static final int SQLWORKSHEET_CANCEL = 7;
  public static final int SQLWORKSHEET_CANCEL_ICON = 8;
  public static final int SQLWORKSHEET_ICON = 9;
  public static final int OWA_OUTPUT_ICON = 10;
  public static final int OWA_OUTPUT_TOGGLE = 11;
  public static final int OWA_OUTPUT_TOGGLE_ICON = 12;
  public static final int OWA_OUTPUT_CLEAR = 13;
  public static final int OWA_OUTPUT_CLEAR_ICON = 14;
  public static final int SCRIPTRUNNER_OUTPUT_CLEAR = 15;
  public static final int SCRIPTRUNNER_OUTPUT_CLEAR_ICON = 16;

  /**Icon for Open*/
  public static final int OPEN_ICON = 17;

  /**Icon for File save*/
  public static final int SAVE_ICON = 18;

  /**Menu Item*/
  public static final int OPEN_FILE = 19;

  /**Menu Item*/
  public static final int SAVE_FILE = 20;

  public static final int OPEN_NEW_SW = 21;

  public static final int BOOKMARK_ICON = 22;

  /**
   * Both entries keep the dd/MM/yyyy and MM/dd/yyyy letter patterns verbatim; only the escaped
   * prefix differs from the base "DATE ", and the space before the pattern is dropped.
   */
  public static final int DATE_DD_MM_YYYY = 23;
  public static final int DATE_MM_DD_YYYY = 24;
  /**
   * This entry matches the one at ENTER_BIND_VALUES (68) escape for escape, except for its
   * trailing colon.
   */
  public static final int ENTER_BIND_VARIABLE = 25; 
  public static final int INVALID_DATE = 26;
  public static final int INVALID_NUMERIC = 27;
  public static final int TYPE_IS_NULL = 28;
  public static final int VALIDATION_ISSUE = 29;
  public static final int OBJECT_VALUE = 30;
  public static final int OBJECT_TYPE = 31;
  /**
   * Despite the IMAGE suffix, its entry is a resource path left untranslated, like the ICON keys.
   */
  public static final int NEWPLSQL_WIZARD_DEFAULT_IMAGE = 32;

  /** Run command icon 16x16 */
  public static final int RUN_DEFAULT_ICON = 33;
  /**
   * RUN_STATEMENT and EXECUTE_STATEMENT hold the identical escaped string here, though the base
   * table gives them different English text, so both keys show the same label in this locale.
   */
  public static final int RUN_STATEMENT = 34;
  public static final int EXECUTE_STATEMENT = 35;

  public static final int RUN_SCRIPT = 36;
  /** 2 Run Script command icon 16x16 */
  public static final int RUN_SCRIPT_ICON2 = 37;

  public static final int HISTORY_MENUITEM = 38;

  /** DBMS_OUTPUT Tab icon */
  public static final int DBMS_OUTPUT_TAB_ICON = 39;
  /**
   * Only PRINT_FILE carries a mnemonic, "(&P)"; PRINT_DESCRIPTION has none, as in the base table.
   */
  public static final int PRINT_ICON = 40;
  public static final int PRINT_FILE = 41;
  public static final int PRINT_DESCRIPTION = 42;
  /**
   * AUTOTRACE and AUTOTRACE_MENUITEM share one string in both tables but stay separate indices, so
   * either can change alone.
   */
  public static final int AUTOTRACE = 43;
  public static final int AUTOTRACE_MENUITEM = 44;
  public static final int AUTOTRACE_ICON = 45;

  /**
   * ACCESS_PREDICATES at 46 and FILTER_PREDICATES at 48 each sit just before their icon path at 47
   * and 49, so labels and icons alternate across these four slots.
   */
  public static final int ACCESS_PREDICATES = 46;
  public static final int SIGMAKEYS_ICON = 47;

  public static final int FILTER_PREDICATES = 48;
  public static final int SIGMAFILTER_ICON = 49;

  public static final int PROJECTON = 50;

  public static final int OTHER_XML = 51;

  public static final int GREEN_ICON = 52;

  /**
   * Indices 52 to 61 are all image paths; ICON_UNIONALL at 61 is the only .gif, the others are
   * .png files, in both tables.
   */
  public static final int JOIN_ICON = 53;
  public static final int PI_ICON = 54;
  public static final int UNION_ICON = 55;
  public static final int TABLE_ICON = 56;
  public static final int AND_ICON = 57;
  public static final int OR_ICON = 58;
  public static final int VIEW_ICON = 59;
  public static final int EMPTY_ICON = 60;
  public static final int ICON_UNIONALL = 61;

  /**
   * Query status texts fill 62 to 64 and script status texts 65 to 67; none of them has a
   * mnemonic.
   */
  public static final int PROBLEM_WITH_QUERY = 62;
  public static final int QUERY_CANCELED = 63;
  public static final int QUERYING_DATABASE = 64;

  public static final int RUNNING_SCRIPT = 65;
  public static final int PROBLEM_WITH_SCRIPT = 66;
  public static final int SCRIPT_FINISHED = 67;
  public static final int ENTER_BIND_VALUES = 68;
  public static final int COMMIT = 69;
  public static final int ROLLBACK = 70;
  /**
   * WS_DISCONNECTED is the highest index, so contents holds 72 entries; the trailing comma after
   * the last one adds no element. A new key takes 72 here and in SQLWorksheetArb, with its string
   * appended at the end of both arrays.
   */
  public static final int WS_DISCONNECTED = 71;

  /**
   * @return The bundle contents array.
   * @see ArrayResourceBundle#getContents()
   */
  protected Object[] getContents() {
    // Hands back the one static array itself, so every caller gets the same instance.
    return contents;
  }

  /**
   * The index comments inside this array are plain labels that nothing checks against the
   * constants, so order alone decides which key reads which entry.
   */
  private static final Object[] contents = new Object[]{
      /* RUN_SCRIPT_ICON */
      "/oracle/dbtools/raptor/images/runsctip.png",  // No translation
      /* DBMS_OUTPUT_CLEAR */
      "\u30AF\u30EA\u30A2(&C)",  // Clear
      /* DBMS_OUTPUT_CLEAR_ICON */
      "/oracle/dbtools/raptor/images/eraser.png",  // No translation
      /* DBMS_OUTPUT_TOGGLE */
      "DBMS\u51FA\u529B\u306E\u6709\u52B9\u5316(&E)",  // Enable/disable DBMS Output(Menu item)
      "/oracle/dbtools/raptor/images/speechbubble.png", 
      "\u30AF\u30EA\u30A2(&C)",  // Clear
      "/oracle/dbtools/raptor/images/eraser.png",
      "\u53D6\u6D88(&C)",  // "Cancel" command
      "/oracle/dbtools/sqlworksheet/images/cancel.png",
      "/oracle/dbtools/raptor/images/sqlworksheet.png", 
      "/oracle/dbtools/sqlworksheet/images/owa_out.png",
      "OWA\u51FA\u529B\u306E\u6709\u52B9\u5316(&E)",  // Enable/disable OWA Output(Menu item)
      "/oracle/dbtools/raptor/images/speechbubble.png",
      "\u30AF\u30EA\u30A2(&C)",  // Clear
      "/oracle/dbtools/raptor/images/eraser.png",
      "\u30AF\u30EA\u30A2(&C)",  // Clear
      "/oracle/dbtools/raptor/images/eraser.png",
      /*  OPEN_ICON = 17 */
      "/oracle/dbtools/sqlworksheet/images/open.png",
      /*  SAVE_ICON = 18 */
      "/oracle/dbtools/sqlworksheet/images/filesave.png",
      /* OPEN_FILE*/
      "\u30D5\u30A1\u30A4\u30EB\u3092\u958B\u304F(&O)",
      /* SAVE_FILE*/
      "\u30D5\u30A1\u30A4\u30EB\u306E\u4FDD\u5B58(&S)",
      /* OPEN_NEW_SW = 21 */
      "SQL\u30EF\u30FC\u30AF\u30B7\u30FC\u30C8\u3092\u958B\u304F",
      /*  BOOKMARK_ICON = 22 */
      "/oracle/dbtools/sqlworksheet/images/bookmark.png",
      /* DATE_DD_MM_YYYY */
      "\u65E5\u4ED8dd/MM/yyyy",
      /* DATE_MM_DD_YYYY */
      "\u65E5\u4ED8MM/dd/yyyy",
      /* ENTER_BIND_VARIABLE */
      "\u30D0\u30A4\u30F3\u30C9\u5024\u306E\u5165\u529B:",
      /* INVALID_DATE = 26*/ 
      "\u7121\u52B9\u306A\u65E5\u4ED8",
      /* INVALID_NUMERIC = 27 */ 
      "\u7121\u52B9\u306A\u6570\u5024",
      /* TYPE_IS_NULL = 28 */ 
      "\u30BF\u30A4\u30D7\u304CNULL\u3067\u3059",
      /* VALIDATION_ISSUE = 29 */ 
      "\u691C\u8A3C\u306E\u554F\u984C:",
      /* OBJECT_VALUE = 30 */ 
      "\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u5024(&V)",
      /* OBJECT_TYPE = 31*/ 
      "\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u30FB\u30BF\u30A4\u30D7(&T)" ,
      /* NEWPLSQL_WIZARD_DEFAULT_IMAGE = 32*/
      "/oracle/dbtools/sqlworksheet/images/script_default.png"  ,
      /* RUN_DEFAULT_ICON = 33*/
      "/oracle/dbtools/sqlworksheet/images/run_default.png" ,
      /* RUN_STATEMENT = 34*/
      "\u6587\u306E\u5B9F\u884C" ,
      /* EXECUTE_STATEMENT = 35*/
      "\u6587\u306E\u5B9F\u884C" ,
      /* RUN_SCRIPT = 36*/
      "\u30B9\u30AF\u30EA\u30D7\u30C8\u306E\u5B9F\u884C" ,
      /*  RUN_SCRIPT_ICON2 = 37*/
      "/oracle/dbtools/sqlworksheet/images/runscript.png" ,
      /* HISTORY_MENUITEM = 38*/
      "\u5C65\u6B74", 
      /* DBMS_OUTPUT_TAB_ICON = 39*/
      "/oracle/dbtools/sqlworksheet/images/dbms_out.png",
      /* PRINT_ICON = 40*/
      "/oracle/dbtools/sqlworksheet/images/print.png",
      /* PRINT_FILE = 41*/
      "\u30D5\u30A1\u30A4\u30EB\u306E\u5370\u5237(&P)" , 
      /* PRINT_DESCRIPTION = 42*/
      "SQL\u30C6\u30AD\u30B9\u30C8" , 
      /* AUTOTRACE = 43*/
      "\u81EA\u52D5\u30C8\u30EC\u30FC\u30B9" ,
      /*AUTOTRACE_MENUITEM = 44*/
      "\u81EA\u52D5\u30C8\u30EC\u30FC\u30B9" , 
      /*AUTOTRACE_ICON = 45*/
      "/oracle/dbtools/sqlworksheet/images/autotrace.png",
      /*  ACCESS_PREDICATES = 46 */
      "\u30A2\u30AF\u30BB\u30B9\u8FF0\u8A9E",
      /* SIGMAKEYS_ICON = 47 */ 
      "/oracle/dbtools/sqlworksheet/images/sigmakeys.png",
      /* FILTER_PREDICATES = 48 */
      "\u30D5\u30A3\u30EB\u30BF\u8FF0\u8A9E",
      /* SIGMAFILTER_ICON = 49 */      
      "/oracle/dbtools/sqlworksheet/images/sigmafilter.png",
      /* PROJECTON = 50 */
      "\u4E88\u6E2C",
      /* OTHER_XML = 51 */
      "OTHER_XML CLOB\u30B3\u30F3\u30C6\u30F3\u30C4", 
      /* GREEN_ICON = 52*/     
      "/oracle/dbtools/sqlworksheet/images/green.png", 
      /* JOIN_ICON = 53*/     
      "/oracle/dbtools/sqlworksheet/images/join.png", 
      /* PI_ICON = 54*/     
      "/oracle/dbtools/sqlworksheet/images/pi.png", 
      /* UNION_ICON = 55*/     
      "/oracle/dbtools/sqlworksheet/images/union.png", 
      /* TABLE_ICON = 56*/     
      "/oracle/dbtools/sqlworksheet/images/table.png", 
      /* AND_ICON = 57*/     
      "/oracle/dbtools/sqlworksheet/images/and.png", 
      /* OR_ICON = 58*/     
      "/oracle/dbtools/sqlworksheet/images/or.png", 
      /* VIEW_ICON = 59*/     
      "/oracle/dbtools/sqlworksheet/images/view.png",
      /* EMPTY_ICON = 60*/     
      "/oracle/dbtools/sqlworksheet/images/empty.png",
      /* ICON_UNIONALL = 61*/     
      "/oracle/dbtools/sqlworksheet/images/unionall.gif",          
      /* PROBLEM_WITH_QUERY = 62*/
      "\u554F\u5408\u305B\u306E\u554F\u984C" , 
      /* QUERY_CANCELED = 63*/
      "\u554F\u5408\u305B\u304C\u53D6\u308A\u6D88\u3055\u308C\u307E\u3057\u305F",
      /* QUERYING_DATABASE = 64*/
      "\u30C7\u30FC\u30BF\u30D9\u30FC\u30B9\u306E\u554F\u5408\u305B\u4E2D",
      /*RUNNING_SCRIPT = 65*/
      "\u30B9\u30AF\u30EA\u30D7\u30C8\u306E\u5B9F\u884C\u4E2D",      
      /*PROBLEM_WITH_SCRIPT = 66*/
      "\u30B9\u30AF\u30EA\u30D7\u30C8\u306E\u554F\u984C",       
      /*SCRIPT_FINISHED = 67*/
      "\u30B9\u30AF\u30EA\u30D7\u30C8\u304C\u7D42\u4E86\u3057\u307E\u3057\u305F",   
      /*ENTER_BIND_VALUES = 68*/
      "\u30D0\u30A4\u30F3\u30C9\u5024\u306E\u5165\u529B",    
      /*COMMIT = 69*/
      "\u30B3\u30DF\u30C3\u30C8",           
      /*ROLLBACK = 70*/
      "\u30ED\u30FC\u30EB\u30D0\u30C3\u30AF",             
      /*WS_DISCONNECTED = 71*/
      "\u30EF\u30FC\u30AF\u30B7\u30FC\u30C8\u306E\u63A5\u7D9A\u304C\u5207\u65AD\u3055\u308C\u307E\u3057\u305F",
  };

} // end of SQLWorksheetArb_ja class
