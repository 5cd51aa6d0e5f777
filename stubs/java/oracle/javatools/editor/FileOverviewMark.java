/* Stand-in for the host editor's margin mark (oracle.javatools.editor.FileOverviewMark): a marked text range. */
package oracle.javatools.editor;

import java.awt.event.MouseEvent;

public interface FileOverviewMark {
    int getSeverity();

    int getSelectionStart();

    int getSelectionLength();

    String getToolTipText(MouseEvent event);
}
