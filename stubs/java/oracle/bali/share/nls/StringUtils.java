/* Stand-in for the host's label helpers (oracle.bali.share.nls.StringUtils): "&" marks the mnemonic
   letter of a label ("&&" is a literal ampersand). */
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

public class StringUtils {
    public static String stripMnemonic(String label) {
        if (label == null)
            return null;
        return label.replaceAll("&(.)", "$1").replaceAll("&$", "");
    }

    /** The key code of the letter after the "&", or 0 (KeyEvent.VK_UNDEFINED) when there is none. */
    public static int getMnemonicKeyCode(String label) {
        for (int i = 0; label != null && i < label.length() - 1; i++) {
            if (label.charAt(i) == '&') {
                if (label.charAt(i + 1) != '&')
                    return KeyEvent.getExtendedKeyCodeForChar(label.charAt(i + 1));
                i++;
            }
        }
        return KeyEvent.VK_UNDEFINED;
    }
}
