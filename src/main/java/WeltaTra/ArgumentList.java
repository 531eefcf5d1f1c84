package WeltaTra;

import java.util.ArrayList;

/** The list the query model keeps its items in (select list columns, ...). */
class ArgumentList<T> extends ArrayList<T> {
    ArgumentList() {
    }

    ArgumentList(int capacity) {
        super(capacity);
    }
}
