/* Stand-in for the host IDE's node for a .sql file (oracle.ide.db.model.SqlNode): its text buffer is a
   BasicDocument (getDocument(), meant to be the worksheet editor's document) that is filled from the file
   when the node is opened and written to the file when it is saved; short label = file name. */
package oracle.ide.db.model;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.text.BadLocationException;

import oracle.ide.model.Node;
import oracle.ide.util.IdeUtil;
import oracle.javatools.editor.BasicDocument;

public class SqlNode extends Node {
    private final BasicDocument _document = new BasicDocument();

    public SqlNode(URL url) {
        super(url);
    }

    public BasicDocument getDocument() {
        return _document;
    }

    protected void openImpl() throws IOException {
        File f = new File(getURL().getFile());
        String text = f.exists() ? new String(Files.readAllBytes(f.toPath()), Charset.forName(IdeUtil.getIdeEncoding())) : "";
        try {
            _document.replace(0, _document.getLength(), text.replace("\r\n", "\n"), null);
        } catch (BadLocationException e) {
            throw new IOException(e);
        }
    }

    protected void saveImpl() throws IOException {
        try {
            String text = _document.getText(0, _document.getLength());
            Files.write(new File(getURL().getFile()).toPath(), text.getBytes(IdeUtil.getIdeEncoding()));
        } catch (BadLocationException e) {
            throw new IOException(e);
        }
    }
}
