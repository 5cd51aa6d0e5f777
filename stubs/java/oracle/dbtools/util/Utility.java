/* Stand-in for the application core's print helper (oracle.dbtools.util.Utility): prints a text
   with the JDK's print dialog. */
package oracle.dbtools.util;

import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JTextArea;

public class Utility {
    public static boolean printText(String title, String text) {
        try {
            return new JTextArea(text).print(new MessageFormat(title), null);
        } catch (PrinterException e) {
            return false;
        }
    }
}
