package oracle.dbtools.sqlworksheet.sqlview;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import oracle.ide.Ide;
import oracle.ide.controller.Command;

/**
 * Wraps an undoable edit as an IDE command.
 */
class SqlEditorUndoWrapper extends Command
{
    private static final int CMD_ID = Ide.findOrCreateCmdID("SqlEditorUndoWrapperCommand"); //$NON-NLS-1$

    private UndoableEdit _edit;

    /**
     * Constructor.
     * 
     * @param edit undoable edit
     */
    SqlEditorUndoWrapper(UndoableEdit edit)
    {
        super(CMD_ID, 0);
        _edit = edit;
    }

    /**
     * Retrieves the presentation name of the edit.
     * @return  presentation name
     */
    public String getName()
    {
        return _edit.getPresentationName();
    }
    
    /**
     * Re-does the edit.
     */
    public int doit()
    {
        int retval = 1;
        if (_edit.canRedo())
        {
            try
            {
                _edit.redo();
                retval = 0;
            }
            catch (CannotRedoException ce)
            {
                retval = 1;
            }
        }
        return retval;
    }

    /**
     * Undoes the edit.
     */
    public int undo()
    {
        int retval = 1;
        if (_edit.canUndo())
        {
            try
            {
                _edit.undo();
                retval = 0;
            }
            catch (CannotUndoException ce)
            {
                retval = 1;
            }
        }
        return retval;
    }
}
