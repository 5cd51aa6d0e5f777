/* Stand-in for the application core's worksheet opener (oracle.dbtools.raptor.ISQLEditor): opens a
   worksheet on a SQL file's node, or on the given text, for the named connection. The host's File > Open...
   calls it. */
package oracle.dbtools.raptor;

import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;

public interface ISQLEditor {
    Editor openNewEditor(SqlNode node, String connectionName);

    Editor openNewEditor(String content, String connectionName);
}
