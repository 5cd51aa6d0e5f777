/* Stand-in for the host IDE's element interface (oracle.ide.model.Element): the type of the items a context holds. */
package oracle.ide.model;

public interface Element {
}
