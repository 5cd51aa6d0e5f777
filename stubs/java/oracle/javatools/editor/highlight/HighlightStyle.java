/* Stand-in for the host editor's highlight style (oracle.javatools.editor.highlight.HighlightStyle): the
   colour a highlight is painted with. */
package oracle.javatools.editor.highlight;

import java.awt.Color;

public class HighlightStyle {
    private final Color _background;

    HighlightStyle(Color background) {
        _background = background;
    }

    public Color getBackground() {
        return _background;
    }
}
