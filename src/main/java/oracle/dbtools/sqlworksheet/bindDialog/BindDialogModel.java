/*
 * Holds what the bind dialog collected: the chosen type, the entered value, the valid flag set
 * from the dialog's outcome and the types list shown in the combo. It is a plain mutable holder
 * with no checks of its own.
 */
package oracle.dbtools.sqlworksheet.bindDialog;

import java.util.List;

public final class BindDialogModel {
    private String _objType;
    private String _objName;
    /**
     * Stays false until createBindDialog stores the result of running the dialog.
     */
    private boolean _isValid = false;
    private List _typesList;


    public BindDialogModel(String objType, String objName) {
        _objType = objType;
        _objName = objName;
    }

    public String getObjectType() {
        return this._objType;
    }

    public void setObjectType(String val) {
        this._objType = val;
    }

    public String getObjectName() {
        return this._objName;
    }

    public void setObjectName(String val) {
        this._objName = val;
    }

    public boolean getIsValid() {
        return this._isValid;
    }

    public void setIsValid(boolean val) {
        this._isValid = val;
    }

    public List getTypesList() {
        return _typesList;
    }

    public void setTypesList(List typesList) {
        _typesList = typesList;
    }

    /**
     * The types list is left out of this text.
     */
    public String toString() {
        return "BindDialogModel _objType:" + _objType + " _objName:" +
            _objName + " _isValid:" + _isValid ;
    }
}
