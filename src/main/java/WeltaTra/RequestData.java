package WeltaTra;

import java.util.Hashtable;

/**
 * A request: its parameters ("CatalogName", "connection", ...; variables such as "@affectedrows") and the rows it
 * answers, one put at a time.
 */
class RequestData {
    private final Hashtable<String, Object> params = new Hashtable<>();
    private final RowCollector output;
    private Record row = new Record();

    RequestData(RowCollector output) {
        this.output = output;
    }

    public void setParam(String name, Object value) {
        params.put(name, value);
    }

    public Object get(String name) {
        return params.get(name);
    }

    public String getParam(String name) {
        Object value = params.get(name);
        return value == null ? null : value.toString();
    }

    /** A value of the row being written. */
    public void put(String name, String value) {
        if (value != null)
            row.add(name, value);
    }

    /** Ends the row: it goes to the output. */
    public void commit() {
        output.add(row);
        row = new Record();
    }

    public void setVariable(String name, String value) {
        params.put(name, value);
    }

    /** The row being written. */
    public Record currentRecord() {
        return row;
    }

    /** Ends the row being written, when it has values: they go to the output, and the row starts empty. */
    public void nextRow() {
        if (row.names().length > 0) {
            Record done = new Record();
            for (String name : row.names()) {
                for (int i = 0; i < row.count(name); i++)
                    done.add(name, row.getAt(name, i));
            }
            output.add(done);
            row.clear();
        }
    }
}
