/*
 * Answers JDBC metadata calls for one MondayConnection: fixed product, driver and JDBC version
 * values, plus catalog listings built as MemoryRows with typed columns from rows() and returned
 * through resultSet() as a MondayResultSet. Schemas, tables, columns, keys and indexes are read
 * through a SchemaContext owned by this object, which is handed lambdas that run
 * WorkspaceSchemaLoader or MondaySchemaLoader. getColumns walks tables(), which walks schemas() or
 * schemaRow(), and then reads column records. Procedures and their parameters come from the static
 * ProcedureCall.PARAMETERS table. The remaining DatabaseMetaData methods throw the error
 * ConnectionUtils.notSupported builds.
 */
package WeltaTra;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** What the driver says of itself, and its catalog: schemas, tables and columns as the metadata loaders write them. */
class MondayDatabaseMetaData implements DatabaseMetaData, JdbcWrapper {
    /**
     * Supplies getConnection and getURL, the catalog put in procedure rows, and the catalog used
     * for keys and indexes when the caller passes null.
     */
    private final MondayConnection connection;
    /**
     * Built once per metadata object from the connection. Every listing except the two procedure
     * listings reads through it.
     */
    private final SchemaContext cache;

    MondayDatabaseMetaData(MondayConnection connection) {
        this.connection = connection;
        this.cache = new SchemaContext(connection);
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public String getURL() {
        return connection.getUrl();
    }

    @Override
    public String getDatabaseProductName() {
        // Product name, product version and driver name are constants; none of them is read from
        // the connection.
        return "Monday";
    }

    @Override
    public String getDatabaseProductVersion() {
        return "v2";
    }

    @Override
    public String getDriverName() {
        return "Monday JDBC Driver";
    }

    @Override
    public String getDriverVersion() {
        // Built from the two methods below, giving "1.0"; changing either number changes this
        // string as well.
        return getDriverMajorVersion() + "." + getDriverMinorVersion();
    }

    @Override
    public int getDriverMajorVersion() {
        return 1;
    }

    @Override
    public int getDriverMinorVersion() {
        return 0;
    }

    @Override
    public int getJDBCMajorVersion() {
        // Together with getJDBCMinorVersion this reports JDBC 4.2.
        return 4;
    }

    @Override
    public int getJDBCMinorVersion() {
        return 2;
    }

    /** The key columns of the table, as its schema file or board template marks them (ColumnListProvider). */
    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        try {
            // A null catalog falls back to the connection's catalog before the key lookup, so the
            // rows carry that catalog. Schema and table are echoed as given, null included.
            catalog = StringUtils.nvl(catalog, connection.getCatalog());
            ArgumentList<ColumnRef> keys = cache.keyColumns(catalog, schema, table);
            MemoryRows rows = rows("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME");
            // KEY_SEQ is the 1-based place in the key list and COLUMN_NAME is the key's alias.
            // Keys [Id, Code] give the rows (Id, 1) and (Code, 2), both named PRIMARY.
            for (int i = 0; i < keys.size(); i++) {
                rows.add(new Object[] { catalog, schema, table, keys.get(i).getAlias(), i + 1, "PRIMARY" });
            }
            // An empty key list yields an empty result set that still has the six columns.
            return resultSet(rows);
        } catch (Exception e) {
            // Any failure, including an SQLException from getCatalog, goes through toSQLException.
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /** The index columns of the table as the metadata cache's IndexInfoTable reads them; all of them are unique. */
    @Override
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        try {
            // Thirteen columns in the JDBC getIndexInfo order. rows() types TYPE,
            // ORDINAL_POSITION, CARDINALITY and PAGES as INTEGER and NON_UNIQUE as BOOLEAN.
            MemoryRows rows = rows("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE", "ORDINAL_POSITION",
                "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY", "PAGES", "FILTER_CONDITION");
            // Only the catalog falls back to the connection's; schema and table go to the cache as
            // passed.
            for (IndexInfo index : cache.getIndexes(StringUtils.nvl(catalog, connection.getCatalog()), schema, table)) {
                // With unique true, only indexes whose isUnique is true pass. With false, every
                // index the cache returns is listed, and NON_UNIQUE carries the negation of
                // isUnique.
                if (!unique || index.isUnique()) {
                    // INDEX_QUALIFIER, CARDINALITY and PAGES stay null. The other values are
                    // copied from each IndexInfo in the order the cache returns them.
                    rows.add(new Object[] { index.getCatalog(), index.getSchema(), index.getTable(), !index.isUnique(), null, index.getIndexName(),
                        index.getType(), index.getOrdinal(), index.getColumn(), index.getSortOrder(), null, null, index.getFilterCondition() });
                }
            }
            return resultSet(rows);
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    @Override
    public ResultSet getSchemas() throws SQLException {
        // With both arguments null, schemas() lists every schema the loader returns for a null
        // catalog, unfiltered.
        return getSchemas(null, null);
    }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        // Column order follows the JDBC getSchemas layout, TABLE_SCHEM before TABLE_CATALOG.
        // schemas() already converts its own failures, so no try is needed here.
        MemoryRows rows = rows("TABLE_SCHEM", "TABLE_CATALOG");
        for (Record schema : schemas(catalog, schemaPattern)) {
            // Each row is read from the loader's BaseSchemaName and BaseCatalogName fields.
            rows.add(new Object[] { schema.get("BaseSchemaName"), schema.get("BaseCatalogName") });
        }
        return resultSet(rows);
    }

    /** The tables of the schemas matching schemaPattern (MondaySchemaLoader) whose names match tableNamePattern. */
    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        // TABLE_TYPE and REMARKS come from the loader's TableType and Description fields. Inside
        // tables(), the types array becomes part of the cache key and the loader's TableType
        // parameter.
        MemoryRows rows = rows("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS");
        for (Record table : tables(catalog, schemaPattern, tableNamePattern, types)) {
            rows.add(new Object[] { table.get("BaseCatalogName"), table.get("BaseSchemaName"), table.get("TableName"), table.get("TableType"), table.get("Description") });
        }
        // A schema or table pattern that matches nothing gives an empty result with the five
        // columns.
        return resultSet(rows);
    }

    /** The columns (BoardColumnImporter) of the tables getTables lists whose names match columnNamePattern. */
    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        // Thirteen columns. TYPE_NAME is the raw DataTypeName, and DATA_TYPE is its Hook.sqlType
        // mapping, typed INTEGER by rows().
        MemoryRows rows = rows("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "NULLABLE",
                "REMARKS", "ORDINAL_POSITION", "IS_NULLABLE", "IS_AUTOINCREMENT", "IS_READONLY");
        try {
            // types is null here, so tables() puts no type filter in its key or in its loader
            // request. The column lookup is keyed by each table record's own catalog, schema and
            // name, not by the caller's patterns.
            for (Record table : tables(catalog, schemaPattern, tableNamePattern, null)) {
                // position counts every column of the table before the name filter, so
                // ORDINAL_POSITION stays the column's place in the table. Columns A, B and C with
                // pattern C give one row at position 3.
                int position = 0;
                for (Record column : cache.columnRecords(table.get("BaseCatalogName"), table.get("BaseSchemaName"), table.get("TableName"))) {
                    position++;
                    if (columnNamePattern != null && !OperationUtil.matchesFilter(columnNamePattern, column.get("ColumnName")))
                        continue;
                    // A column is nullable only when neither IsRequired nor IsKey reads as true, a
                    // missing flag counting as false. IsKey true with IsRequired absent gives
                    // columnNoNulls and NO.
                    boolean nullable = !StringUtils.toBoolean(column.get("IsRequired"), false) && !StringUtils.toBoolean(column.get("IsKey"), false);
                    // COLUMN_SIZE uses toInt with 0 as its fallback. IS_AUTOINCREMENT is always
                    // NO, and IS_READONLY is passed through as the record holds it.
                    rows.add(new Object[] { column.get("BaseCatalogName"), column.get("BaseSchemaName"), column.get("TableName"), column.get("ColumnName"),
                            Hook.sqlType(column.get("DataTypeName")), column.get("DataTypeName"), StringUtils.toInt(column.get("ColumnSize"), 0),
                            nullable ? columnNullable : columnNoNulls, column.get("Description"), position, nullable ? "YES" : "NO", "NO", column.get("IsReadOnly") });
                }
            }
        } catch (Exception e) {
            // SQLExceptions from tables() also pass through toSQLException here, unlike in
            // tables() itself.
            throw ConnectionUtils.toSQLException(e);
        }
        // The result set is built only after every table has been walked, so a failure part-way
        // returns no rows at all.
        return resultSet(rows);
    }

    /** The procedures EXEC runs (ProcedureCall's parameter table) whose names match procedureNamePattern. */
    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        MemoryRows rows = rows("PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3", "REMARKS", "PROCEDURE_TYPE", "SPECIFIC_NAME");
        // last holds the previous parameter row's procedure name, so a procedure is listed once,
        // at its first parameter row. The rows of one procedure must stay adjacent in PARAMETERS,
        // or the procedure is listed again.
        String last = null;
        for (String[] parameter : ProcedureCall.PARAMETERS) {
            // The name pattern is tested only at that first row. catalog and schemaPattern select
            // nothing: every row gets the connection's catalog, a null schema and
            // procedureResultUnknown.
            if (!parameter[0].equals(last) && (procedureNamePattern == null || OperationUtil.matchesFilter(procedureNamePattern, parameter[0])))
                rows.add(new Object[] { connection.getCatalog(), null, parameter[0], null, null, null, null, procedureResultUnknown, parameter[0] });
            // last advances even for rows the pattern rejected, so the rest of a rejected
            // procedure's rows stay skipped.
            last = parameter[0];
        }
        return resultSet(rows);
    }

    /** The inputs and outputs of the procedures getProcedures lists whose names match columnNamePattern. */
    @Override
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        MemoryRows rows = rows("PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME", "NULLABLE", "ORDINAL_POSITION");
        // position restarts at 1 whenever the procedure name changes and counts before any filter.
        // ORDINAL_POSITION is therefore a parameter's place within its procedure: a third
        // parameter that alone matches still reports 3.
        int position = 0;
        String procedure = null;
        for (String[] parameter : ProcedureCall.PARAMETERS) {
            position = parameter[0].equals(procedure) ? position + 1 : 1;
            // procedure is updated before the filter, so the next row compares against this row's
            // name even when this row is not listed.
            procedure = parameter[0];
            // Both patterns must match. parameter[3] equal to "in" makes an input column, and any
            // other value a result column. parameter[2] must be a JDBCType constant name: VARCHAR
            // gives 12 from getVendorTypeNumber, while an unknown name makes valueOf throw
            // IllegalArgumentException.
            if ((procedureNamePattern == null || OperationUtil.matchesFilter(procedureNamePattern, procedure)) && (columnNamePattern == null || OperationUtil.matchesFilter(columnNamePattern, parameter[1])))
                rows.add(new Object[] { connection.getCatalog(), null, procedure, parameter[1], parameter[3].equals("in") ? procedureColumnIn : procedureColumnResult,
                        JDBCType.valueOf(parameter[2]).getVendorTypeNumber(), parameter[2], procedureNullable, position });
        }
        // The rows keep the order of PARAMETERS; nothing here sorts them.
        return resultSet(rows);
    }

    // the schemas (WorkspaceSchemaLoader) whose names match the pattern
    private List<Record> schemas(String catalog, String schemaPattern) throws SQLException {
        // Failures in the cache or the loader become SQLExceptions here, so callers such as
        // tables() can rethrow them unchanged.
        List<Record> schemas = new ArrayList<Record>();
        try {
            // The key is ("Schemas", catalog) with no pattern part, so the pattern is applied here
            // to whatever list the cache returns. The lambda produces the rows by running
            // WorkspaceSchemaLoader through FilterSupport.loadRows.
            for (Record schema : cache.records("Schemas", catalog, null, null, () -> FilterSupport.loadRows(new WorkspaceSchemaLoader(), cache.context(), catalog, null, null))) {
                // A null pattern keeps every schema; otherwise matchesFilter tests the JDBC
                // pattern against BaseSchemaName.
                if (schemaPattern == null || OperationUtil.matchesFilter(schemaPattern, schema.get("BaseSchemaName")))
                    schemas.add(schema);
            }
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
        return schemas;
    }

    // the tables of the schemas matching schemaPattern whose names match tableNamePattern, as the metadata cache keeps them for the types
    private List<Record> tables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        List<Record> tables = new ArrayList<Record>();
        // A schemaPattern without % or _ is taken as an exact name: Main gives one row from
        // schemaRow without loading the schema list, while Ma% or null loads and filters that
        // list. A name containing a literal underscore is therefore treated as a pattern.
        boolean patterned = schemaPattern == null || schemaPattern.contains("%") || schemaPattern.contains("_");
        try {
            for (Record schema : patterned ? schemas(catalog, schemaPattern) : List.of(schemaRow(catalog, schemaPattern))) {
                String schemaName = schema.get("BaseSchemaName");
                // Joining the types into the key gives each type set its own entry: {TABLE, VIEW}
                // is keyed "TABLE,VIEW" and no types is keyed null. The lambda loads the schema's
                // tables through schemaTables.
                for (Record table : cache.records("Tables", catalog, schemaName, types == null ? null : String.join(",", types), () -> schemaTables(catalog, schemaName, types))) {
                    if (tableNamePattern == null || OperationUtil.matchesFilter(tableNamePattern, table.get("TableName")))
                        tables.add(table);
                }
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
        return tables;
    }

    // the tables of a schema (MondaySchemaLoader); those of Information and AuditLog as far as TableInfoProvider shows them there
    private List<Record> schemaTables(String catalog, String schemaName, String[] types) throws Exception {
        List<Record> tables = new ArrayList<Record>();
        // The request carries the connection context and the names. The loader writes its records
        // into the same input's output, which is read back below.
        EvalContext context = cache.context();
        OperationInput input = new OperationInput();
        RequestData request = input.getRequestData();
        request.setParam("connection", context);
        // The catalog goes through StringUtils.ifEmpty, with the context's catalog as the
        // fallback.
        request.setParam("CatalogName", StringUtils.ifEmpty(catalog, context.getCatalog()));
        request.setParam("SchemaName", schemaName);
        // TableType is set only when types were given, as one comma-joined string.
        if (types != null)
            request.setParam("TableType", String.join(",", types));
        new MondaySchemaLoader().load(context, null, input);
        List<String> visible = null;
        // For the Information and AuditLog schemas, the loaded tables are narrowed to the names
        // TableInfoProvider reports for that catalog and schema. For any other schema, visible
        // stays null and every loaded table is kept.
        if (StringUtils.contains(new String[] { "Information", "AuditLog" }, schemaName, true)) {
            visible = new ArrayList<String>();
            for (ObjectInfo info : new TableInfoProvider(context, context).getObjects(catalog, schemaName, null))
                visible.add(info.getName());
        }
        for (Record table : input.getOutput().getRecords()) {
            // visible.contains compares with equals, so TableName must match the provider's name
            // exactly, case included.
            if (visible == null || visible.contains(table.get("TableName")))
                tables.add(table);
        }
        // The returned list keeps the loader's order.
        return tables;
    }

    // the schema named without a pattern: MondaySchemaLoader says when no such schema is
    private Record schemaRow(String catalog, String schema) {
        // Only the two fields that tables() and getSchemas read are set. A row for a schema that
        // does not exist is built just the same.
        Record row = new Record();
        row.add("BaseCatalogName", catalog);
        row.add("BaseSchemaName", schema);
        return row;
    }

    private static MemoryRows rows(String... names) {
        Column[] columns = new Column[names.length];
        for (int i = 0; i < names.length; i++) {
            // rows() types each column by its name: NON_UNIQUE is BOOLEAN, the listed numeric
            // names are INTEGER, and every other name, IS_NULLABLE and REMARKS included, is
            // VARCHAR.
            int type = names[i].equals("NON_UNIQUE") ? Types.BOOLEAN
                : List.of("DATA_TYPE", "COLUMN_TYPE", "PROCEDURE_TYPE", "COLUMN_SIZE", "NULLABLE", "ORDINAL_POSITION", "KEY_SEQ", "TYPE", "CARDINALITY", "PAGES")
                    .contains(names[i]) ? Types.INTEGER : Types.VARCHAR;
            // Column ordinals are 0-based positions in names, matching the Object[] index each
            // listing fills and MemoryRows.getValue reads.
            columns[i] = new Column(names[i], i, ResultValue.of(null, type, null, null));
        }
        return new MemoryRows(columns);
    }

    private ResultSet resultSet(MemoryRows rows) throws SQLException {
        try {
            // The result set is built directly over the rows, with null as its first argument.
            return new MondayResultSet(null, rows);
        } catch (Exception e) {
            // Construction failures surface as SQLExceptions, as every listing above expects.
            throw ConnectionUtils.toSQLException(e);
        }
    }

    // Not supported yet:
    @Override public boolean allProceduresAreCallable() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * From here to the end, each method throws the error ConnectionUtils.notSupported builds
     * instead of returning a default. A caller that probes capabilities such as
     * allTablesAreSelectable must handle that exception.
     */
    @Override public boolean allTablesAreSelectable() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * The user name is not reported; getURL is the only connection detail this class exposes.
     */
    @Override public String getUserName() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isReadOnly() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * All four null-sorting queries throw, so null ordering cannot be learned here.
     */
    @Override public boolean nullsAreSortedHigh() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean nullsAreSortedLow() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean nullsAreSortedAtStart() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean nullsAreSortedAtEnd() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean usesLocalFiles() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean usesLocalFilePerTable() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsMixedCaseIdentifiers() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Identifier case rules are not reported. getTables and getColumns return names exactly as the
     * loaders wrote them, with no case folding in this class.
     */
    @Override public boolean storesUpperCaseIdentifiers() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean storesLowerCaseIdentifiers() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean storesMixedCaseIdentifiers() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * No quote string is given, and the listings above never quote names themselves.
     */
    @Override public String getIdentifierQuoteString() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getSQLKeywords() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getNumericFunctions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getStringFunctions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getSystemFunctions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getTimeDateFunctions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getSearchStringEscape() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getExtraNameCharacters() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsAlterTableWithAddColumn() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsAlterTableWithDropColumn() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsColumnAliasing() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean nullPlusNonNullIsNull() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Both supportsConvert forms throw, leaving type conversion support unreported.
     */
    @Override public boolean supportsConvert() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsConvert(int fromType, int toType) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsTableCorrelationNames() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsDifferentTableCorrelationNames() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsExpressionsInOrderBy() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsOrderByUnrelated() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsGroupBy() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsGroupByUnrelated() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsGroupByBeyondSelect() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsLikeEscapeClause() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsMultipleResultSets() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsMultipleTransactions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsNonNullableColumns() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsMinimumSQLGrammar() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsCoreSQLGrammar() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsExtendedSQLGrammar() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsANSI92EntryLevelSQL() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsANSI92IntermediateSQL() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsANSI92FullSQL() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsIntegrityEnhancementFacility() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsOuterJoins() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsFullOuterJoins() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsLimitedOuterJoins() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getSchemaTerm() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getProcedureTerm() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getCatalogTerm() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isCatalogAtStart() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getCatalogSeparator() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSchemasInDataManipulation() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSchemasInProcedureCalls() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSchemasInTableDefinitions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSchemasInIndexDefinitions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsCatalogsInDataManipulation() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsCatalogsInProcedureCalls() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsCatalogsInTableDefinitions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsCatalogsInIndexDefinitions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsPositionedDelete() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsPositionedUpdate() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSelectForUpdate() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * supportsStoredProcedures throws, while getProcedures and getProcedureColumns still list the
     * entries of ProcedureCall.PARAMETERS.
     */
    @Override public boolean supportsStoredProcedures() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSubqueriesInComparisons() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSubqueriesInExists() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSubqueriesInIns() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSubqueriesInQuantifieds() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsCorrelatedSubqueries() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsUnion() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsUnionAll() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsOpenCursorsAcrossCommit() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsOpenCursorsAcrossRollback() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsOpenStatementsAcrossCommit() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsOpenStatementsAcrossRollback() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * The size limits from here through getMaxUserNameLength all throw; the listings in this class
     * check no lengths.
     */
    @Override public int getMaxBinaryLiteralLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxCharLiteralLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxColumnNameLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxColumnsInGroupBy() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxColumnsInIndex() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxColumnsInOrderBy() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxColumnsInSelect() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxColumnsInTable() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxConnections() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxCursorNameLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxIndexLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxSchemaNameLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxProcedureNameLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxCatalogNameLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxRowSize() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxStatementLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxStatements() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxTableNameLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxTablesInSelect() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxUserNameLength() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * The transaction queries through dataDefinitionIgnoredInTransactions throw, leaving isolation
     * and commit behaviour unreported.
     */
    @Override public int getDefaultTransactionIsolation() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsTransactions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsTransactionIsolationLevel(int level) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsDataManipulationTransactionsOnly() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean dataDefinitionCausesTransactionCommit() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean dataDefinitionIgnoredInTransactions() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * getCatalogs throws. The only catalog values in the listings are the caller's, the
     * connection's getCatalog, or what the loaders put in BaseCatalogName.
     */
    @Override public ResultSet getCatalogs() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * getTableTypes throws, even though getTables accepts a types array and joins it into the
     * cache key and the loader's TableType parameter.
     */
    @Override public ResultSet getTableTypes() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * No relationships between tables are listed; getPrimaryKeys is the only key listing here.
     */
    @Override public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * getTypeInfo throws; the DATA_TYPE values getColumns reports come from Hook.sqlType.
     */
    @Override public ResultSet getTypeInfo() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Result set types, concurrency and visibility of changes are not reported, although every
     * listing here returns a MondayResultSet.
     */
    @Override public boolean supportsResultSetType(int type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean ownUpdatesAreVisible(int type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean ownDeletesAreVisible(int type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean ownInsertsAreVisible(int type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean othersUpdatesAreVisible(int type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean othersDeletesAreVisible(int type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean othersInsertsAreVisible(int type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean updatesAreDetected(int type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean deletesAreDetected(int type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean insertsAreDetected(int type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsBatchUpdates() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsSavepoints() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsNamedParameters() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsMultipleOpenResults() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsGetGeneratedKeys() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsResultSetHoldability(int holdability) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getResultSetHoldability() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * The numeric database versions throw; getDatabaseProductVersion's string is the only product
     * version reported.
     */
    @Override public int getDatabaseMajorVersion() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getDatabaseMinorVersion() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getSQLStateType() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean locatorsUpdateCopy() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsStatementPooling() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public RowIdLifetime getRowIdLifetime() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getClientInfoProperties() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Functions are not listed; only procedures, taken from ProcedureCall.PARAMETERS, are.
     */
    @Override public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * The last method throws as well, so whether generated keys are always returned is not
     * reported.
     */
    @Override public boolean generatedKeyAlwaysReturned() throws SQLException { throw ConnectionUtils.notSupported(); }
}
