/* Stand-in for the host IDE's input map (oracle.ide.keyboard.MultiInputMap). */
package oracle.ide.keyboard;

import javax.swing.InputMap;

public class MultiInputMap extends InputMap {
}
