package WeltaTra;

import java.util.ArrayList;

/** The tables a request is about, matched by name. */
class RowList extends ArrayList<TableRef> {
    RowList() {
    }

    RowList(int capacity) {
        super(capacity);
    }
}
