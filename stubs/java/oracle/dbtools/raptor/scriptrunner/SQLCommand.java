/* Stand-in for the application core's parsed command (oracle.dbtools.raptor.scriptrunner.SQLCommand):
 * one statement of a script with its statement id, zero-based first line and one-past-last line. */
package oracle.dbtools.raptor.scriptrunner;

public class SQLCommand {
    public int startLine;
    private final int endLine;
    private final String stmtId;
    private final String sqlOrig;
    private String sql;

    SQLCommand(String stmtId, String sql, String sqlOrig, int startLine, int endLine) {
        this.stmtId = stmtId;
        this.sql = sql;
        this.sqlOrig = sqlOrig;
        this.startLine = startLine;
        this.endLine = endLine;
    }

    /** The statement id, one of the interned constants of ScriptParser ("72" query, "92" PL/SQL block, ...). */
    public String getStmtId() {
        return stmtId;
    }

    /** "1" for a query, "0" otherwise. */
    public String getResultsType() {
        return stmtId == "72" ? "1" : "0"; //NOSONAR ids are interned constants
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getSQLOrig() {
        return sqlOrig;
    }

    public int getStartLine() {
        return startLine;
    }

    public int getEndLine() {
        return endLine;
    }
}
