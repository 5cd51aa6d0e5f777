/* Stand-in for the host IDE's file chooser (oracle.ide.net.URLChooser): a JFileChooser save or open dialog
   answering 0 (approve) or 1 (cancel) and giving the chosen file as a URL. */
package oracle.ide.net;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFileChooser;

public class URLChooser {
    private final JFileChooser _chooser = new JFileChooser();

    public URLChooser(URL selected) {
        if (selected != null)
            _chooser.setSelectedFile(new File(selected.getFile()));
    }

    public int showSaveDialog(Component parent) {
        return _chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? 0 : 1;
    }

    public int showOpenDialog(Component parent) {
        return _chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? 0 : 1;
    }

    public URL getSelectedURL() {
        File f = _chooser.getSelectedFile();
        try {
            return f == null ? null : f.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
