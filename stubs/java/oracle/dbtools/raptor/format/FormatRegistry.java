/* Stand-in for the application core's export format registry (oracle.dbtools.raptor.format.FormatRegistry):
   CSV (a header line, values quoted, comma-separated) and TEXT (tab-separated). */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.List;

import oracle.dbtools.raptor.format.ui.TableFormatterWrapper;

public class FormatRegistry {
    public static List<String> getTypes() {
        return List.of("CSV", "TEXT");
    }

    public static IResultFormatter getFormatter(String type) {
        return new DelimitedFormatter("CSV".equals(type));
    }

    private static class DelimitedFormatter implements IResultFormatter {
        private final boolean _csv;
        private TableFormatterWrapper _data;
        private Writer _out;

        DelimitedFormatter(boolean csv) {
            _csv = csv;
        }

        public void setTableName(String name) {
        }

        public void setDataProvider(TableFormatterWrapper data) {
            _data = data;
        }

        public void setOutWriter(Writer out) {
            _out = out;
        }

        public void print() {
            try {
                for (int r = -1; r < _data.getRowCount(); r++) {
                    for (int c = 0; c < _data.getColumnCount(); c++) {
                        Object v = r < 0 ? _data.getColumnName(c) : _data.getValueAt(r, c);
                        String s = v == null ? "" : v.toString();
                        _out.write((c > 0 ? (_csv ? "," : "\t") : "")
                                + (_csv ? "\"" + s.replace("\"", "\"\"") + "\"" : s));
                    }
                    _out.write(System.lineSeparator());
                }
                _out.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
