package WeltaTra;

import java.util.Hashtable;

/** A metadata request: its parameters ("CatalogName", "connection", ...) and the rows it answers, one put at a time. */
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

    /** The row being written. */
    public Record getRecord() {
        return row;
    }

    /** Ends the row: it goes to the output. */
    public void commit() {
        output.add(row);
        row = new Record();
    }
}
