package WeltaTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The tables of the driver's schema files (Information, AuditLog) and the board tables, read from Monday's API: MondayQueryTranslator
 * makes the GraphQL request of the statement's table (pushing what it can of WHERE, ORDER BY and LIMIT), each page
 * of it is sent through the Monday client, and the objects at the table's path become rows of its columns.
 */
class MondayTableReader implements TableReader {

    @Override
    public Rows read(TableRef table, SelectQuery query, EvalContext context) throws Exception {
        Hashtable<String, Hook> tables = new ExecutionContext(query).getTables(query);
        if (table.getSchema() == null && !StringUtils.isEmpty(context.getProperty("schema"))) {
            // a table named without a schema is the one of the connection's Schema, where that schema has it
            SelectQuery scope = new SelectQuery(null);
            scope.setTable(TableRef.of(null, context.getProperty("schema"), table.getName()));
            tables.putAll(new ExecutionContext(scope).getTables(scope));
        }
        Hook hook = tables.get(table.getName().toLowerCase(java.util.Locale.ROOT));
        if (hook == null && table.getSchema() != null && !StringUtils.contains(new String[] { "Information", "AuditLog" }, table.getSchema(), true)) {
            // a board table of a workspace schema, as getTables names it
            hook = new Hook(new SchemaProvider(context, null), TableRef.of(null, table.getSchema(), table.getName()), null);
        }
        String schema = hook == null ? table.getSchema() : hook.getTable().getSchema();
        String criteria = criteria(query.getWhere());
        for (Item reference : new TableInfoProvider(context, context).getParentReferences(context.getCatalog(), schema, table.getName(), criteria)) {
            if (hook != null && reference.getParentTable() != null) {
                // read once per row of the parent table, with the reference's column given its value
                SelectQuery parents = (SelectQuery) SqlParser.parse("SELECT " + reference.getParentColumn() + " FROM " + schema + "." + reference.getParentTable());
                Rows values = parents.execute(context.nested());
                MemoryRows rows = null;
                while (values.next()) {
                    SelectQuery child = (SelectQuery) query.clone();
                    child.addFilter(new ComparisonFilter(new ColumnRef(reference.getColumnName()), FilterOperator.EQUAL,
                            new ValueNode(new Literal(Types.VARCHAR, String.valueOf(values.getValue(0))))));
                    MemoryRows read = readTable(hook, child, criteria(child.getWhere()), context);
                    if (rows == null) {
                        rows = new MemoryRows(read.getColumns());
                    }
                    while (read.next()) {
                        Object[] row = new Object[read.getColumns().length];
                        for (int i = 0; i < row.length; i++) {
                            row[i] = read.getValue(i);
                        }
                        rows.add(row);
                    }
                }
                return rows != null ? rows : readTable(hook, query, criteria, context);
            }
        }
        return hook == null ? null : readTable(hook, query, criteria, context);
    }

    private MemoryRows readTable(Hook hook, SelectQuery query, String criteria, EvalContext context) throws Exception {
        TableRef ref = TableRef.of(context.getCatalog(), hook.getTable().getSchema(), hook.getTable().getName());
        String fileName = ref.getSchema() + "_" + ref.getName() + ".rsd";
        TableInfo info = (TableInfo) FilterSupport.getColumnInfo(context, ref.getCatalog(), ref.getSchema(), ref.getName(), true, true);
        if (StringUtils.toBoolean(info.getOption("other:isEnterprise"), false) && !MondayUtils.isEnterpriseTier(context)) {
            throw ErrorFactory.createFormatted(DialectType.SQL, "The table [{0}] is available only with a Monday Enterprise account.", new Object[] { ref.getName() });
        }
        boolean board = ServerSettings.hasBoardId(info);
        List<Record> records = new ArrayList<>(board ? List.of(new Record()) : new SchemaProvider(context, null).readSchema(new TableId(fileName)));
        if (board || MondaySchemaLoader.isUsersWithCustomFields(context, info)) {
            // read once per connection, as the table's TableInfo is
            String key = "ImportedFields:" + ref.getSchema() + "." + ref.getName();
            List<?> cached = (List<?>) FilterSupport.getCached(context.getCache(), key);
            if (cached == null) {
                addImportedFields(context, ref, records);
                FilterSupport.putCached(context.getCache(), key, records);
            } else {
                records = new ArrayList<>();
                for (Object record : cached) {
                    records.add((Record) record);
                }
            }
        }
        TableColumns columns = new TableColumns(ref, records);
        Column[] output = new Column[columns.size()];
        for (int i = 0; i < output.length; i++) {
            output[i] = new Column(columns.get(i).getName(), i, ResultValue.of(context, columns.get(i).getSqlType(), null, null));
            columns.get(i).getProperties().forEach(output[i]::setAttribute);
            output[i].setAttribute("TableName", ref.getName());
            output[i].setAttribute("BaseSchemaName", ref.getSchema());
            output[i].setAttribute("BaseCatalogName", ref.getCatalog());
        }
        MemoryRows rows = new MemoryRows(output);
        if (ref.getSchema().equalsIgnoreCase("AuditLog")) {
            return readAuditLogs(context, columns, rows);
        }
        SelectQuery statement = query;
        if (query.getWhere() != null || !query.getOrderBy().isEmpty() || !query.getContext().getAggregates().isEmpty()) {
            // the statement's LIMIT counts rows after its own filter, sort or aggregate: every row is read
            statement = (SelectQuery) query.clone();
            statement.setLimit(-1);
        }
        // the translator sorts a board statement's select list by the columns' order: it gets a copy of the list
        statement = (SelectQuery) statement.clone();
        statement.setColumns(new ArrayList<FilterNode>(statement.getColumns()));
        MondayQueryTranslator translator = new MondayQueryTranslator(new PartialQuery(context, info, columns, statement));
        translator.prepare();

        // a column with no field of the API (IsPrivate) has the value the criteria gives it
        Hashtable<String, String> given = new Hashtable<>(translator.getGivenValues());
        FilterExpression filters = new FilterExpression();
        filters.read(criteria);
        for (int i = 0; i < columns.size(); i++) {
            FilterCondition condition = filters.find(columns.get(i).getName());
            if (columns.get(i).getProperty("other:relativePath") == null && condition != null && condition.getOperator() == FilterOperator.EQUAL && condition.getValue() != null) {
                given.put(columns.get(i).getName(), String.valueOf(condition.getValue()));
            }
        }
        // a team's users are its owners or its members: the owners are the rows read through /teams/owners
        HashSet<String> owners = null;
        if (ref.getName().equalsIgnoreCase("TeamUsers") && !given.containsKey("Kind")) {
            owners = new HashSet<>();
            Rows read = ((SelectQuery) SqlParser.parse("SELECT TeamId, UserId FROM Information.TeamUsers WHERE Kind = 'owner'")).execute(context.nested());
            while (read.next())
                owners.add(read.getValue(0) + "/" + read.getValue(1));
        }
        // each row goes through the output filters: date and formula values, parents of subitems, users' custom fields
        ArrayList<Object[]> read = new ArrayList<>();
        OutputContext writer = new RowWriter(read);
        if (MondaySchemaLoader.isUsersWithCustomFields(context, info)) {
            writer = new CustomFieldValueMapper(writer, columns);
        }
        writer = new MondayDateFormulaFilter(columns, writer, ServerSettings.isSubItemsBoard(info));
        writer.writeOperation(new OperationData(output));
        Hashtable<String, String> fields = fieldsOf(translator);
        int url = MondaySchemaLoader.isWorkspacesInfo(info) ? columns.indexOf("ItemURL", null) : -1;
        int level = translator.getPagedLevel();
        int count = 0;
        String label = null;
        for (int page = 1; ; page++) {
            JsonReader json = send(context, translator.getApiVersion(), translator.getPage(label));
            read.clear();
            json.moveTo("/json/data");
            addRows(json, json.getNodes().get(0), 0, "", StringUtils.split(translator.getRowsPath(), "/"), fields, given, writer);
            for (Object[] row : read) {
                if (url >= 0 && row[url] != null) {
                    // the account's slug and the workspace's Id make its URL
                    row[url] = "https://" + row[url] + ".monday.com/workspaces/" + row[columns.indexOf("Id", null)];
                }
                if (owners != null)
                    row[columns.indexOf("Kind", null)] = owners.contains(row[columns.indexOf("TeamId", null)] + "/" + row[columns.indexOf("UserId", null)]) ? "owner" : "member";
                rows.add(row);
            }
            count += read.size();
            if (level == 0 || statement.getLimit() >= 0 && count >= statement.getLimit()) {
                break;
            }
            if (translator.getPaginationMode() == PaginationMode.CURSOR) {
                json.moveTo("/json/data/" + translator.levels.get(level) + "/cursor");
                label = json.getValue();
                if (board && page == 1 && !StringUtils.isEmpty(label)) {
                    // a board's items after the first page: next_items_page from the cursor, which keeps the rules and order
                    PartialQuery next = new PartialQuery(context, info, columns, statement);
                    next.setCursor(label);
                    translator = new MondayQueryTranslator(next);
                    translator.prepare();
                    fields = fieldsOf(translator);
                    level = translator.getPagedLevel();
                }
            } else {
                json.moveTo("/json/data/" + translator.levels.get(level));
                label = json.getChildCount() < translator.limits.get(level) ? null : String.valueOf(page + 1);
            }
            if (StringUtils.isEmpty(label)) {
                break;
            }
        }
        return rows;
    }

    /**
     * The rows of the AuditLog schema's view: every page of the audit API ({URL}/audit-api/get-logs), a row for each
     * log with the values of the fields its columns' paths name; the statement applies its rules to them.
     */
    private static MemoryRows readAuditLogs(EvalContext context, TableColumns columns, MemoryRows rows) throws Exception {
        String serverUrl = MondayUtils.getServerUrl(context);
        HttpRequest request = MondayUtils.createClient(context);
        request.setUrl(serverUrl + "/audit-api/get-logs?page=1");
        RowCollector logs = new RowCollector();
        AuditLogs.PageRequest page = new AuditLogs.PageRequest(request, logs, serverUrl);
        while (page.send()) {
            // the request now asks for the next page
        }
        ArrayList<Object[]> read = new ArrayList<>();
        OutputContext writer = new RowWriter(read);
        writer.writeOperation(new OperationData(rows.getColumns()));
        for (Record log : logs.getRecords()) {
            RequestData row = new RequestData(new RowCollector());
            for (int i = 0; i < columns.size(); i++) {
                row.put(columns.get(i).getName(), log.get(columns.get(i).getProperty("other:relativePath").substring(1)));
            }
            writer.write(row);
        }
        read.forEach(rows::add);
        return rows;
    }

    // the comparisons of columns with values that the condition makes under AND, as the criteria text TableInfoProvider reads
    private static String criteria(FilterNode node) {
        if (node instanceof CompoundFilter && ((CompoundFilter) node).getOperator() == BooleanOperator.And) {
            String left = criteria(((CompoundFilter) node).getLeft());
            String right = criteria(((CompoundFilter) node).getRight());
            return left == null ? right : right == null ? left : left + " AND " + right;
        }
        if (!(node instanceof ComparisonFilter) || !(((ComparisonFilter) node).getLeft() instanceof ColumnRef)) {
            return null;
        }
        ComparisonFilter comparison = (ComparisonFilter) node;
        String operator = OPERATORS.get(comparison.getOperator());
        FilterNode right = comparison.getRight();
        String value = right instanceof ValueNode ? literal(((ValueNode) right).getValue())
                : right instanceof ValueListFilter ? "(NULL)" : null;
        return operator == null || value == null ? null : "[" + ((ColumnRef) comparison.getLeft()).getName() + "] " + operator + " " + value;
    }

    private static final Map<FilterOperator, String> OPERATORS = Map.of(FilterOperator.EQUAL, "=", FilterOperator.NOT_EQUAL, "<>",
            FilterOperator.SMALLER, "<", FilterOperator.SMALLER_EQUAL, "<=", FilterOperator.BIGGER, ">", FilterOperator.BIGGER_EQUAL, ">=",
            FilterOperator.IN, "IN", FilterOperator.LIKE, "LIKE");

    private static String literal(Object value) {
        return value == null ? "NULL" : value instanceof String ? "'" + ((String) value).replace("'", "''") + "'" : String.valueOf(value);
    }

    // the fields of the answer by path, with the aliased parts (a user's custom_field_values) under their alias
    private static Hashtable<String, String> fieldsOf(MondayQueryTranslator translator) {
        Hashtable<String, String> fields = new Hashtable<>(translator.getFieldNames());
        for (Map.Entry<String, String> alias : translator.aliases.entrySet()) {
            fields.put(GraphQlBuilder.normalizePath(alias.getKey()), alias.getValue());
        }
        return fields;
    }

    /** The end of the output filters: each row's values converted to the types of the columns of the header. */
    private static class RowWriter implements OutputContext {
        private final List<Object[]> rows;
        private Column[] columns;

        RowWriter(List<Object[]> rows) {
            this.rows = rows;
        }

        @Override
        public void writeOperation(OperationData header) {
            columns = header.getColumns();
        }

        @Override
        public void write(RequestData data) throws ServiceException {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++) {
                String text = data.currentRecord().get(columns[i].getName());
                int type = columns[i].getType();
                // an empty text (Monday's text of an empty column value) is no value of a non-text column;
                // a time in digits (ActivityLogs.CreatedAt) counts units of 100 nanoseconds since 1970
                row[i] = text == null || text.isEmpty() && type != Types.VARCHAR ? null : ValueConverter.convert(type == Types.TIMESTAMP || type == Types.DATE ? DateTime.parse(
                        text.matches("\\d+") ? java.time.Instant.ofEpochMilli(Long.parseLong(text) / 10000).toString() : text, true)
                        : type == Types.TIME ? TimeOfDay.parse(text) : text, type, 0, null);
            }
            rows.add(row);
        }
    }

    /**
     * Adds to fields (a schema file's records: the table's, then one per field) the columns that BoardColumnImporter
     * lists and fields lacks: a board's columns, Users' custom field columns.
     */
    private static void addImportedFields(EvalContext context, TableRef ref, List<Record> fields) throws ServiceException {
        HashSet<String> names = new HashSet<>();
        for (Record field : fields) {
            names.add(StringUtils.toLower(field.get("info:name")));
        }
        for (Record column : FilterSupport.loadRows(new BoardColumnImporter(), context, ref.getCatalog(), ref.getSchema(), ref.getName())) {
            if (names.contains(StringUtils.toLower(column.get("ColumnName")))) {
                continue;
            }
            Record field = new Record();
            field.add("info:name", column.get("ColumnName"));
            field.add("info:datatype", StringUtils.ifEmpty(column.get("DataTypeName"), "string"));
            for (String key : column.keysMatching("other:*")) {
                if (column.get(key) != null)
                    field.add(key, column.get(key));
            }
            fields.add(field);
        }
    }

    // the answer to a request body, through the Monday client at the API version the translator names
    private static JsonReader send(EvalContext context, String apiVersion, String body) throws TranslationException {
        HttpRequest request = MondayUtils.createClient(context);
        request.addHeader("API-Version", apiVersion);
        JsonResponseParser parser = QueryBuilder.create(null, null, null, null);
        ResponseHandler handler = new ResponseHandler(request, parser);
        try {
            handler.send(body);
            handler.readResponse();
        } finally {
            handler.close();
        }
        return parser.getJson();
    }

    /**
     * Adds the rows below node, the object at level k of the rows' path (segments) whose field paths start with prefix:
     * the values of its own fields join those of the levels above; at the last level each object is a row.
     */
    private static void addRows(JsonReader json, Object node, int k, String prefix, String[] segments, Map<String, String> fields,
            Hashtable<String, String> values, OutputContext output) throws Exception {
        Hashtable<String, String> own = new Hashtable<>(values);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String path = field.getKey();
            if (!prefix.isEmpty() && !path.startsWith(prefix + "/")) {
                continue;
            }
            String rest = prefix.isEmpty() ? path : path.substring(prefix.length() + 1);
            if (k < segments.length && rest.startsWith(segments[k] + "/")) {
                continue;
            }
            String value = valueAt(json, node, StringUtils.split(rest, "/"), 0);
            if (value != null) {
                own.put(field.getValue(), value);
            }
        }
        if (k == segments.length) {
            RequestData row = new RequestData(new RowCollector());
            for (Map.Entry<String, String> value : own.entrySet()) {
                row.put(value.getKey(), value.getValue());
            }
            output.write(row);
            return;
        }
        Object child = node instanceof Map ? ((Map<?, ?>) node).get(segments[k]) : null;
        String childPrefix = prefix.isEmpty() ? segments[k] : prefix + "/" + segments[k];
        for (Object element : child instanceof List ? (List<?>) child : child == null ? List.of() : List.of(child)) {
            addRows(json, element, k + 1, childPrefix, segments, fields, own, output);
        }
    }

    // the text of the value at path below node; the values of a list joined by commas; null when there is none
    private static String valueAt(JsonReader json, Object node, String[] path, int i) {
        if (node instanceof List && i == path.length && !((List<?>) node).isEmpty() && ((List<?>) node).get(0) instanceof Map) {
            // a list of objects at the end of the path is its JSON
            return json.text(node);
        }
        if (node instanceof List) {
            ArrayList<String> texts = new ArrayList<>();
            for (Object element : (List<?>) node) {
                String text = valueAt(json, element, path, i);
                if (text != null) {
                    texts.add(text);
                }
            }
            return texts.isEmpty() ? null : String.join(",", texts);
        }
        if (i == path.length) {
            return node == null ? null : json.text(node);
        }
        if (path[i].startsWith("... on ")) {
            // an inline fragment's fields are those of the object itself
            return valueAt(json, node, path, i + 1);
        }
        int bracket = path[i].indexOf('[');
        if (bracket > 0 && node instanceof Map) {
            // name[n]: the n-th element of the list (a board item's column_values, in the order of the ids asked for)
            Object list = ((Map<?, ?>) node).get(path[i].substring(0, bracket));
            int n = Integer.parseInt(path[i].substring(bracket + 1, path[i].length() - 1));
            return list instanceof List && n < ((List<?>) list).size() ? valueAt(json, ((List<?>) list).get(n), path, i + 1) : null;
        }
        return node instanceof Map ? valueAt(json, ((Map<?, ?>) node).get(path[i]), path, i + 1) : null;
    }
}
