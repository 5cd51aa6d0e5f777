/* Stand-in for the host IDE's undoable command base (oracle.ide.controller.Command). */
package oracle.ide.controller;

public abstract class Command {
    protected Command(int id, int type) {
    }
}
