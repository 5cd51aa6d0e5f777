/* Stand-in for the host IDE's start arguments (oracle.ide.IdeArgs): only whether the main window is shown. */
package oracle.ide;

public class IdeArgs {
    private boolean createUI = true;

    public void setCreateUI(boolean createUI) {
        this.createUI = createUI;
    }

    public boolean getCreateUI() {
        return createUI;
    }
}
