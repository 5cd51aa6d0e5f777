/* Stand-in for the host editor's highlight style registry (oracle.javatools.editor.highlight.HighlightRegistry). */
package oracle.javatools.editor.highlight;

import java.awt.Color;

public class HighlightRegistry {
    /** A style painting the background colour (font style and foreground are not used here). */
    public HighlightStyle createStyle(String id, String displayName, int fontStyle, Color foreground, Color background) {
        return new HighlightStyle(background);
    }
}
