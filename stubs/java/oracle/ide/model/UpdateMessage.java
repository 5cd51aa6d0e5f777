/* Stand-in for the host IDE's node change message (oracle.ide.model.UpdateMessage): a message id. */
package oracle.ide.model;

public class UpdateMessage {
    public static final int OBJECT_OPENED = 1;
    public static final int OBJECT_CLOSED = 2;
    public static final int OBJECT_RENAMED = 3;
    public static final int OBJECT_RELOADED = 4;

    private final int _id;

    public UpdateMessage(int id, Object source) {
        _id = id;
    }

    public int getMessageID() {
        return _id;
    }
}
