/*
 * Turns schema records read through SchemaProvider into TableInfo and ColumnInfo objects or
 * builders, and writes those objects into RequestData under fixed field names. It also layers
 * connection wrappers and converts query results into string-valued Records, adding affected
 * records for modifying commands that return no rows. Listing methods pass one shared list down to
 * collectColumns or collectTables, which build entries from SchemaProvider.readSchema records. The
 * class keeps no state of its own beyond two constants.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MetadataHelper{
    /**
     * Length of the "other:" prefix, 6, which addProperty skips when matching names.
     */
    private static final int OTHER_PREFIX_LENGTH = ("other:").length();
    /**
     * Names under which an other:<Name> attribute is stored without its prefix.
     */
    private static final String[] BOOLEAN_PROPERTY_NAMES = { "IsHidden", "IsStandardTable", "IsInsertable", "IsUpdateable", "IsDeletable", "SupportGetDeleted" };

    /**
     * Builds layers from the inside out: base, metadata, a transaction manager only for BASE
     * sources, then OAuth when UseOAuth is set, a fresh instance of the cached connection's class,
     * and finally DebugConnection on the outside.
     */
    public static DataConnection wrapConnection(ConnectionHolder connection, SourceKind metaType, IoContext ioContext, DataConnection cachedConnection) throws Exception {
        boolean useOAuth = !OperationUtil.isEmpty(((ConnectionSettings) connection).getProperty(ConnectionProperty.UseOAuth, null));
        boolean isBaseSource = (metaType == SourceKind.BASE);

        BaseConnection baseConnection = new BaseConnection(connection, null);
        MetadataConnection metaConnection = new MetadataConnection(connection, baseConnection);
        DataConnection targetConnection = (isBaseSource ? new TxManager(connection, metaConnection, ioContext) : metaConnection);
        targetConnection = (useOAuth? new OAuthConnection(connection, targetConnection) : targetConnection);
        DataConnection result = targetConnection;
        
        if (cachedConnection != null) {
            // Reflection requires a public (ConnectionHolder, DataConnection) constructor;
            // otherwise the exception propagates to the caller.
            result = cachedConnection.getClass().getConstructor(new Class[] { ConnectionHolder.class, DataConnection.class }).newInstance(new Object[] { connection, targetConnection });
        }

        if(DebugConnection.enabled){
            result = new DebugConnection(connection, result);
        }
        return result;
    }

    public static Record[] readTable(ExecutionContext queryCtx, DriverConnection connection) throws ServiceException {
        BoundQuery source = new BoundQuery(connection, new BoundContext(queryCtx, 1));
        return readRows(source, connection);
    }

    /**
     * Runs the query and returns each row as a Record mapping column names to strings. Failures,
     * including ones during close, are wrapped by ErrorFactory.wrap.
     */
    public static Record[] readRows(Executable queryExecution, DriverConnection connection) throws ServiceException {
        try {
            ExecutionOptions evalCtx = new ExecutionOptions();
            Rows rs = connection.getExecutor().execute(queryExecution, evalCtx, 0);
            try {
                ArrayList<Record> rows = new ArrayList<Record>();
                while(rs.next()) {
                    Record row = Records.create();
                    for(Column col : rs.getColumns()) {
                        Object val = rs.getValue(col.getOrdinal());
                        // Null values become empty strings, so every field is stored as text.
                        String valStr = (val == null) ? "" : val.toString();
                        row.set(col.getName(), valStr);
                    }
                    rows.add(row);
                }

                // Modifying commands return no rows; report the affected records instead.
                if(rows.isEmpty()) {
                    // Affected records are added only when the bound context exposes an execution
                    // context.
                    BoundContext bndCtx = queryExecution.getBoundContext();
                    ExecutionContext ctx = (bndCtx == null) ? null : bndCtx.getContext();
                    if(ctx != null) {
                        CommandType command = ctx.getCommand();
                        if(isModifyingOperation(command)) {
                            List<Record> modified = connection.getLastResult().getRecords();
                            if(modified != null) OperationUtil.addAll(rows,modified);
                        }
                    }
                }
                return rows.toArray(new Record[0]);
            } finally {
                // The result set is closed on every path, including errors while reading.
                rs.close();
            }
        } catch(Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * INSERT, UPDATE, DELETE and UPSERT count as modifying; any other command, or null, does not.
     */
    private static boolean isModifyingOperation(CommandType command) {
        return (command == CommandType.INSERT ||
                command == CommandType.UPDATE ||
                command == CommandType.DELETE ||
                command == CommandType.UPSERT);
    }

    /**
     * Null catalog and schema make each column fall back to the connection's values.
     */
    public static ArrayList<ColumnInfo.Builder> listColumns(String tableName, String tableCode, DriverConnection connection) throws ServiceException {
        return listColumnsFiltered(null, null, tableName, tableCode, connection);
    }

    /**
     * Returns builders rather than built ColumnInfo, so callers can still adjust them.
     */
    public static ArrayList<ColumnInfo.Builder> listColumnsFiltered(String catalog, String schema, String tableName, String tableCode, DriverConnection connection) throws ServiceException {
        ArrayList<ColumnInfo.Builder> list = new ArrayList<ColumnInfo.Builder>();
        collectColumns(catalog, schema, tableName, tableCode, list, connection, true);
        return list;
    }

    /**
     * Writes one table row, falling back to the connection catalog and schema and to type TABLE,
     * then copies every extra property under its own key.
     */
    public static void writeTableInfo(TableInfo info, RequestData rd) throws ServiceException {
        DriverConnection connection = (DriverConnection)rd.get("connection");
        rd.put("BaseCatalogName",OperationUtil.ifEmpty(info.getCatalog(),connection.getCatalog()));
        rd.put("BaseSchemaName",OperationUtil.ifEmpty(info.getSchema(),connection.getSchema()));
        rd.put("TableName",info.getTableName());
        rd.put("Description",info.getDescription());
        rd.put("TableType",OperationUtil.ifEmpty(info.getTableType(),"TABLE"));
        Enumeration<String> flags = info.getProperties().keys();
        while(flags.hasMoreElements()) {
            String flag = flags.nextElement();
            rd.put(flag,(String)info.getProperties().get(flag));
        }
        // commit follows the last put, so the row includes every field set above.
        rd.commit();
    }

    public static void writeColumnInfo(ColumnInfo info, RequestData rd) throws ServiceException {
        writeColumnInfoWithName(info, rd, info.getTableName());
    }

    /**
     * Writes one column row under the given table name instead of the column's own.
     */
    public static void writeColumnInfoWithName(ColumnInfo info, RequestData rd, String tableName) throws ServiceException {
        DriverConnection connection = (DriverConnection)rd.get("connection");
        rd.put("TableName",tableName);
        rd.put("BaseCatalogName",OperationUtil.isEmpty(info.getCatalog()) ? connection.getCatalog() : info.getCatalog());
        rd.put("BaseSchemaName",OperationUtil.isEmpty(info.getSchema()) ? connection.getSchema() : info.getSchema());
        rd.put("IsKey",OperationUtil.toBooleanString(info.isKey()));
        rd.put("IsReadOnly",OperationUtil.toBooleanString(info.isReadOnly()));
        // A forced-required column is always reported as required; otherwise IsRequired reflects
        // isRequired.
        if(!info.isForcedRequired()){
            rd.put("IsRequired",OperationUtil.toBooleanString(info.isRequired()));
        } else {
            rd.put("IsRequired",OperationUtil.toBooleanString(info.isForcedRequired()));
        }
        
        Boolean isNullable = info.getNullable();
        // IsNullable is left out when nullability is unknown.
        if(isNullable != null)
          rd.put("IsNullable",OperationUtil.toBooleanString(isNullable));
        rd.put("IsDBGenerated",OperationUtil.toBooleanString(info.isDbGenerated()));
        rd.put("IsHidden",OperationUtil.toBooleanString(info.isHidden()));
        rd.put("ColumnName",info.getColumnName());
        rd.put("DataTypeName",info.getDataTypeName());
        rd.put("IsPseudoColumn",OperationUtil.toBooleanString(info.isPseudoColumn()));
        rd.put("other:internalname",info.getInternalName());
        rd.put("other:filterable",OperationUtil.toBooleanString(info.isFilterable()));
        rd.put("other:filtername",info.getFilterName());
        rd.put("other:aggregate",info.getAggregate());
        rd.put("Description",info.getDescription());
        rd.put("Values",info.getValues());
        rd.put("default",info.getDefaultValue());
        rd.put("References",info.getReferences());
        rd.put("NumericPrecision",info.getPrecision());
        rd.put("NumericScale",info.getScale());
        // A size of -1, the default collectColumns gives, means unknown and is left out.
        if(info.getColumnSize()>-1){
            rd.put("ColumnSize",info.getColumnSize()+"");
        }
        rd.put("IsStandardColumn",OperationUtil.toBooleanString(info.isStandardColumn()));
        Enumeration<String> flags = info.getExtraProperties().keys();
        while(flags.hasMoreElements()) {
            String flag = flags.nextElement();
            rd.put(flag,info.getExtraProperties().get(flag));
        }
        rd.commit();
    }

    /**
     * Builds one entry per data or input column of the table named by tableCode, adding builders
     * or built ColumnInfo depending on asBuilder.
     */
    private static void collectColumns(String catalog, String schema, String tableName, String tableCode, List list, DriverConnection connection, boolean asBuilder) throws ServiceException {
        // An empty table code gives no columns and no error.
        if(OperationUtil.isEmpty(tableCode)) {
            return;
        }

        try {
            SchemaProvider provider = new SchemaProvider(connection, null);
            TableId tableId = provider.resolveTable(tableCode);
            List<Record> columns = provider.readSchema(tableId);
            for(Record record : columns) {
                String type = record.get("info:type");
                // Skips records whose info:type is missing or is neither data nor input, compared
                // ignoring case.
                if((type == null) || (!type.equalsIgnoreCase("data") && !type.equalsIgnoreCase("input"))) {
                    continue;
                }
                // Missing attributes fall back to defaults: type string, size -1, standard column
                // true, and empty strings for text. Input columns are flagged as pseudo columns.
                ColumnInfo.Builder column = new ColumnInfo.Builder()
                        .columnName(record.get("info:name")).tableName(tableName)
                        .schema(OperationUtil.ifEmpty(schema,connection.getSchema()))
                        .catalog(OperationUtil.ifEmpty(catalog,connection.getCatalog()))
                        .key(OperationUtil.toBoolean(record.get("info:iskey"),false))
                        .dataTypeName(OperationUtil.ifEmpty(record.get("info:datatype"),"string"))
                        .description(OperationUtil.ifEmpty(record.get("info:description"), ""))
                        .filterable(Boolean.valueOf(OperationUtil.toBoolean(record.get("info:filterable"),false)))
                        .internalName(OperationUtil.ifEmpty(record.get("other:internalname"),""))
                        .filterName(OperationUtil.ifEmpty(record.get("other:filtername"),""))
                        .aggregate(OperationUtil.ifEmpty(record.get("other:aggregate"),""))
                        .hidden(OperationUtil.toBoolean(record.get("other:ishidden"),false))
                        .columnSize(OperationUtil.toInt(record.get("info:columnsize"),-1))
                        .readOnly(OperationUtil.toBoolean(record.get("info:isreadonly"),false))
                        .required(OperationUtil.toBoolean(record.get("info:required"),false))
                        .forcedRequired(OperationUtil.toBoolean(record.get("other:isrequired"),false))
                        .references(OperationUtil.ifEmpty(record.get("info:references"), ""))
                        .values(OperationUtil.ifEmpty(record.get("info:values"),""))
                        .defaultValue(OperationUtil.ifEmpty(record.get("info:default"), ""))
                        .pseudoColumn(OperationUtil.equalsIgnoreCase(record.get("info:type"),"input"))
                        .precision(OperationUtil.ifEmpty(record.get("info:precision"), ""))
                        .scale(OperationUtil.ifEmpty(record.get("info:scale"), ""))
                        .dbGenerated(OperationUtil.toBoolean(record.get("info:isdbgenerated"),false))
                        .standardColumn(OperationUtil.toBoolean(record.get("info:isstandardcolumn"),true));
                

                // Nullability is set only when the record gives it, so getNullable stays null
                // otherwise.
                String isNullable = record.get("info:isnullable");
                if(!OperationUtil.isEmpty(isNullable))
                    column.nullable(OperationUtil.toBoolean(isNullable,false));

                StringBuilder sb = new StringBuilder();
                // Repeated info:value entries are joined with commas and replace info:values; for
                // example, a and b give "a,b" once the trailing comma is dropped.
                int valueCounter = record.count("info:value");
                for(int i=0;i<valueCounter;i++) {
                    sb.append(record.getAt("info:value",i)).append(",");
                }
                if(sb.length()>0){
                    column.values(sb.substring(0,sb.length()-1));
                }
                // Every other:* attribute is also kept as a column property under its full name.
                String[] attrs = record.keysMatching("other:*");

                for(String attr : attrs) {
                    column.property(attr,record.get(attr));
                }

                if(asBuilder){
                  list.add(column);
                } else {
                  list.add(column.build());
                }
            }
            
        } catch(Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * Lists every matching table as built TableInfo, whether or not it is internal.
     */
    public static ArrayList<TableInfo> listTables(String catalog, String schema, String tableName, DriverConnection connection) throws ServiceException {
        return listTablesFiltered(catalog, schema, tableName, connection, false);
    }

    public static ArrayList<TableInfo> listTablesFiltered(String catalog, String schema, String tableName, DriverConnection connection, boolean internalOnly) throws ServiceException {
        ArrayList<TableInfo> tables = new ArrayList<TableInfo>();
        collectTables(catalog, schema, tableName, connection, tables, false, internalOnly);
        return tables;
    }

    /**
     * Fills an empty catalog or schema from the connection, then adds one entry for each table
     * record whose filename passes the filter.
     */
    private static void collectTables(String catalog, String schema, String tableFilter, DriverConnection connection, List result, boolean asBuilder, boolean internalOnly) throws ServiceException {
        catalog = OperationUtil.isEmpty(catalog) ? connection.getCatalog() : catalog;
        schema = OperationUtil.isEmpty(schema) ? connection.getSchema() : schema;
        SchemaProvider colProvider = new SchemaProvider(connection, null);
        try {
            List<Record> tables = colProvider.listTables();
            // An empty filter lists every table.
            boolean showAll = OperationUtil.isEmpty(tableFilter);
            for(Record row : tables) {
                String code = row.get("rsb:filename");
                if(showAll || OperationUtil.matchesFilter(tableFilter,code)) {
                    // Callers pass asBuilder false, so finished TableInfo objects are added;
                    // tables that buildTable rejects come back null and are skipped.
                    Object table = (asBuilder) ? buildTable(catalog, schema, code, connection, false, internalOnly) : buildTable(catalog, schema, code, connection, true, internalOnly);
                    if(table != null) {
                        result.add(table);
                    }
                }
            }
        } catch(Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * Returns null when the table is missing, has no schema rows or fails to load.
     */
    public static TableInfo.Builder getTable(String catalog, String schema, String code, DriverConnection connection) {
        return (TableInfo.Builder)buildTable(catalog,schema,code,connection, false, false);
    }

    /**
     * Builds table metadata from the first schema record; any failure is swallowed and returns
     * null, which drops the table from listings.
     */
    private static Object buildTable(String catalog, String schema, String table, DriverConnection connection, boolean returnAsTable, boolean internalOnly) {
        if(OperationUtil.isEmpty(table)){ return null; }
        try {
            SchemaProvider colProvider = new SchemaProvider(connection, null);
            List<Record> rows = colProvider.readSchema(colProvider.resolveTable(table));
            if(rows.size()== 0) {
                return null;
            }
            Record row = rows.get(0);
            // With internalOnly, tables whose other:isinternal is not true are rejected.
            if (internalOnly && !OperationUtil.toBoolean(row.get("other:isinternal"),false) ) {
                return null;
            }
            TableInfo.Builder info = new TableInfo.Builder();
            // Methods default to get, and a table whose methods are exactly get is a VIEW. For
            // example, "get,post" gives TABLE with IsInsertable true.
            String methods = OperationUtil.ifEmpty(row.get("info:methods"),"get");
            info.catalog(OperationUtil.isEmpty(catalog) ? connection.getCatalog() : catalog).schema(OperationUtil.isEmpty(schema) ? connection.getSchema() : schema)
                    .tableName(row.get("info:title"))
                    .description(row.get("info:description"))
                    .tableType(OperationUtil.equalsIgnoreCase(methods,"get") ? "VIEW" : "TABLE").property("rsb:filename",table);

            info.property("info:methods",methods);
            String[] attrs = row.keysMatching("other:*");
            for(String attr : attrs) {
                addProperty(info, attr, row.get(attr));
            }
            String[] actions = OperationUtil.split(methods,true,",",true);
            // putDefault runs after the other:* attributes, so an explicit other:IsInsertable
            // overrides the value derived from the methods.
            putDefault(info, "IsInsertable",OperationUtil.contains(actions,"post",true) ? "true" : "false");
            putDefault(info, "IsUpdateable",OperationUtil.contains(actions,"merge",true) ? "true" : "false");
            putDefault(info, "IsDeletable",OperationUtil.contains(actions,"delete",true) ? "true" : "false");
            putDefault(info, "IsStandardTable","true");
            if(returnAsTable) {
                return info.build();
            } else {
                return info;
            }
        } catch(Exception e) {
            return null;
        }
    }

    // Maps "other:<Name>" onto a known property name, else keeps the attribute name.
    private static void addProperty(TableInfo.Builder info, String attrName, String value) {
        // For example, "other:IsHidden" has length 14, minus the 6-character prefix leaves 8,
        // which matches "IsHidden".
        int remainingLength = attrName.length() - OTHER_PREFIX_LENGTH;
        for(String flag : BOOLEAN_PROPERTY_NAMES) {
            if(flag.length() == remainingLength) {
                if(OperationUtil.regionMatches(attrName,OTHER_PREFIX_LENGTH,flag,0,remainingLength)) {
                    info.property(flag,value);
                    return;
                }
            }
        }
        info.property(attrName,value);
    }

    /**
     * Keeps an existing non-empty value and fills in the fallback otherwise.
     */
    private static void putDefault(TableInfo.Builder info, String key, String fallback) {
        info.property(key,OperationUtil.ifEmpty(info.getProperty(key),fallback));
    }

}
