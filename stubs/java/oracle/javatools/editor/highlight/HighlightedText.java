/* Stand-in for the host editor's highlighted range (oracle.javatools.editor.highlight.HighlightedText):
   the handle of one highlight in a HighlightLayer. */
package oracle.javatools.editor.highlight;

public class HighlightedText {
    final Object _tag;

    HighlightedText(Object tag) {
        _tag = tag;
    }
}
