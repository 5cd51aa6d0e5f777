/* Stand-in for the host IDE's label helper (oracle.ide.util.ResourceUtils): sets a label's text and
   mnemonic from a "&" label and ties it to its field. */
package oracle.ide.util;

import java.awt.Component;

import javax.swing.JLabel;

import oracle.bali.share.nls.StringUtils;

public class ResourceUtils {
    public static void resLabel(JLabel label, Component labelFor, String text) {
        label.setText(StringUtils.stripMnemonic(text));
        label.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(text));
        label.setLabelFor(labelFor);
    }
}
