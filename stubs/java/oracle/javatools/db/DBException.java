/* Stand-in for the database library's failure (oracle.javatools.db.DBException): the cause is the
   SQLException when there is one. */
package oracle.javatools.db;

public class DBException extends Exception {
    public DBException(String message, Throwable cause) {
        super(message, cause);
    }
}
