/* Stand-in for the host IDE's help topic reference (oracle.ide.help.HelpInfo); this host has no help. */
package oracle.ide.help;

public class HelpInfo {
    public HelpInfo(String topic) {
    }
}
