/*
 * Checks SqlEditorController.getUniqueName against a fixed list of taken names: a free name comes
 * back as is, false adds or raises a "__n" suffix, and true counts up trailing digits.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class SqlEditorControllerTest {

    @Test
    void uniqueNameKeepsFreeNameAppendsOrCountsUp() {
        List<String> existing = List.of("HR", "HR__1", "SCOTT7", "SCOTT8");
        assertEquals("OE", SqlEditorController.getUniqueName(existing, "OE", false));
        assertEquals("HR__2", SqlEditorController.getUniqueName(existing, "HR", false));
        // SCOTT8 is taken, so counting up from SCOTT7 lands on SCOTT9. HR has no digits, so it
        // gets 1.
        assertEquals("SCOTT9", SqlEditorController.getUniqueName(existing, "SCOTT7", true));
        assertEquals("HR1", SqlEditorController.getUniqueName(existing, "HR", true));
    }
}
