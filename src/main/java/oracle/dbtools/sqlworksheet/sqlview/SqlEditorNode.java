/*
 * Represents an open SQL worksheet as an IDE node, tracking a connection name, the Database looked
 * up from it, an optional SqlNode for a saved file, and the SqlEditor that shows the text. While
 * the temp flag is set, which is its starting value, URL, labels, dirty state and saving use the
 * worksheet itself; once it is cleared, they defer to the SqlNode. Of the List methods, add and
 * get carry the editor and its text, and the rest return fixed values or do nothing. A config
 * listener, added in the constructor and removed in closeImpl, keeps promptWhenClose in step with
 * the PROMPTWHENCLOSE setting.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.Icon;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.EditorInfo;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Attributes;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.db.Database;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.ModelUtil;

public final class SqlEditorNode extends Node implements List {
	private Attributes _attrs = new ElementAttributes(ElementAttributes.CLOSEABLE
			| ElementAttributes.SAVEABLE_AS | ElementAttributes.SAVEABLE
			| ElementAttributes.RENAMEABLE);
	/**
	 * Editor set by add when it is passed a SqlEditor; get, saveImpl, isDirty and the text form of
	 * add all read it.
	 */
	private SqlEditor se = null;
	private Database _db;
	public static final String PROTOCOL = "sqldev.worksheet"; 
	/**
	 * Maps a URL protocol string to the SqlEditorNode class that findOrCreateNode builds for it;
	 * registerProtocol fills it.
	 */
	private static Map _protocols = new HashMap();
	private String _connName;
	private SqlNode _sqlNode;
	/**
	 * True until setTempFile(false) clears it; it decides whether URL, labels, dirty state and
	 * saving come from this node or from the SqlNode.
	 */
	private boolean _isTemp = true;
	/**
	 * Cached short label, either given by setTabName or computed by getShortLabel.
	 */
	private String _tabName;
	public boolean promptWhenClose;
	private Node _parentNode = null;
	private final WorksheetPreferenceChangeListener _preferenceListener = new WorksheetPreferenceChangeListener();
    

	/**
	 * Registers the preference listener, so closeImpl must run to remove it; ensureOpen runs last,
	 * after the connection name and the prompt flag are set.
	 */
	public SqlEditorNode(URL url, String connName)
	{
		super(url);
		setConnectionName(connName);
		this.getAttributes().set(ElementAttributes.SAVEABLE);
		promptWhenClose = DBConfig.getInstance().getBoolean(
				"PROMPTWHENCLOSE");
		DBConfig.getInstance().addStructureChangeListener(_preferenceListener);
		ensureOpen();
  }
	
	/**
	 * The URL is built by SqlEditor.createSqlEditorURL from the connection name.
	 */
	public SqlEditorNode(String connName){
		this(SqlEditor.createSqlEditorURL(connName),connName);
	}

  /**
   * @param protocol
   * @param nodeClass SqlEditorNode class (or subclass of)
   * @throws java.lang.IllegalArgumentException if <code>nodeClass</code> is
   * not a SqlEditorNode or subclass
   */
  public static void registerProtocol(String protocol, Class nodeClass )
  {
    if ( nodeClass == null ||
         !SqlEditorNode.class.isAssignableFrom(nodeClass) )
    {
      throw new IllegalArgumentException("The nodeClass must be a subclass of DatabaseEditorNode");
    }

    _protocols.put( protocol, nodeClass );
    // Also registers a SQLEditorURLFileSystemHelper for the same protocol with URLFileSystem.
    URLFileSystem.registerHelper( protocol, new SQLEditorURLFileSystemHelper() );
  }

  /**
   * Convenience method for finding / creating the SqlEditorNode
   */
  public static SqlEditorNode findOrCreateNode( URL url )
  {
	SqlEditorNode node = null;

    // Returns null when url is null, when its protocol was never registered, or when the factory
    // throws one of the three caught exceptions.
    if ( url != null )
    {
      // the protocol is registered, so a node of the matching class is created
      String protocol = url.getProtocol();
      Class c = (Class) _protocols.get(protocol);
      
      if ( c != null )
      {
        try
        {
          node = (SqlEditorNode) NodeFactory.findOrCreate( c, url );
        }
        catch ( ClassCastException cce )
        {

        }
        catch ( IllegalAccessException iae )
        {
        }
        catch ( InstantiationException ie )
        {
        }
      }
    }

    return node;
  }
  
  public String getToolTipText()
  {
    return getShortLabel();
  }


  public void updateSqlNode( SqlEditor se )
  {
	 	
  }
  /**
   * Removes the listener first, then closes the SqlNode, then sends OBJECT_CLOSED; an IOException
   * from closing the SqlNode propagates and skips the notification.
   */
  protected void closeImpl() throws IOException
  {
	  DBConfig.getInstance().removeStructureChangeListener(_preferenceListener);
	  if (_sqlNode != null)
		  _sqlNode.close();
      notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_CLOSED,this));
  }
  /**
   * A saved-file worksheet reports the SqlNode's dirty state, so the SqlNode must be set once the
   * temp flag is cleared. A temp worksheet is dirty only when promptWhenClose is on and the editor
   * holds text, so with the preference off it is never dirty.
   */
  @Override
	public boolean isDirty() {
	  if(!_isTemp){
	   return _sqlNode.isDirty();
	  }else{
		  if(promptWhenClose){
			  if(se!=null){
				  return  se.hasText(false);
			  }else{
				  return  false;  
			  }	
		  }else{
			  return false;
		  }
		 
	  }
	}

	/**
	 * Activates the editor tab that holds this worksheet before saving. It then saves through the
	 * editor for a temp worksheet or through the SqlNode otherwise, and finally clears the
	 * editor's dirty mark; se must be set.
	 */
	public void saveImpl() throws IOException {
		for (EditorInfo editorInfo : EditorManager.getEditorManager().getEditorsInfo()) {
			if (editorInfo._getEditor() == se){
				EditorManager.getEditorManager().activateEditor(editorInfo);
			}
		}	  
		if(_isTemp){
			se.saveWorksheet();
		}else {
			if (_sqlNode != null)
				_sqlNode.save();
		}
		se.markDirty(false);			
	}

	/**
	 * Without a stored name, the label is the SqlNode's label for a saved file, a name taken from
	 * the URL for a connection worksheet, or else the URL text from its last dot; the result is
	 * cached in _tabName.
	 */
	public String getShortLabel() {
		if (ModelUtil.hasLength(_tabName)) // keeps a name given by setTabName; setURL clears it
			return _tabName;
		if (!_isTemp && _sqlNode != null){
			_tabName = _sqlNode.getShortLabel();
		} else if ( _connName != null){
			_tabName = DBURLFormatHelper.getName( getURL());

		}	else{
			// A URL text ending in worksheet.sql gives .sql here, with the dot kept.
			_tabName = super.getURL().toString().substring(super.getURL().toString().lastIndexOf("."));
		}
		return _tabName;
	}

	public Icon getIcon() {
		return OracleIcons.getIcon("run.png");
	}

	public void setURL(URL url) {
		_tabName = null;
		super.setURL(url);
	}

	public URL getURL() {
		// A saved-file worksheet reports the SqlNode's URL, and toString follows it.
		return  !_isTemp && _sqlNode != null ? _sqlNode.getURL() : super.getURL();
	}
	
	public boolean isTempFile(){
		return _isTemp;
	}
	
	public void setTempFile(boolean tempFile){
		_isTemp = tempFile;
	}
	/**
	 * When a parent node is set, its long label is used in place of this node's own text.
	 */
	public String getLongLabel() {
		if (getParentNode()!=null){
			return getParentNode().getLongLabel();
		}
    return getLongLabelText();
	}
	/**
	 * A temp worksheet shows the connection's display name, or an empty string when there is no
	 * connection. A saved one shows the SqlNode's long label, then @, then the connection name
	 * when both a SqlNode and a Database are known, and otherwise the short label.
	 */
	public String getLongLabelText() {
		if(_isTemp){
			return  _connName != null ? Connections.getDisplayName(_connName) : "";
		}
		String longLabel = getShortLabel();
		if(_sqlNode != null && _db != null){
			longLabel = _sqlNode.getLongLabel()+ "@" + _db.getConnectionName();
		}
		return longLabel;
	}

	/**
	 * Tooltip precedence: the Database's connection name, then the SqlNode's tooltip, then the
	 * short label through getToolTipText.
	 */
	public String getToolTip() {
		return _db != null ? Connections.getInstance().getConnectionName(_db) : _sqlNode != null ? _sqlNode.getToolTipText() : getToolTipText();
	}

	private void setConnectionName(String connName) {
		_connName = connName;
	}
	
	public String getConnectionName(){
		return _connName;
	}

	/**
	 * Looks up the Database by connection name and caches it. A failed lookup, whether it returns
	 * null or throws, clears _connName, so later calls return null without retrying until
	 * setDatbase supplies a Database.
	 */
	public Database getDatabase() {
		// if _connName is null then either the Database has never been obtained or set yet,
		// or there is no database.

		if (_connName == null)
			return null;

		// Otherwise look the Database up again if it is missing or the connection name has changed.
		if (_db == null || ModelUtil.areDifferent(Connections.getInstance().getConnectionName(_db), _connName)) {
			try {
				_db = Connections.getInstance().getDatabase(_connName);
				if( _db == null){
					_connName = null;
				}
			} catch (Exception e) {
				_connName = null;
			}
		}
		return _db;
	}

	/**
	 * Only a different, non-null Database updates the connection name and sends a rename. Passing
	 * null drops the cached Database but keeps the name, so getDatabase looks it up again.
	 */
	public void setDatbase(Database db) {
		if (_db != db) {
			_db = db;
			if (_db != null) {
				setConnectionName(Connections.getInstance().getConnectionName(_db));
				update();
			}
		}
	}

	public void update() {
		notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_RENAMED,this));
	}
	public Attributes getAttributes() {
		return _attrs;
	}
	/**
	 * A SqlEditor argument, matched by a class name ending in sqlview.SqlEditor, becomes the
	 * worksheet editor. Any other argument is cast to String and set as the editor's text, which
	 * needs an editor added first; the result is always true.
	 */
	public boolean add(Object worksheetText) {
		if(worksheetText.getClass().getName().endsWith("sqlview.SqlEditor")){
			se = (SqlEditor)worksheetText;
		}else{
			se.setText((String)worksheetText);
		}
		return true;
	}

	/**
	 * Ignores the index and returns the editor's current text.
	 */
	public Object get(int index) {
		return se.getText();
	}

	public void add(int index, Object element) {
		
	}

	public boolean addAll(Collection c) {
		return true;
	}

	public boolean addAll(int index, Collection c) {
		return true;
	}

	public void clear() {
	}

	public boolean contains(Object o) {
		return true;
	}

	public boolean containsAll(Collection c) {
		return true;
	}

	public int indexOf(Object o) {
		return 1;
	}

	public boolean isEmpty() {
		return true;
	}

	public Iterator iterator() {
		return null;
	}

	public int lastIndexOf(Object o) {
		return 0;
	}

	public ListIterator listIterator() {
		return null;
	}

	public ListIterator listIterator(int index) {
		return null;
	}

	public Object remove(int index) {
		return null;
	}

	public boolean remove(Object o) {
		return true;
	}

	public boolean removeAll(Collection c) {
		return true;
	}

	public boolean retainAll(Collection c) {
		return true;
	}

	public Object set(int index, Object element) {
		return null;
	}

	public int size() {
		return 0;
	}

	public List subList(int fromIndex, int toIndex) {
		return null;
	}

	public Object[] toArray() {
		return null;
	}

	public Object[] toArray(Object[] a) {
		return null;
	}

	public SqlNode getSqlNode() {
		return _sqlNode;
	}

	/**
	 * Closes any previous SqlNode and ignores an IOException from it, then adopts the new one and
	 * unsets SAVEABLE on it. The argument must be non-null, and observers get a rename and then a
	 * reload.
	 */
	public void setSqlNode(SqlNode sqlNode) {
		try {
			if (_sqlNode != null)
				_sqlNode.close();
		} catch (IOException e) {
		}
        _sqlNode = sqlNode;				
		_sqlNode.getAttributes().unset(ElementAttributes.SAVEABLE);
		notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_RENAMED,this));
		notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_RELOADED,this));
	}
	/**
	 * The given title wins over every computed label in getShortLabel until setURL resets it;
	 * observers get a rename and then a reload.
	 */
	public void setTabName(String tabTitle) {
		_tabName = tabTitle;
		notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_RENAMED,this));
		notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_RELOADED,this));
		
	}

	public void setParentNode(Node parentNode) {
		_parentNode = parentNode;
	}
	public Node getParentNode(){
		return _parentNode;
	}
	 public String toString()
	  {
	    return getURL().toString();
	  }
	
	 /**
	  * Keeps the SqlNode's dirty flag equal to this node's own flag.
	  */
	 public void markDirty( boolean dirty )
	  {
	    super.markDirty(dirty);
	    if (_sqlNode != null) {
			_sqlNode.markDirty(dirty);
		}
	  }
	 /**
	  * Reacts only to PROMPTWHENCLOSE changes: it rereads the flag for this node, then sends
	  * OBJECT_RENAMED through this node's observers for the node of every open SqlEditor.
	  */
	 private class WorksheetPreferenceChangeListener extends StructureChangeListener
		 {
		   public void structureValuesChanged( StructureChangeEvent event )
		   {
		     final ChangeInfo details[] = event.getChangeDetails();
		     for (final ChangeInfo ci : details)
		     {

		       if ("PROMPTWHENCLOSE".equals(ci.getPropertyLocalName()))
		       {
		         promptWhenClose = DBConfig.getInstance().getBoolean("PROMPTWHENCLOSE");
		         for(Object editor: EditorManager.getEditorManager().getAllEditors()){
		        	if(editor instanceof SqlEditor){
		        		Node n = ((SqlEditor)editor).getView().getNode();
		        		SqlEditorNode.this.notifyObservers(n, new UpdateMessage(UpdateMessage.OBJECT_RENAMED, n));
		        	}
		         }
		       }
		     }
		   }
		 }
}
