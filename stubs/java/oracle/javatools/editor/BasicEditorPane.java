/* Stand-in for the host's text editor pane (oracle.javatools.editor.BasicEditorPane): a plain-text
   JEditorPane on a BasicDocument with zero-based line offsets, highlight layers, and the editor actions
   the worksheet invokes by name: "delete-next", "block-indent"/"block-outdent" (the selected lines gain or
   lose four leading spaces), "toggle-java-comments" (the selected lines get or lose a leading "--") and
   "completion-insight"/"smart-completion-insight" (a popup of the words of the text and the table names
   of the connection's metadata that start with the word before the caret). */
package oracle.javatools.editor;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.ViewFactory;

import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightRegistry;

public class BasicEditorPane extends JEditorPane {
    private static final String INDENT = "    ";
    private static final String COMMENT = "--";
    private static final Pattern WORD = Pattern.compile("[\\w$#]+");

    private final HighlightRegistry _registry = new HighlightRegistry();
    private Connection _connection;

    public BasicEditorPane() {
        setEditorKit(new DefaultEditorKit() {
            public Document createDefaultDocument() {
                return new BasicDocument();
            }

            public ViewFactory getViewFactory() {
                return PlainView::new;
            }
        });
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
    }

    /** The connection whose table names completion insight offers. */
    public void setConnection(Connection connection) {
        _connection = connection;
    }

    private Element line(int line) {
        Element root = getDocument().getDefaultRootElement();
        return root.getElement(Math.max(0, Math.min(line, root.getElementCount() - 1)));
    }

    public int getLineStartOffset(int line) {
        return line(line).getStartOffset();
    }

    /** The offset just past the line's end (after its newline), at most the document length. */
    public int getLineEndOffset(int line) {
        return Math.min(line(line).getEndOffset(), getDocument().getLength());
    }

    public HighlightLayer createHighlightLayer() {
        return new HighlightLayer(this);
    }

    public HighlightRegistry getHighlightRegistry() {
        return _registry;
    }

    public void ensurePositionVisible(int pos) {
        try {
            Rectangle r = modelToView2D(Math.min(pos, getDocument().getLength())).getBounds();
            scrollRectToVisible(r);
        } catch (BadLocationException | NullPointerException e) {
            // not laid out yet
        }
    }

    public void setCaretPositionCenter(int pos) {
        setCaretPosition(pos);
        ensurePositionVisible(pos);
    }

    public boolean canCut() {
        return isEditable() && isEnabled() && getSelectionStart() != getSelectionEnd();
    }

    public boolean canCopy() {
        return isEnabled() && getSelectionStart() != getSelectionEnd();
    }

    public boolean canPaste() {
        return isEditable() && isEnabled();
    }

    public void invokeAction(String name) {
        switch (name) {
        case "delete-next":
            getActionMap().get(DefaultEditorKit.deleteNextCharAction).actionPerformed(new ActionEvent(this, 0, name));
            break;
        case "block-indent":
            editLines(INDENT, false);
            break;
        case "block-outdent":
            editLines(INDENT, true);
            break;
        case "toggle-java-comments":
            editLines(COMMENT, allCommented());
            break;
        case "completion-insight":
        case "smart-completion-insight":
            completionInsight();
            break;
        default:
            break;
        }
    }

    /** The lines under the selection (or the caret), as the first and last root element index. */
    private int[] selectedLines() {
        Element root = getDocument().getDefaultRootElement();
        int end = getSelectionEnd();
        int first = root.getElementIndex(getSelectionStart());
        int last = root.getElementIndex(end);
        if (last > first && root.getElement(last).getStartOffset() == end)
            last--; // a selection ending at a line start does not take that line
        return new int[] { first, last };
    }

    private String lineText(int line) throws BadLocationException {
        Element e = getDocument().getDefaultRootElement().getElement(line);
        return getDocument().getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset());
    }

    private boolean allCommented() {
        try {
            int[] lines = selectedLines();
            for (int i = lines[0]; i <= lines[1]; i++) {
                String t = lineText(i).trim();
                if (!t.isEmpty() && !t.startsWith(COMMENT))
                    return false;
            }
            return true;
        } catch (BadLocationException e) {
            return false;
        }
    }

    /** Puts the prefix before each selected line, or removes it (after the line's indentation when commenting). */
    private void editLines(String prefix, boolean remove) {
        Document doc = getDocument();
        Element root = doc.getDefaultRootElement();
        int[] lines = selectedLines();
        try {
            for (int i = lines[0]; i <= lines[1]; i++) {
                int start = root.getElement(i).getStartOffset();
                String text = lineText(i);
                if (!remove) {
                    if (!text.trim().isEmpty() || lines[0] == lines[1])
                        doc.insertString(start, prefix, null);
                } else if (prefix == COMMENT) {
                    int at = text.indexOf(COMMENT);
                    if (at >= 0 && text.substring(0, at).trim().isEmpty())
                        doc.remove(start + at, COMMENT.length());
                } else {
                    int n = 0;
                    while (n < prefix.length() && n < text.length() && text.charAt(n) == ' ')
                        n++;
                    if (n == 0 && text.startsWith("\t"))
                        n = 1;
                    doc.remove(start, n);
                }
            }
            int from = root.getElement(lines[0]).getStartOffset();
            int to = Math.min(root.getElement(lines[1]).getEndOffset() - 1, doc.getLength());
            if (lines[0] != lines[1])
                select(from, to);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Offers the words starting with the one before the caret; a single candidate is inserted at once. */
    private void completionInsight() {
        try {
            int caret = getCaretPosition();
            String before = getDocument().getText(0, caret);
            Matcher m = Pattern.compile("[\\w$#]*$").matcher(before);
            m.find();
            String prefix = m.group();
            TreeSet<String> words = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            Matcher w = WORD.matcher(getDocument().getText(0, getDocument().getLength()));
            while (w.find())
                if (startsWith(w.group(), prefix))
                    words.add(w.group());
            words.addAll(tableNames(prefix));
            if (words.isEmpty())
                return;
            int start = caret - prefix.length();
            if (words.size() == 1) {
                complete(start, caret, words.first());
                return;
            }
            JPopupMenu popup = new JPopupMenu();
            for (String word : words) {
                JMenuItem item = popup.add(word);
                item.addActionListener(e -> complete(start, caret, word));
            }
            Rectangle r = modelToView2D(caret).getBounds();
            popup.show(this, r.x, r.y + r.height);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean startsWith(String word, String prefix) {
        return word.length() > prefix.length() && word.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    private void complete(int start, int end, String word) {
        try {
            getDocument().remove(start, end - start);
            getDocument().insertString(start, word, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The tables and views of the connection's current schema whose names start with the prefix. */
    private TreeSet<String> tableNames(String prefix) {
        TreeSet<String> names = new TreeSet<>();
        if (_connection == null)
            return names;
        try {
            try (ResultSet rs = _connection.getMetaData().getTables(null, _connection.getSchema(), "%", null)) {
                while (rs.next()) {
                    String name = rs.getString("TABLE_NAME");
                    if (startsWith(name, prefix))
                        names.add(name);
                }
            }
        } catch (Exception e) {
            // no metadata: words of the text only
        }
        return names;
    }
}
