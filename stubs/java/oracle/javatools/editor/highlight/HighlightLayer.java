/* Stand-in for the host editor's highlight layer (oracle.javatools.editor.highlight.HighlightLayer): paints
   ranges of a text component with a style's background through its Swing Highlighter. */
package oracle.javatools.editor.highlight;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;

public class HighlightLayer {
    private final JTextComponent _text;

    public HighlightLayer(JTextComponent text) {
        _text = text;
    }

    public HighlightedText addHighlight(HighlightStyle style, int start, int end) {
        try {
            int len = _text.getDocument().getLength();
            return new HighlightedText(_text.getHighlighter().addHighlight(Math.min(start, len), Math.min(end, len),
                    new DefaultHighlighter.DefaultHighlightPainter(style.getBackground())));
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void removeHighlight(HighlightedText highlight) {
        _text.getHighlighter().removeHighlight(highlight._tag);
    }
}
