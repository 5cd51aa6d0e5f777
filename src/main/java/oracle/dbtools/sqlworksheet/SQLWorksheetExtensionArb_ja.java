/*
 * Holds the Japanese labels for the same SQL Worksheet keys as the base bundle;
 * ResourceBundle.getBundle picks it when the default locale is Japanese. It defines only contents
 * and getContents, and lookups go through the static methods of the base class. ResourceBundle
 * links this bundle to the base one as its parent, so a key missing here falls back to the English
 * value.
 */
package oracle.dbtools.sqlworksheet;

import java.util.ListResourceBundle;

/**
 * Needs no getBundle of its own, because its name is the base name plus _ja, which is what lets
 * the base class's lookup find it.
 */
public class SQLWorksheetExtensionArb_ja extends ListResourceBundle {
    /**
     * Returns the shared static array, which ListResourceBundle reads into its key table on the
     * first lookup.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Rows keep the same keys and icon paths as the base bundle and translate only the labels.
     * Mnemonic letters move into a bracketed suffix such as (&C), so the ampersand stays in each
     * translated label that has one.
     */
    static final Object[][] contents = {

            {"WORKSHEET_NEW_ACTION", "SQLワークシートを開く"},
            {"WORKSHEET_NEW_ICON", "/oracle/dbtools/raptor/images/sqlworksheet.png"},
            {"SQLWORKSHEET_CANCEL", "取消(&C)"},
            {"SQLWORKSHEET_CANCEL_ICON", "/oracle/dbtools/sqlworksheet/images/cancel.png"},

            {"OPEN_FILE", "ファイルを開く(&O)"},
            {"OPEN_ICON", "/oracle/dbtools/sqlworksheet/images/open.png"},
            {"SAVE_FILE", "ファイルの保存(&S)"},
            {"SAVE_ICON", "/oracle/dbtools/sqlworksheet/images/filesave.png"},
            {"PRINT_ICON", "/oracle/dbtools/sqlworksheet/images/print.png"},
            {"PRINT_FILE", "ファイルの印刷(&P)"},

            {"EXECUTE_STATEMENT", "文の実行"},
            {"EXECUTE_STATEMENT_ICON", "/oracle/jdevimpl/runner/run/images/run.png"},
            {"RUN_SCRIPT", "スクリプトの実行"},
            {"RUN_SCRIPT_ICON", "/oracle/dbtools/sqlworksheet/images/runscript.png"},

            {"HISTORY_MENUITEM", "SQL履歴(&H)"},
            {"TEMPLATE_MENUITEM", "コード・テンプレートの置換(&T)"},
            {"AUTOTRACE_MENUITEM", "自動トレース(&A)"},
            {"AUTOTRACE_ICON", "/oracle/dbtools/sqlworksheet/images/autotrace.png"},
            {"POPUP_DESC_MENUITEM", "ポップアップ説明"},
            {"COMMIT", "コミット"},
            {"ROLLBACK", "ロールバック"},
            {"EXPLAIN_MENUITEM", "実行計画の実行(&X)"},
            {"CLEAR_LABEL", "クリア(&C)"},
            {"CLEAR_ICON", "/oracle/dbtools/raptor/images/eraser.png"},
            {"NEW_WORKSHEET_ACTION", "新規の非共有SQLワークシート"},
            {"NEW_WORKSHEET_ICON", "/oracle/dbtools/raptor/images/sqlworksheet.png"},
            {"MONITOR_MENUITEM", "SQLステータスの監視(&M)"},
            {
                    "TOGGLE_WORKSHEET_AREA_ACTION", "SQLワークシート・エリアの切替え"},
            {
                    "APPEND_PREVIOUS_FROM_HISTORY_ACTION", "SQL履歴: 前から追加"},
            {"APPEND_NEXT_FROM_HISTORY_ACTION", "SQL履歴: 次から追加"},
            {"REPLACE_PREVIOUS_FROM_HISTORY_ACTION", "SQL履歴: 前と置換"},
            {"REPLACE_NEXT_FROM_HISTORY_ACTION", "SQL履歴: 次と置換"}
    };

    /**
     * Repeats the base class's key constants with the same values, so a lookup by any of these
     * keys reaches the same row in either bundle.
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
    public static final String EXECUTE_STATEMENT_ICON =
        "EXECUTE_STATEMENT_ICON";

    public static final String RUN_SCRIPT = "RUN_SCRIPT";
    public static final String RUN_SCRIPT_ICON = "RUN_SCRIPT_ICON";
    public static final String HISTORY_MENUITEM = "HISTORY_MENUITEM";
    public static final String TEMPLATE_MENUITEM = "TEMPLATE_MENUITEM";
    public static final String AUTOTRACE_MENUITEM = "AUTOTRACE_MENUITEM";
    public static final String AUTOTRACE_ICON = "AUTOTRACE_ICON";
    public static final String POPUP_DESC_MENUITEM = "POPUP_DESC_MENUITEM";
    /**
     * The COMMIT and ROLLBACK rows carry no ampersand, here or in the base bundle.
     */
    public static final String COMMIT = "COMMIT";
    public static final String ROLLBACK = "ROLLBACK";
    public static final String EXPLAIN_MENUITEM = "EXPLAIN_MENUITEM";
    public static final String CLEAR_LABEL = "CLEAR_LABEL";
    public static final String CLEAR_ICON = "CLEAR_ICON";
    public static final String NEW_WORKSHEET_ACTION = "NEW_WORKSHEET_ACTION";
    public static final String NEW_WORKSHEET_ICON = "NEW_WORKSHEET_ICON";
    public static final String MONITOR_MENUITEM = "MONITOR_MENUITEM";
    public static final String TOGGLE_WORKSHEET_AREA_ACTION =
        "TOGGLE_WORKSHEET_AREA_ACTION";
    public static final String APPEND_PREVIOUS_FROM_HISTORY_ACTION =
        "APPEND_PREVIOUS_FROM_HISTORY_ACTION";
    public static final String APPEND_NEXT_FROM_HISTORY_ACTION =
        "APPEND_NEXT_FROM_HISTORY_ACTION";
    public static final String REPLACE_PREVIOUS_FROM_HISTORY_ACTION =
        "REPLACE_PREVIOUS_FROM_HISTORY_ACTION";
    public static final String REPLACE_NEXT_FROM_HISTORY_ACTION =
        "REPLACE_NEXT_FROM_HISTORY_ACTION";

}
