package WeltaTra;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The metadata cache of a connection: its cache tables, kept under CacheLocation with CacheMetadata=true (in memory
 * otherwise, for the connection's calls alone), whose entries are read again once older than CacheTolerance seconds.
 */
class SchemaContext implements DataProvider, MetadataProvider {
    private final MondayConnection connection;
    private final Storage storage;
    private final long toleranceMillis;

    SchemaContext(MondayConnection connection) {
        this.connection = connection;
        boolean cached = connection.getBoolean("CacheMetadata", false);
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
        return statement.execute(new EvalContext(new TreeMap<String, String>(), parameters, new FactoryScanner(table, table.getDefinition(), this)));
    }

    /** The rows of the cache table that a read finds fresh; an expired table is emptied and reads as empty. */
    private MetadataItem[] readFresh(IndexInfoTable table) throws Exception {
        try {
            return table.readIndexRows(execute(table, table.selectStatement));
        } catch (DbException e) {
            if (!"Cache is expired".equals(e.getErrors().getMessage())) {
                throw e;
            }
            execute(table, table.deleteStatement);
            return new MetadataItem[0];
        }
    }

    @Override
    public List<ColumnInfo> getColumns(String catalog, String schema, String table) throws Exception {
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (ColumnInfo.Builder column : MetadataHelper.listColumnsFiltered(catalog, schema, table, schema + "_" + table + ".rsd", connection)) {
            columns.add(column.build());
        }
        return columns;
    }

    /** The index columns of the table, in the order the cache lists them; its key columns are cached on the first call. */
    List<IndexInfo> getIndexes(String catalog, String schema, String table) throws Exception {
        IndexInfoTable cache = new IndexInfoTable(this);
        MetadataItem[] all = readFresh(cache);
        List<IndexInfo> found = select(all, catalog, schema, table);
        if (found.isEmpty()) {
            TableQuery statement = new TableQuery(null);
            statement.setTable(TableRef.of(catalog, schema, table));
            int ordinal = 0;
            for (ColumnRef key : new ColumnListProvider().getColumns(connection, this, new QueryRequest(new StatementNode(statement), new RowList()))) {
                execute(cache, cache.insertStatement, all.length + ordinal, ordinal + 1, catalog, schema, table, key.getAlias(), "PRIMARY", "A", true, true,
                    (int) DatabaseMetaData.tableIndexOther, null, DateTime.now());
                ordinal++;
            }
            found = select(readFresh(cache), catalog, schema, table);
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
