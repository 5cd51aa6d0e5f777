/*
 * Timer task that, on each run, hands off to the Swing event thread and saves the SqlNode of every
 * open temp worksheet, then marks that SqlNode dirty again. Nodes that are not temp
 * SqlEditorNodes, or that have no SqlNode, are skipped. An IOException from one node is ignored
 * and the loop goes on.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;

public class SqlEditorTempFileTimer extends TimerTask {

	@Override
	public void run() {
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				List availEditors = EditorManager.getEditorManager().getAllEditors();
				if ( availEditors != null ){
					List<String> txtList = new ArrayList<String>();
					String txt = null;
				    for ( ListIterator lit = availEditors.listIterator(); lit.hasNext();)
				    {
				          Editor editor = (Editor)lit.next();
				          Node node = editor.getContext().getNode();

				          if(node != null && node instanceof SqlEditorNode && ((SqlEditorNode)node).isTempFile()){
					          try {
					        	  	node.ensureOpen();					          
					        	  	if( ((SqlEditorNode)node).getSqlNode() != null){
					        	  		((SqlEditorNode)node).getSqlNode().save();
					        	  		((SqlEditorNode)node).getSqlNode().markDirty(true);
					          		} 
							  } catch (IOException e) {
							  }
				          }
				    }
				}			

			}
		});

	}
	private static TimerTask m_instance = null;

	/**
	 * Returns one shared task, created on the first call.
	 */
	public static TimerTask getInstance() {
		if (m_instance == null) {
			m_instance = new SqlEditorTempFileTimer();
		}
		return m_instance;
	} 
}
