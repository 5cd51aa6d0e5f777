/*
 * Drives the bind-value dialog from start to finish. The dialog is built on the Swing event
 * thread. From the test thread, each test fills the dialog's text field and type list, presses OK
 * or Cancel, and reads any message box that validation raises. The returned model reaches a shared
 * AtomicReference only after createBindDialog returns, so tests wait for it after the dialog is
 * closed rather than reading it at once.
 */
package oracle.dbtools.sqlworksheet.bindDialog;

import static oracle.dbtools.sqlworksheet.WorksheetSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import oracle.ide.Context;

class BindDialogTest {

    /**
     * The builder runs through invokeLater, which leaves this thread free to await the dialog. The
     * result reference stays null until createBindDialog returns, so callers must wait on it after
     * closing the dialog.
     */
    private static Dialog open(String name, AtomicReference<BindDialogModel> result) {
        startHost();
        SwingUtilities.invokeLater(() -> result.set(BindDialogBuilder.createBindDialog(Context.newIdeContext(), name)));
        return awaitDialog();
    }

    /**
     * Sets the first text field and combo box, presses OK, then polls until another dialog shows
     * or the bind dialog closes. It returns null when the bind dialog closed. Otherwise it returns
     * the message text after dismissing that box: NUMERIC with "12x" yields "Invalid Numeric" and
     * the bind dialog stays open.
     */
    private static String enter(Dialog d, String type, String value) {
        onEdt(() -> {
            find(d, JTextField.class, f -> true).setText(value);
            find(d, JComboBox.class, c -> true).setSelectedItem(type);
        });
        click(d, "OK");
        AtomicReference<Dialog> error = new AtomicReference<>();
        waitFor(() -> {
            // Any other showing Dialog counts as the validation message. The bind dialog itself is
            // excluded by identity.
            for (Window w : Window.getWindows()) {
                if (w != d && w instanceof Dialog && w.isShowing()) {
                    error.set((Dialog) w);
                }
            }
            return error.get() != null || !d.isShowing();
        }, "validation");
        if (error.get() == null) {
            return null;
        }
        String text = String.valueOf(find(error.get(), JOptionPane.class, p -> true).getMessage());
        click(error.get(), "OK");
        // Waiting until the message box is gone keeps a following enter call from taking it for a
        // new error.
        waitFor(() -> !error.get().isShowing(), "message closed");
        return text;
    }

    // job 20: createBindDialog shows value and type and returns the model with what was entered
    @Test
    void createBindDialogReturnsModel() {
        AtomicReference<BindDialogModel> result = new AtomicReference<>();
        Dialog d = open("ex_x", result);
        assertEquals("Enter Bind Value: ex_x", d.getTitle());
        // The combo box items are copied on the event thread, so the list is compared in display
        // order.
        List<Object> types = onEdt(() -> {
            JComboBox<?> c = find(d, JComboBox.class, x -> true);
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < c.getItemCount(); i++) {
                l.add(c.getItemAt(i));
            }
            return l;
        });
        assertEquals(List.of("VARCHAR2", "NUMERIC", "DATE dd/MM/yyyy", "DATE MM/dd/yyyy"), types);
        assertNull(enter(d, "VARCHAR2", "abc"));
        waitFor(() -> result.get() != null, "model");
        assertEquals("abc", result.get().getObjectName());
        assertEquals("VARCHAR2", result.get().getObjectType());
        assertTrue(result.get().getIsValid());
    }

    // numbers and both date forms are checked on OK, a bad value keeps the dialog open; Cancel gives an invalid model
    @Test
    void valuesValidatedByType() {
        // Each row holds a type, a value that type rejects, then a value it accepts. The accepted
        // value must come back unchanged as the model's object name.
        String[][] cases = { { "NUMERIC", "12x", "-12.5" }, { "DATE dd/MM/yyyy", "2020-12-31", "31/12/2020" },
            { "DATE MM/dd/yyyy", "31.12.2020", "12/31/2020" } };
        for (String[] c : cases) {
            AtomicReference<BindDialogModel> result = new AtomicReference<>();
            Dialog d = open("ex_v", result);
            // The expected text depends on the type: NUMERIC gives "Invalid Numeric", and both
            // date forms give "Invalid Date". The rejected value serves as the failure message.
            assertEquals(c[0].equals("NUMERIC") ? "Invalid Numeric" : "Invalid Date", enter(d, c[0], c[1]), c[1]);
            assertTrue(onEdt(d::isShowing));
            assertNull(enter(d, c[0], c[2]), c[2]);
            waitFor(() -> result.get() != null, "model");
            assertEquals(c[2], result.get().getObjectName());
            assertEquals(c[0], result.get().getObjectType());
        }
        // Cancel still yields a model, but it is marked invalid and has a null value.
        AtomicReference<BindDialogModel> result = new AtomicReference<>();
        Dialog d = open("ex_v", result);
        click(d, "Cancel");
        waitFor(() -> result.get() != null, "model");
        assertFalse(result.get().getIsValid());
        assertNull(result.get().getObjectName());
    }
}
