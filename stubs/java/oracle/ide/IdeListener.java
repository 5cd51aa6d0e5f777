/* Stand-in for the host IDE's life-cycle listener (oracle.ide.IdeListener). */
package oracle.ide;

public interface IdeListener {
    void addinsLoaded(IdeEvent event);

    void mainWindowOpened(IdeEvent event);

    void mainWindowClosing(IdeEvent event);
}
