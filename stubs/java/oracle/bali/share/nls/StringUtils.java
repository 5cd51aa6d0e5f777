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
        int i = mnemonicIndex(label);
        return i < 0 ? KeyEvent.VK_UNDEFINED : KeyEvent.getExtendedKeyCodeForChar(label.charAt(i + 1));
    }

    /** Index of the mnemonic "&" in the label, -1 if none. */
    private static int mnemonicIndex(String label) {
        if (label == null)
            return -1;
        for (int i = 0; i < label.length() - 1; i++) {
            if (label.charAt(i) == '&') {
                if (label.charAt(i + 1) != '&')
                    return i;
                i++;
            }
        }
        return -1;
    }
}
