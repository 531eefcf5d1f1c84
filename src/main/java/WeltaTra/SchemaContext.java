package WeltaTra;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * The metadata cache of a connection: its cache tables, kept under CacheLocation with CacheMetadata=true (in memory
 * otherwise, for the connection's calls alone), whose entries are read again once older than CacheTolerance seconds.
 */
class SchemaContext implements DataProvider, MetadataProvider {
    private final MondayConnection connection;
    private final Storage storage;
    private final long toleranceMillis;
    private final boolean cached;

    SchemaContext(MondayConnection connection) {
        this.connection = connection;
        this.cached = connection.getBoolean("CacheMetadata", false);
        this.storage = new Storage(cached ? connection.getProperty("CacheLocation") : null);
        this.toleranceMillis = cached ? connection.getInt("CacheTolerance", 600) * 1000L : 0;
    }

    @Override
    public Storage getStorage() {
        return storage;
    }

    long getToleranceMillis() {
        return toleranceMillis;
    }

    /** Runs a statement of the cache table with the values bound to @p0, @p1, ... */
    Rows execute(MetadataTable table, SqlNode statement, Object... values) throws Exception {
        List<BoundParameter> parameters = new ArrayList<BoundParameter>();
        for (int i = 0; i < values.length; i++) {
            BoundParameter parameter = new BoundParameter("@p" + i);
            parameter.setValue(values[i]);
            parameters.add(parameter);
        }
        return new QueryExecutor(new EvalContext(new TreeMap<String, String>(), parameters, new FactoryScanner(table, table.getDefinition(), this))).execute(statement);
    }

    /** The connection as the metadata loaders read it, as a statement's context. */
    EvalContext context() {
        EvalContext context = new EvalContext(connection.getSettings(), new ArrayList<BoundParameter>(), new MondayTableReader());
        context.cache = connection.getCache();
        context.logger = connection.getLogger();
        return context;
    }

    /** What a read of the cache table finds fresh; the rows of the key are deleted when they expired, and none is returned. */
    private <T> T readFresh(MetadataTable table, Callable<T> read, T none, Object... key) throws Exception {
        try {
            return read.call();
        } catch (DbException e) {
            if (!"Cache is expired".equals(e.getErrors().getMessage())) {
                throw e;
            }
            execute(table, table.deleteStatement, key);
            return none;
        }
    }

    /**
     * The records of the kind (Schemas, Tables, Columns) that a metadata loader gives for the catalog, schema and table
     * (for Tables: the table types asked for). With CacheMetadata they are read from the cache, and when it has none
     * (or they expired) loaded and cached.
     */
    List<Record> records(String kind, String catalog, String schema, String table, Callable<List<Record>> loader) throws Exception {
        if (!cached) {
            return loader.call();
        }
        MetadataRecordTable cache = new MetadataRecordTable(this);
        Object[] key = { kind, StringUtils.nvl(catalog, connection.getCatalog()), StringUtils.nvl(schema, ""), StringUtils.nvl(table, "") };
        List<Record> records = readFresh(cache, () -> cache.readRecords(execute(cache, cache.selectStatement, key)), new ArrayList<Record>(), key);
        if (!records.isEmpty()) {
            return records;
        }
        records = loader.call();
        DateTime now = DateTime.now();
        int index = 0;
        for (int i = 0; i < records.size(); i++) {
            Record record = records.get(i);
            for (String name : record.keysMatching("*")) {
                for (int j = 0; j < record.count(name); j++) {
                    execute(cache, cache.insertStatement, key[0], key[1], key[2], key[3], index++, i, name, record.getAt(name, j), now);
                }
            }
        }
        return records;
    }

    /** The columns of a table as BoardColumnImporter lists them. */
    List<Record> columnRecords(String catalog, String schema, String table) throws Exception {
        return records("Columns", catalog, schema, table, () -> FilterSupport.loadRows(new BoardColumnImporter(), context(), catalog, schema, table));
    }

    @Override
    public List<ColumnInfo> getColumns(String catalog, String schema, String table) throws Exception {
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (Record column : columnRecords(catalog, schema, table)) {
            columns.add(column::get);
        }
        return columns;
    }

    /** The key columns of the table (ColumnListProvider), listed under their names. */
    ArgumentList<ColumnRef> keyColumns(String catalog, String schema, String table) throws Exception {
        TableQuery statement = new TableQuery(null);
        statement.setTable(TableRef.of(catalog, schema, table));
        return new ColumnListProvider().getColumns(connection, this, new QueryRequest(new StatementNode(statement), new RowList()));
    }

    /** The index columns of the table, in the order the cache lists them; its key columns are cached on the first call. */
    List<IndexInfo> getIndexes(String catalog, String schema, String table) throws Exception {
        IndexInfoTable cache = new IndexInfoTable(this);
        MetadataItem[] all = readFresh(cache, () -> cache.readIndexRows(execute(cache, cache.selectStatement)), new MetadataItem[0]);
        List<IndexInfo> found = select(all, catalog, schema, table);
        if (found.isEmpty()) {
            int ordinal = 0;
            for (ColumnRef key : keyColumns(catalog, schema, table)) {
                execute(cache, cache.insertStatement, all.length + ordinal, ordinal + 1, catalog, schema, table, key.getAlias(), "PRIMARY", "A", true, true,
                    (int) DatabaseMetaData.tableIndexOther, null, DateTime.now());
                ordinal++;
            }
            found = select(cache.readIndexRows(execute(cache, cache.selectStatement)), catalog, schema, table);
        }
        return found;
    }

    private static List<IndexInfo> select(MetadataItem[] items, String catalog, String schema, String table) {
        List<IndexInfo> result = new ArrayList<IndexInfo>();
        for (MetadataItem item : items) {
            if (Comparisons.same(item.getCatalog(), catalog) && Comparisons.same(item.getSchema(), schema) && Comparisons.same(item.getTable(), table)) {
                result.add((IndexInfo) item);
            }
        }
        return result;
    }
}
