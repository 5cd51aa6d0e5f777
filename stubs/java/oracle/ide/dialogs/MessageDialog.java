/* Stand-in for the host IDE's message boxes (oracle.ide.dialogs.MessageDialog): the same modal dialogs
   as oracle.javatools.dialogs.MessageDialog. */
package oracle.ide.dialogs;

public class MessageDialog extends oracle.javatools.dialogs.MessageDialog {
}
