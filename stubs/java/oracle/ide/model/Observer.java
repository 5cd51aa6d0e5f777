/* Stand-in for the host IDE's observer interface (oracle.ide.model.Observer): told of node changes. */
package oracle.ide.model;

public interface Observer {
    void update(Object observed, UpdateMessage change);
}
