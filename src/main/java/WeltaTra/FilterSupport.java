package WeltaTra;

import java.util.ArrayList;

/** The Monday client's requests, credentials and cached values of a connection. */
class FilterSupport {
	/** A request that waits for the service as long as the connection's Timeout (seconds, 0: no limit) says. */
	public static HttpRequest createRequest(ConnectionContext context) {
		HttpRequest request = new HttpRequest();
		// 60 seconds is the fallback when Timeout gives no number.
		request.setTimeout(StringUtils.toInt(context.getProperty("Timeout"), 60));
		return request;
	}

	/** A credential property's value; it is required. */
	public static String getCredential(ConnectionContext context, String name) throws TranslationException {
		String value = context.getProperty(name);
		// An empty value counts as missing, as null does.
		if (StringUtils.isEmpty(value)) {
			throw ErrorDetails.of("'{0}' connection property is required.", name).withCode(327683).build();
		}
		return value;
	}

	public static Object getCached(KeyValueStore cache, String key) {
		CacheEntry entry = cache.get(key);
		return entry == null ? null : entry.getValue();
	}

	public static void putCached(KeyValueStore cache, String key, Object value) {
		// The value is stored as an entry whose getValue returns it; getCached reads it back that
		// way.
		cache.put(key, () -> value);
	}

	/** The kind of the values a FilterValue holds. */
	enum FilterValueType { STRING, LIST, NULL }

	/**
	 * Reads a comparison of a column of columns with a value or a list of values (literals; parameters when context
	 * is given): the column to left, the values to right. False when the comparison is of another form.
	 */
	public static boolean resolveOperands(ComparisonFilter cf, FilterValue left, FilterValue right, ConnectorConfig columns, FilterOperator op, EvalContext context) throws TranslationException {
		// left.column is set even when the method then returns false.
		left.column = findColumn(cf.getLeft(), columns);
		// A ListFilter is a ComparisonFilter too, but not of the column-against-value form.
		if (left.column == null || cf instanceof ListFilter)
			return false;
		if (cf.getRight() instanceof ValueListFilter) {
			readValues((ValueListFilter) cf.getRight(), right, context);
			// True only when every list item gave a value. readValues drops nulls, parameters
			// without a context and non-values, so IN ('a', NULL) keeps one of two items and is
			// not taken.
			return right.getValues().size() == ((ValueListFilter) cf.getRight()).getValues().length;
		}
		if (!isValue(cf.getRight(), context))
			return false;
		Object value = valueOf(cf.getRight(), context);
		// A null literal or parameter gives type NULL with no text.
		right.setType(value == null ? FilterValueType.NULL : FilterValueType.STRING);
		right.setValue(value == null ? null : textOf(value));
		return true;
	}

	/** The literal values of the list to filterValue (a LIST). */
	public static void readValues(ValueListFilter list, FilterValue filterValue) throws TranslationException {
		readValues(list, filterValue, null);
	}

	private static void readValues(ValueListFilter list, FilterValue filterValue, EvalContext context) throws TranslationException {
		ArrayList<String> values = new ArrayList<String>();
		for (FilterNode node : list.getValues()) {
			// Nulls and non-values are left out of the list, not kept as nulls.
			Object value = isValue(node, context) ? valueOf(node, context) : null;
			if (value != null)
				values.add(textOf(value));
		}
		filterValue.setType(FilterValueType.LIST);
		filterValue.setValues(values);
	}

	private static boolean isValue(FilterNode node, EvalContext context) {
		// Parameters count only when a context can resolve them. readValues(list, filterValue)
		// passes none, so it reads literals alone.
		return node instanceof ValueNode || node instanceof ParameterRef && context != null;
	}

	private static Object valueOf(FilterNode node, EvalContext context) throws TranslationException {
		try {
			// Evaluation errors become a TranslationException that keeps the original as its
			// cause.
			return node.evaluate(context, null);
		} catch (Exception e) {
			throw new TranslationException(null, StringUtils.getMessage(e), e);
		}
	}

	// a value as arguments take it: its text
	private static String textOf(Object value) {
		return String.valueOf(value);
	}

	/** The column of columns that the node (a column reference) names, null when it names none. */
	public static ColumnDefinition findColumn(FilterNode node, ConnectorConfig columns) {
		return node instanceof ColumnRef ? findColumn(((ColumnRef) node).getName(), columns) : null;
	}

	public static ColumnDefinition findColumn(String name, ConnectorConfig columns) {
		int index = columns.indexOf(name, null);
		return index < 0 ? null : columns.getColumn(index);
	}

	/** Whether the condition gives the column by = or IN under AND. */
	public static boolean isGiven(FilterNode where, String column) {
		// Only AND is descended. A column given under OR is not given, since that side need not
		// hold.
		if (where instanceof CompoundFilter && ((CompoundFilter) where).getOperator() == BooleanOperator.And)
			return isGiven(((CompoundFilter) where).getLeft(), column) || isGiven(((CompoundFilter) where).getRight(), column);
		if (!(where instanceof ComparisonFilter) || where instanceof ListFilter)
			return false;
		ComparisonFilter cf = (ComparisonFilter) where;
		// The column must be on the left: 'x' = Col does not count. The name is compared ignoring
		// case.
		return (cf.getOperator() == FilterOperator.EQUAL || cf.getOperator() == FilterOperator.IN) && cf.getLeft() instanceof ColumnRef
				&& column.equalsIgnoreCase(((ColumnRef) cf.getLeft()).getName());
	}

	/**
	 * What the driver knows of a table: of the schema files in Information and AuditLog, else the board table that
	 * getTables lists in the workspace schema (cached on the connection when cached; an error when required and missing).
	 */
	public static ColumnInfo getColumnInfo(ConnectionContext context, String catalog, String schema, String table, boolean cached, boolean required) throws TranslationException {
		// The key holds schema and table but not the catalog, e.g. TableInfo:Information.Users.
		String key = "TableInfo:" + schema + "." + table;
		Object info = cached ? getCached(context.getCache(), key) : null;
		if (info == null) {
			TableInfo.Builder builder = StringUtils.isEmpty(schema) || StringUtils.contains(new String[] { "Information", "AuditLog" }, schema, true)
					? MetadataHelper.getTable(catalog, schema, schema + "_" + table + ".rsd", (DriverConnection) context)
					: findBoard((DriverConnection) context, catalog, schema, table);
			info = builder == null ? null : builder.build();
			// A missing table is an error only when required. Otherwise null is returned and
			// nothing is cached, so the next call looks again.
			if (info == null && required)
				throw ErrorMessages.error("Unable to find the table '{0}'.", schema + "." + table);
			if (info != null && cached)
				putCached(context.getCache(), key, info);
		}
		return (ColumnInfo) info;
	}

	/** The name of a statement type in messages. */
	public static String getStatementName(StatementType type) {
		return type.name();
	}

	/** Whether the connection runs under tests: it gives the time that stands for now (__test_datetime_now). */
	public static boolean isUnitTesting(ConnectionSource source) {
		return !StringUtils.isEmpty(source.getProperty("__test_datetime_now"));
	}

	/** Whether a metadata request asks for tables: its TableType names TABLE, or none. */
	public static boolean includeTables(RequestData requestData) {
		return includesType(requestData, "TABLE");
	}

	public static boolean includeViews(RequestData requestData) {
		return includesType(requestData, "VIEW");
	}

	private static boolean includesType(RequestData requestData, String type) {
		// TableType is a comma list, e.g. TABLE,VIEW; an absent or empty one means every type.
		String[] types = StringUtils.split(requestData.getParam("TableType"), true, ",", true);
		return types == null || types.length == 0 || StringUtils.arrayContains(types, type, true);
	}

	/** The schema of the boards of the workspace that getSchemas names schema; null when it names none. */
	public static BoardSchema findBoardSchema(DriverConnection connection, String catalog, String schema) throws ServiceException {
		// The workspace schemas are loaded anew on every call, and the first row whose
		// BaseSchemaName matches wins.
		for (Record row : loadRows(new WorkspaceSchemaLoader(), connection, catalog, null, null)) {
			if (StringUtils.equalsIgnoreCase(row.get("BaseSchemaName"), schema))
				return new BoardSchema(catalog, schema, row.get("other:WorkspaceId"));
		}
		return null;
	}

	/** The rows a metadata loader writes for the catalog, schema and table named (null when not given). */
	public static java.util.List<Record> loadRows(MetadataLoader loader, DriverConnection connection, String catalog, String schema, String table) throws ServiceException {
		OperationInput input = new OperationInput();
		RequestData request = input.getRequestData();
		request.setParam("connection", connection);
		// Name and value pairs. A null value leaves its parameter unset, so the loader does not
		// narrow by it.
		String[] names = { "CatalogName", catalog, "SchemaName", schema, "TableName", table };
		for (int i = 0; i < names.length; i += 2) {
			if (names[i + 1] != null)
				request.setParam(names[i], names[i + 1]);
		}
		// The loader writes its rows to the input's output, which is read back here.
		loader.load(connection, null, input);
		return input.getOutput().getRecords();
	}

	// the board table that MondaySchemaLoader lists in the workspace schema under the name table, null when none
	private static TableInfo.Builder findBoard(DriverConnection connection, String catalog, String schema, String table) throws TranslationException {
		try {
			for (Record row : loadRows(new MondaySchemaLoader(), connection, catalog, schema, null)) {
				// Board names match ignoring case, and the first match wins.
				if (StringUtils.equalsIgnoreCase(row.get("TableName"), table))
					return toTableInfo(row);
			}
			return null;
		} catch (TranslationException e) {
			throw e;
		} catch (ServiceException e) {
			throw new TranslationException(null, e.getMessage(), e);
		}
	}

	// the table of a row that MetadataHelper.writeTableInfo wrote
	private static TableInfo.Builder toTableInfo(Record row) {
		TableInfo.Builder builder = new TableInfo.Builder().catalog(row.get("BaseCatalogName")).schema(row.get("BaseSchemaName"))
				.tableName(row.get("TableName")).description(row.get("Description")).tableType(row.get("TableType"));
		// Every attribute of the row becomes a table property, the named ones included.
		for (String name : row.keysMatching("*")) {
			builder.property(name, row.get(name));
		}
		return builder;
	}
}
