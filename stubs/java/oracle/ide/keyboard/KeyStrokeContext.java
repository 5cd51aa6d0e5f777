/* Stand-in for the host IDE's keystroke context (oracle.ide.keyboard.KeyStrokeContext): the keystroke to
   command-name bindings of one accelerator file. */
package oracle.ide.keyboard;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.KeyStroke;

public class KeyStrokeContext {
    final Map<KeyStroke, String> bindings = new LinkedHashMap<>();
}
