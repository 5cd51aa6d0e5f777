/* Stand-in for the application core's navigator menu action
   (oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction): the host gives it the database object it
   was chosen on and launches it. */
package oracle.dbtools.raptor.dialogs.actions;

public abstract class AbstractMenuAction {
    private DBObject _dbObject;

    public abstract void launch();

    public DBObject getDBObject() {
        return _dbObject;
    }

    public void setDBObject(DBObject dbObject) {
        _dbObject = dbObject;
    }

    /** The object an action was chosen on (for a connection node: the connection's name). */
    public static class DBObject {
        private final String _name;

        public DBObject(String name) {
            _name = name;
        }

        public String getObjectName() {
            return _name;
        }
    }
}
