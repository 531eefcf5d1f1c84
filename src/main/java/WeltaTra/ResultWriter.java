/*
 * Collects rows through addRow and, when execute is called, writes them out in one of two ways
 * chosen by the batch flag. init must run first: it creates the row list and takes the driver
 * connection from the context under the key "connection". The non-batch path throws the
 * statement's first error, then copies the rows into the context's records and sets @affectedrows.
 * The batch path reports errors as row data instead: it pads to minRows, adds Success,
 * AffectedRows and ErrorMessage columns plus per-column defaults, and hands the rows to
 * ResultSender with the column list.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ResultWriter implements RowSink {
    protected RequestData context;
    protected ArrayList<Record> rows;
    protected Record template;
    protected BaseOperation statement;
    protected ArrayList<Column> columns;
    protected int minRows;
    protected CommandType opType;
    protected HashMap<String, String[]> defaults;
    protected boolean batch;
    protected DriverConnection conn;
    protected Options options;
    protected ColumnMap columnMap;
    /**
     * Affected-row count used when no rows were collected, and as the AffectedRows value of rows
     * that succeed without an error.
     */
    private int affectedDefault;

    public void init(RequestData context, Record template, BaseOperation statement, ArrayList<Column> columns, int minRows, CommandType opType, HashMap<String, String[]> defaults, boolean batch, Options options, ColumnMap columnMap, int affectedDefault) throws ServiceException {
        this.context = context;
        this.template = template;
        this.statement = statement;
        this.rows = new ArrayList<>();
        this.columns = columns;
        this.minRows = minRows;
        this.opType = opType;
        this.defaults = defaults;
        this.batch = batch;
        // The context value is cast directly, so anything other than a DriverConnection under that
        // key throws ClassCastException here.
        this.conn = (DriverConnection) context.get("connection");
        this.options = options;
        this.columnMap = columnMap;
        this.affectedDefault = affectedDefault;
    }

    @Override
    public void addRow(Record record) throws ServiceException {
        this.rows.add(record);
    }

    public void execute() throws ServiceException {
        if (this.batch) {
            writeBatch();
        } else {
            writeRows();
        }
    }

    protected void writeRows() throws ServiceException {
        checkError();
        int affectedRows;
        if (this.rows.isEmpty()) {
            affectedRows = this.affectedDefault;
            if (affectedRows > 0) {
                this.rows.add(Records.create());
            }
        } else {
            affectedRows = this.rows.size();
        }
        this.context.setVariable("@affectedrows", OperationUtil.toText(affectedRows));
        this.context.nextRow();
        Record outputRecord = this.context.currentRecord();
        for (int i = 0; i < this.rows.size(); i++) {
            Record srcRecord = this.rows.get(i);
            if (srcRecord == null) {
                srcRecord = Records.create();
            }
            // Copies every value for each name, including repeated names, by index up to count.
            for (String colName : srcRecord.names()) {
                int count = srcRecord.count(colName);
                for (int j = 0; j < count; j++) {
                    outputRecord.add(colName, srcRecord.getAt(colName, j));
                }
            }
            // Columns missing from the row are taken from the template
            for (Column column : this.columns) {
                String colName = column.getName();
                // Blank values count as missing here, while fillRow only fills values that are
                // null.
                if (OperationUtil.isBlank(srcRecord.get(colName))) {
                    outputRecord.set(colName, this.template.get(colName));
                }
            }
            this.context.nextRow();
        }
    }

    protected void writeBatch() throws ServiceException {
        writeResult(true);
    }

    /**
     * Example: with 2 collected rows and minRows 5, five rows are produced; rows 2 to 4 start as
     * new empty records, and so does any null entry.
     */
    protected void writeResult(boolean isBatch) throws ServiceException {
        String errorMsg;
        ArrayList<ServiceException> errors = this.statement.getErrors();
        if (errors != null) {
            errorMsg = OperationUtil.getMessage(errors.get(0));
        } else {
            errorMsg = null;
        }
        int maxRows = Math.max(this.rows.size(), this.minRows);
        Vector<Record> finalRows = new Vector<>();
        for (int i = 0; i < maxRows; i++) {
            Record row = (i >= this.rows.size() || this.rows.get(i) == null) ? fillRow(Records.create(), i, errorMsg) : fillRow(this.rows.get(i), i, errorMsg);
            if (row != null) {
                finalRows.add(row);
            }
        }
        send(finalRows, isBatch);
    }

    /**
     * Status columns are added only when the row has no Success value yet. On an error, Success is
     * false for INSERT and UPSERT and true for every other operation type, and AffectedRows is
     * "0".
     */
    protected Record fillRow(Record row, int index, String errorMsg) throws ServiceException {
        if (row instanceof LazyRecord) {
            ((LazyRecord) row).setLoaded(true);
        }
        if (row.count("Success") == 0) {
            if (errorMsg != null) {
                row.set("Success", OperationUtil.toBooleanString(this.opType != CommandType.INSERT && this.opType != CommandType.UPSERT));
                row.set("AffectedRows", "0");
                row.set("ErrorMessage", errorMsg);
            } else {
                row.set("Success", OperationUtil.toBooleanString(true));
                row.set("AffectedRows", OperationUtil.toText(this.affectedDefault));
            }
        }
        if (this.defaults == null) {
            return row;
        }
        for (Column column : this.columns) {
            String colName = column.getName();
            if (row.get(colName) == null && this.defaults.containsKey(colName)) {
                String[] defVals = this.defaults.get(colName);
                // Each default array is indexed by row position and falls back to its first
                // element past the end. Example: {"a","b"} gives "b" for row 1 and "a" for row 3.
                row.set(colName, index >= defVals.length ? defVals[0] : defVals[index]);
            }
        }
        return row;
    }

    /**
     * The batch path sends the column list with the rows; the other branch sends the rows alone.
     */
    protected void send(Vector<Record> rows, boolean isBatch) throws ServiceException {
        if (isBatch) {
            sendRows(rows);
        } else {
            ResultSender.send(this.conn.getLastResult(), rows);
        }
    }

    protected void sendRows(Vector<Record> rows) throws ServiceException {
        ResultSender.sendWithColumns(this.columns.toArray(new Column[this.columns.size()]), this.conn.getLastResult(), rows);
    }

    /**
     * Only the first error is thrown; any others in the list are ignored.
     */
    protected void checkError() throws DbException {
        ArrayList<ServiceException> errors = this.statement.getErrors();
        if (errors != null && errors.size() > 0) {
            throwError(errors.get(0));
        }
    }

    protected void throwError(ServiceException exception) throws DbException {
        throw ErrorFactory.create(exception);
    }
}
