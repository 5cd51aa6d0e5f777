/* Stand-in for the application core's worksheet opener (oracle.dbtools.raptor.ISQLEditor). */
package oracle.dbtools.raptor;

import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;

public interface ISQLEditor {
    Editor openNewEditor(SqlNode node, String connectionName);

    Editor openNewEditor(String content, String connectionName);
}
