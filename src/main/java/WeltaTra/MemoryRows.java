package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** Rows held in memory. */
class MemoryRows implements Rows {
    private final Column[] columns;
    private final List<Object[]> rows = new ArrayList<>();
    private int index = -1;

    MemoryRows(Column[] columns) {
        this.columns = columns;
    }

    public void add(Object[] row) {
        rows.add(row);
    }


    @Override
    public boolean next() {
        if (index < rows.size()) {
            index++;
        }
        return index < rows.size();
    }

    @Override
    public Object getValue(int ordinal) {
        return rows.get(index)[ordinal];
    }

    @Override
    public Column[] getColumns() {
        return columns;
    }

    @Override
    public void close() {
        index = rows.size();
    }
}
