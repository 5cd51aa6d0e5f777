/* Stand-in for the host IDE's interface of elements that have a URL (oracle.ide.model.Locatable). */
package oracle.ide.model;

import java.net.URL;

public interface Locatable {
    URL getURL();
}
