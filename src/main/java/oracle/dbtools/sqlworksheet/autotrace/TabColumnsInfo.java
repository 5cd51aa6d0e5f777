/*
 * Keeps column widths across sessions by Java-serializing the whole object to one file in the
 * system directory registered for the worksheet extension. write saves this instance there, and
 * read returns the instance stored there.
 */
package oracle.dbtools.sqlworksheet.autotrace;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.TreeMap;

import oracle.ide.ExtensionRegistry;
import oracle.ide.net.URLFactory;

/**
 * basic class to persist cross session state
 * 
 */
public class TabColumnsInfo implements Serializable {
  /**
   * Widths keyed by column; being a TreeMap, its keys must be comparable with each other.
   */
  TreeMap<Object, Integer> columnWidths = new TreeMap<Object, Integer>();


  public TabColumnsInfo() {
  }

  public void write() throws Exception {
    // getFile() gives the URL's path part, which is opened as a local file.
    try (FileOutputStream fileOut = new FileOutputStream(getURL().getFile())) {
      ObjectOutputStream out = new ObjectOutputStream(fileOut);
      out.writeObject(this);
      out.close();
    }
  }
  public static TabColumnsInfo read() throws IOException, ClassNotFoundException{
    try (InputStream in = getURL().openStream()) {
      ObjectInputStream oin = new ObjectInputStream(in);
      TabColumnsInfo data = (TabColumnsInfo)oin.readObject();
      oin.close();
      return data;
    }
  }
  private final static String fname = "stuff.serial";
  /**
   * Resolves the one file that write uses by path and read opens as a URL stream.
   */
  private static URL getURL() {
    ExtensionRegistry er = ExtensionRegistry.getExtensionRegistry();
    return URLFactory.newURL(er.getSystemDirectory("oracle.sqldeveloper.sqlworksheet"), fname);
   }


}
