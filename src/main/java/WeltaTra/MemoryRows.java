/*
 * Serves an in-memory list of Object[] rows as a forward cursor: add fills the list, next moves
 * index from -1 through it, and getValue reads the current row and remembers the value for
 * wasNull. setOptions caps the visible rows with maxRows, where 0 means no cap.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** Rows held in memory. */
class MemoryRows implements RowSource {
    private final Column[] columns;
    private final List<Object[]> rows = new ArrayList<>();
    private int index = -1;
    private int maxRows;
    private Object last;

    MemoryRows(Column[] columns) {
        this.columns = columns;
    }

    public void add(Object[] row) {
        rows.add(row);
    }


    @Override
    public boolean next() {
        // index stops at rows.size(), so calls past the end keep returning false. With 3 rows and
        // maxRows 2, the third call moves index to 2 and returns false.
        if (index < rows.size()) {
            index++;
        }
        return index < rows.size() && (maxRows == 0 || index < maxRows);
    }

    @Override
    public Object getValue(int ordinal) {
        return last = rows.get(index)[ordinal];
    }

    @Override
    public Object getObject(int columnIndex) {
        return getValue(columnIndex);
    }

    @Override
    public boolean wasNull() {
        return last == null;
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public int getRowCount() {
        return maxRows == 0 ? rows.size() : Math.min(maxRows, rows.size());
    }

    @Override
    public boolean resetToRow(int rowIndex) {
        // -1 is accepted as the place before the first row.
        if (rowIndex < -1 || rowIndex >= rows.size()) {
            return false;
        }
        index = rowIndex;
        return true;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public void setOptions(RowOptions options) {
        maxRows = options.getMaxRows();
    }

    @Override
    public Column[] getColumns() {
        return columns;
    }

    @Override
    public void close() {
        // Moving index to the end makes every later next() return false.
        index = rows.size();
    }
}
