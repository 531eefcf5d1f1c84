/*
 * Forward-only cursor over a query result. open builds a call context, picks a reader (buffer
 * reader for BufferTable targets, row reader otherwise) and a matching binder, and keeps the
 * binder's result buffer. next walks the current batch and fetches another when it runs dry. The
 * getters read cells of the current row and convert them to the requested type.
 */
package WeltaTra;

public class RecordCursor implements Rows, RowSource {
    private EvalContext context;
    private ResultBuffer resultSet;
    private CallContext call;
    private Row currentRow;
    /**
     * Within a batch the index starts at NO_ROW_INDEX after a reset, then counts from 1.
     */
    private int rowIndex = 0;
    private boolean firstRow = true;

    /**
     * The only index resetToRow accepts.
     */
    public static int NO_ROW_INDEX = -1;

    RecordCursor(EvalContext aContext) {
        context = aContext;
    }

    private QueryHelper createHelper() {
        return new QueryHelper(call);
    }

    private Binder createBinder(QueryMeta queryMeta, boolean isBuffered) throws Exception {
        return (isBuffered)
            ? new BufferedBinder(call, context, queryMeta)
            : new Binder(call, context, queryMeta);
    }

    private RowReader createRowReader(CallContext querySet, TableRef tableName) {
        return new RowReader(querySet, context, tableName, null);
    }

    private BufferReader createBufferReader(CallContext querySet, TableRef bufferName) {
        return new BufferReader(querySet, context, bufferName, null);
    }

    private Object getValueAt(int columnIndex) throws Exception {
        // Null before the first row and after the last.
        return (currentRow == null) ? null : currentRow.getCell(columnIndex).getValue();
    }

    private void prepareState() throws Exception {
    }

    private void closeResultSet() throws Exception {
        if (resultSet != null)
            resultSet.close(true);
        // Cleared so size reports 0 and next returns false once closed; closing twice does nothing
        // more.
        resultSet = null;
    }

    void open(SelectQuery queryCall, int columnCount, CallQueue queuedCall) throws Exception {
        resultSet = createResultSet(new CallContext(queryCall, columnCount, queuedCall)); 
        // Resetting makes the next fetch pass first = true.
        resetCursor();
    }

    protected ResultBuffer createResultSet(CallContext querySet) throws Exception {
        // Stored first because the helper and binders are built from it.
        call = querySet;

        prepareState();

        QueryHelper helper = createHelper(); 
        
        ReaderStage<CallContext> reader = createReader(querySet);

        reader.attachHelper(helper);

        TableRef descriptor = querySet.getQuery().getTable();

        // Item tables hand their items to the query meta before the binder reads it.
        if (descriptor instanceof ItemTable)
            helper.getQueryMeta().setItems(((ItemTable) descriptor).getItems());

        // BufferTable targets get the buffered binder, pairing with the buffer reader picked in
        // createReader.
        Binder binder = createBinder(helper.getQueryMeta(), descriptor instanceof BufferTable);

        reader.attachBinder(binder);
 
        return binder.getResult();
    }

    private ReaderStage<CallContext> createReader(CallContext querySet) {
        TableRef descriptor = querySet.getQuery().getTable();

        return descriptor instanceof BufferTable
            ? createBufferReader(
                querySet,
                descriptor)
            : createRowReader(
                querySet,
                descriptor);
    }

    private boolean resetCursor() {
        // Returns false when nothing has been opened.
        if (resultSet == null)
            return false;

        currentRow = null;
        rowIndex = NO_ROW_INDEX;
        firstRow = true;

        return true;
    }

    private boolean advanceRecord() throws Exception {
        // Sets 0 so the first row of the new batch becomes index 1 in nextRow.
        rowIndex = NO_ROW_INDEX + 1;
        
        // Only the first fetch after a reset is flagged as first.
        boolean first = firstRow;
        firstRow = false;

        return resultSet.fetchNext(first);
    }
    
    private boolean nextRow() throws Exception {
        // A null row means the current batch is used up.
        currentRow = resultSet.currentBatch().nextRow();

        boolean hasMore = (currentRow != null);
        if (hasMore)
            rowIndex++;

        return hasMore;
    }

    static Object convertValue(
            Object value,
            int columnIndex,
            int toType,
            Column[] columnsMeta,
            ValueConverter converter) throws Exception {
        if (value == null)
            return null;

        // -99 asks for the value as it is
        if (toType == -99)
            return value;

        // When the requested type matches the column's, no conversion is done. Otherwise the
        // converter gets the column's scale.
        return (toType == columnsMeta[columnIndex].getType())
            ? value
            : converter.convert(
                value,
                toType,
                columnsMeta[columnIndex].getScale(),
                null);
    }

    @Override
    public int size() {
        // 0 when closed or when no batch has been fetched.
        RowBatch batch = (resultSet == null)
            ? null
            : resultSet.currentBatch();

        return (batch == null)
            ? 0
            : batch.size();
    }

    @Override
    public boolean next() throws Exception {
        Tracer tracer = call.getSession().getTracer();
        if (tracer != null) {
            // Traced only at level 6 or higher, showing the next position against the batch size.
            if (tracer.getLevel() >= 6) {
                CallContext.trace(
                    6,
                    () -> "ExecRS.Cursor: " + (rowIndex+1) + " of " + size(),
                    tracer);
            }
        }

        // Tries the current batch first, then fetches one more batch and reads its first row. A
        // fetched batch with no row ends the iteration.
        return (resultSet == null)
            ? false
            : (nextRow() || (advanceRecord()
                && nextRow()));
    }

    @Override
    public boolean wasNull() throws Exception {
        return false;
    }

    @Override
    public void close() throws Exception {
        closeResultSet();
    }

    @Override
    public int getRowCount() throws Exception {
        return -1;
    }

    @Override
    public boolean resetToRow(int rowIndex) throws Exception {
        // Only a reset to NO_ROW_INDEX is supported; any other index returns false and leaves the
        // position unchanged.
        return (rowIndex != NO_ROW_INDEX)
            ? false
            : resetCursor();
    }

    @Override
    public int getColumnCount() {
        return resultSet.getColumnCount();
    }

    @Override
    public Column[] getColumns() throws Exception {
        return resultSet.getColumns();
    }

    @Override
    public Object getObject(int columnIndex) throws Exception { 
        // Asks for the column's own type, so convertValue returns the cell value unconverted.
        return getValue(
            columnIndex,
            getColumns()[columnIndex].getType());
    }

    @Override
    public Object getValue(int columnIndex, int toType) throws Exception {
        return convertValue(
            getValueAt(columnIndex),
            columnIndex,
            toType,
            getColumns(),
            call.getConverter(true));
    }

    @Override
    public void setOptions(RowOptions options) {
        resultSet.setOptions(options);
    }
}
