/* Stand-in for the application core's export formatter (oracle.dbtools.raptor.format.IResultFormatter). */
package oracle.dbtools.raptor.format;

import java.io.Writer;

import oracle.dbtools.raptor.format.ui.TableFormatterWrapper;

public interface IResultFormatter {
    void setTableName(String name);

    void setDataProvider(TableFormatterWrapper data);

    void setOutWriter(Writer out);

    /** Writes the data to the writer. */
    void print();
}
