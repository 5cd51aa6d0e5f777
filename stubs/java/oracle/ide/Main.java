/* Stand-in for the host IDE's start class (oracle.ide.Main): starts the host with its main window. */
package oracle.ide;

public class Main {
    public static void main(String[] args) {
        Ide.startup(new IdeArgs());
    }
}
