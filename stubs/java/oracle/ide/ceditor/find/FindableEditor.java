/* Stand-in for the host IDE's marker for editors that take part in Find (oracle.ide.ceditor.find.FindableEditor). The worksheet only declares it. */
package oracle.ide.ceditor.find;

public interface FindableEditor {
}
