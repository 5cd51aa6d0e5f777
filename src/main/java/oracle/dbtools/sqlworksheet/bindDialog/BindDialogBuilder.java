/*
 * Asks the user for one bind variable's value and type in an IDE dialog and returns what was
 * entered in a BindDialogModel. createBindDialog builds a default model whose types list is
 * SUPPORTED_TYPES, then a BindDialogPanel, and passes both to _createDialog. It attaches a closing
 * listener that reads the panel, checks it with _validateModel and checkDate, and either shows the
 * error and vetoes the close or copies type and value into the model. The result of running the
 * dialog is then stored as the model's valid flag.
 */
package oracle.dbtools.sqlworksheet.bindDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.sqlworksheet.SQLWorksheetArb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.MessageDialog;

public final class BindDialogBuilder {
    private BindDialogBuilder() {
    }

    /**
     * Titles the dialog with the localized bind prompt followed by key and puts initial focus on
     * the value field. It also registers the help topic on the panel and fills the type combo from
     * the model's list; useType is fixed at true, so the type row stays visible.
     */
    private static JEWTDialog _createDialog(final  BindDialogModel model, final  BindDialogPanel panel, String key) {
        IdeMainWindow mainWin = Ide.getMainWindow();
        String _topic = "f1_bindvariables_html";
        boolean useType = true;

        String title = SQLWorksheetArb.getString(SQLWorksheetArb.ENTER_BIND_VARIABLE)+" "+key;

        final JEWTDialog dlg = new JEWTDialog(mainWin, title, 7);
        dlg.setContent(panel);
        dlg.setInitialFocus(panel.fldName);

        HelpSystem.getHelpSystem().registerTopic(panel, _topic);

        panel.setUseType(useType);
        panel.setTypesList(model.getTypesList());
         
        return dlg;
    }

    /**
     * The model starts with null type and value and only gets the types list; type and value are
     * filled in later, when a close passes validation.
     */
    public static BindDialogModel _getDefaultModel(Context context) {
        final BindDialogModel model = new BindDialogModel(null, null);

        model.setTypesList(_getTypesList());
        return model;
    }

    /**
     * Returns an empty string when the entry is acceptable, otherwise a localized message. A null
     * type is an error, while a null or empty value passes for any type. VARCHAR2 and any type not
     * named below pass for any text. Example: NUMERIC with "1e3" passes because BigDecimal accepts
     * exponents, but "12abc" fails.
     */
    private static String _validateModel(final String _objName, final String _objType, final PropertyChangeEvent event) {

        String errorStr = "";

        if (_objType == null) {
            errorStr = SQLWorksheetArb.getString(SQLWorksheetArb.TYPE_IS_NULL); //$NON-NLS-1$
        } else if (_objName != null && !_objName.equals("")) {
            if (_objType.equals("NUMERIC")) { //$NON-NLS-1$
                try {
                    new BigDecimal(_objName);
                } catch (NumberFormatException rex) {
                    errorStr = SQLWorksheetArb.getString(SQLWorksheetArb.INVALID_NUMERIC);
                }
            }else if (_objType.equals(SQLWorksheetArb.getString(SQLWorksheetArb.DATE_DD_MM_YYYY))) { //$NON-NLS-1$

                if (!checkDate(_objName,"dd/MM/yyyy")){
                    errorStr = SQLWorksheetArb.getString(SQLWorksheetArb.INVALID_DATE);
                }
            }else if (_objType.equals(SQLWorksheetArb.getString(SQLWorksheetArb.DATE_MM_DD_YYYY))) { //$NON-NLS-1$

                if (!checkDate(_objName,"MM/dd/yyyy")){
                    errorStr = SQLWorksheetArb.getString(SQLWorksheetArb.INVALID_DATE); //$NON-NLS-1$
                }
            }
        }
        
        return errorStr;
    }
    
    /**
     * Strict parsing rejects out-of-range fields such as "31/02/2020". The second parse, with a
     * ParsePosition, must consume the whole text. For example, "01/02/2020x" parses in the first
     * step but stops at index 10 of 11, so it is rejected.
     */
    private  static boolean checkDate(String _objName, String pattern){
        java.text.DateFormat fmt = new SimpleDateFormat(pattern);
        fmt.setLenient(false);
        Date _objDate = null;
        boolean isValid = true;
        
        try {
            _objDate = new Date(fmt.parse(_objName).getTime());
        } catch (ParseException e) {
            isValid = false;
        }

        java.text.ParsePosition pos = new java.text.ParsePosition(0); // the whole text must be the date
        return isValid && fmt.parse(_objName, pos) != null && pos.getIndex() == _objName.length();
    }

    /**
     * col only becomes the title suffix. The model's valid flag is false until the dialog finishes
     * running.
     */
    public static BindDialogModel createBindDialog(Context context,  String col) {
        final BindDialogModel model = _getDefaultModel(context);
        model.setIsValid(false);

        final BindDialogPanel panel = new BindDialogPanel();

        final JEWTDialog dlg = _createDialog(model, panel, col);

        if (dlg != null) {

            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
                    // Only closing events are checked. Throwing PropertyVetoException after the
                    // error message stops the close, so the user can correct the entry.
                    if (JEWTDialog.isDialogClosingEvent(event)) {
                    
                        final String _objType = panel.getObjectType();
                        final String _objName = panel.getObjectName();
                        String verifyResult = _validateModel(_objName, _objType, event);

                        if (!verifyResult.equals("")) {
                            MessageDialog.error(dlg, verifyResult, SQLWorksheetArb.getString(SQLWorksheetArb.VALIDATION_ISSUE),
                                                null);
                            throw new PropertyVetoException(verifyResult, event);
                        } else {
                            model.setObjectType(_objType);
                            model.setObjectName(_objName);
                        }
                    }
                }
            });
            // The valid flag takes the boolean returned by running the dialog.
            model.setIsValid(WizardLauncher.runDialog(dlg));
        }
        return model;
    }
    
    

    /**
     * Arrays.asList gives a fixed-size list backed by SUPPORTED_TYPES.
     */
    private static List _getTypesList() {
        return Arrays.asList(SUPPORTED_TYPES);
    }

    /**
     * The order here is the order of the combo entries.
     */
    private static final String[] SUPPORTED_TYPES =
        { "VARCHAR2",
        "NUMERIC", 
        SQLWorksheetArb.getString(SQLWorksheetArb.DATE_DD_MM_YYYY), 
        SQLWorksheetArb.getString(SQLWorksheetArb.DATE_MM_DD_YYYY)};
}
