package WeltaTra;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * A query on one table of the API as a GraphQL request. The rows are at the table's path (other:possiblePaths; the
 * path a column names there when the WHERE clause gives it by = or IN); each list on the path is a level, paged as
 * other:paginationObjects say; the columns become fields below their level (other:relativePath, other:depth); the
 * conditions the filter translator takes become arguments; every value is a variable of the request.
 */
abstract class GraphQlTranslator {

	protected final PartialQuery query;
	protected final DriverConnection settings;
	protected final TableInfo tableInfo;
	protected final SelectQuery statement;
	protected final ConnectorConfig columns;
	protected final GraphQlBuilder queryBuilder = new GraphQlBuilder();
	protected final JsonBody requestBody = new JsonBody();
	/**
	 * Level number (from 1) to the path of list names up to that level.
	 */
	protected final HashMap<Integer, String> levels = new HashMap<Integer, String>();
	/**
	 * Also widened by names that add no level of their own, so the last entry is always the rows'
	 * path.
	 */
	protected final HashMap<Integer, String> pathsByLevel = new HashMap<Integer, String>();
	protected final HashMap<Integer, String> argumentPaths = new HashMap<Integer, String>();
	/**
	 * Only the paged levels; limits gets the same keys in prepare.
	 */
	protected final HashMap<Integer, TableReference> paginations = new HashMap<Integer, TableReference>();
	protected final HashMap<Integer, Integer> limits = new HashMap<Integer, Integer>();
	protected final Hashtable<String, String> aliases = new Hashtable<String, String>();
	private final Hashtable<String, String> fieldNames = new Hashtable<String, String>();
	private final Hashtable<String, String> givenValues = new Hashtable<String, String>();
	protected String path;
	protected boolean postJson;
	protected boolean namedQuery;

	protected GraphQlTranslator(PartialQuery partialQuery) throws TranslationException {
		query = partialQuery;
		settings = partialQuery.getConnection();
		tableInfo = partialQuery.getTable();
		statement = partialQuery.getStatement();
		columns = partialQuery.getColumns();
	}

	/** Builds the request: path and levels, fields, pushed conditions, pushed sort, then the page size of the paged levels. */
	public void prepare() throws TranslationException {
		// The path is chosen first because the levels are built from its segments.
		path = choosePath(JsonBody.parse(tableInfo.getOption("other:possiblePaths")));
		finishPath();
		Map<String, Object> pagingObjects = JsonBody.parse(tableInfo.getOption("other:paginationObjects"));
		String[] names = StringUtils.split(normalizePath(path), "/");
		String tableName = null;
		int level = 0;
		for (String name : names) {
			tableName = tableName == null ? name : tableName + "/" + name;
			TableReference pagination = TableReference.of(name, pagingObjects.get(name));
			String limitName = pagination == null ? null : pagination.getLimitName();
			// A name that addLevel refuses extends the current level's path rather than opening a
			// new level. A refused first name is dropped.
			if (addLevel(level + 1, tableName, limitName, pagination == null ? level + 1 : pagination.getDepth(level + 1), pagination))
				level++;
			else if (level > 0)
				pathsByLevel.put(level, "/" + tableName);
		}
		// Columns are added after the levels because their fields hang below pathsByLevel.
		processColumns();
		// Runs after processColumns so that given columns can be taken out of fieldNames.
		buildFilterTranslator();
		for (OrderByItem order : statement.getOrderBy()) {
			// Only a leading run of sortable items is pushed. Pushing a later item alone would
			// change the order the statement asks for.
			if (!addOrderBy(order))
				break;
		}
		int pageSize = getPageSize();
		// Every paged level gets the same page size.
		for (Integer i : paginations.keySet())
			limits.put(i, pageSize);
	}

	// the path of the first column of the possible paths that the WHERE clause gives, else the default path
	private String choosePath(Map<String, Object> paths) throws TranslationException {
		for (Map.Entry<String, Object> entry : paths.entrySet()) {
			ColumnDefinition column = FilterSupport.findColumn(entry.getKey(), columns);
			// A column opens its alternative only when it is filterable or has no field, and the
			// WHERE clause gives it. The alternative is searched the same way, so paths can nest.
			if (column != null && entry.getValue() instanceof Map && (isFilterable(column) || column.getProperty("other:relativePath") == null)
					&& FilterSupport.isGiven(statement.getWhere(), column.getColumnName())) {
				@SuppressWarnings("unchecked")
				Map<String, Object> alternative = (Map<String, Object>) entry.getValue();
				return choosePath(alternative);
			}
		}
		// The "path" entry is the default; a map without one gives null.
		return (String) paths.get("path");
	}

	protected void finishPath() throws TranslationException {
		path = "/" + normalizePath(path);
	}

	/** Adds level i (the path up to it is tableName); a list with a page size argument is paged. False: no level of its own. */
	protected boolean addLevel(int i, String tableName, String limitName, int limitValue, TableReference pagination) throws TranslationException {
		levels.put(i, tableName);
		pathsByLevel.put(i, "/" + tableName);
		argumentPaths.put(i, "/" + tableName);
		if (limitName != null)
			paginations.put(i, pagination);
		return true;
	}

	/** The fields of every column of the table: the statement applies its select list, WHERE and ORDER BY to them. */
	protected void processColumns() throws TranslationException {
		for (int i = 0; i < columns.size(); i++)
			addColumn(columns.get(i));
	}

	protected void addColumn(ColumnDefinition column) throws TranslationException {
		if (column.getProperty("other:relativePath") == null)
			return;
		// Without other:depth, the column belongs to the deepest level.
		int depth = StringUtils.toInt(column.getProperty("other:depth"), pathsByLevel.size());
		// a column of a level above the rows has no field on a path without that level (Tags.BoardId on /tags)
		if (!StringUtils.isEmpty(column.getProperty("other:depth")) && depth > 0 && depth >= pathsByLevel.size())
			return;
		// Depth 0 puts the field at the root, and a depth past the last level is capped at it. For
		// example, depth 1 with relativePath /name on levels boards and boards/items gives
		// /boards/name.
		String fieldPath = (depth == 0 ? "" : pathsByLevel.get(Math.min(depth, pathsByLevel.size()))) + column.getProperty("other:relativePath");
		queryBuilder.addField(fieldPath);
		// Keyed by normalized path so the answer's fields map back to columns.
		getFieldNames().put(normalizePath(fieldPath), column.getName());
	}

	/** Whether the API filters the column: it names an argument. */
	protected boolean isFilterable(ColumnDefinition column) throws TranslationException {
		return !StringUtils.isEmpty(column.getProperty("other:filtername"));
	}

	protected abstract FilterTranslator createFilterTranslator() throws TranslationException;

	/** Visits the WHERE clause; the conditions taken become arguments of their level, their values variables. */
	protected FilterTranslator buildFilterTranslator() throws TranslationException {
		FilterTranslator filterTranslator = createFilterTranslator();
		if (statement.getWhere() != null)
			filterTranslator.visit(statement.getWhere(), false);
		for (FilterTranslator.Pushed pushed : filterTranslator.getConditions()) {
			// Depth is clamped to 1 through the number of levels, and no depth means the deepest
			// level; e.g. depth 5 with 2 levels gives 2.
			pushed.level = Math.max(1, Math.min(StringUtils.toInt(pushed.depth, levels.size()), levels.size()));
			// An owner names the field that takes the argument, in place of the level's path.
			String argumentPath = pushed.owner != null ? "/" + pushed.owner : argumentPaths.get(pushed.level);
			// A list type such as [ID!] passes all values as a JSON array; otherwise only the
			// first value is passed.
			boolean list = pushed.argumentType != null && pushed.argumentType.startsWith("[");
			String value = list ? JsonBody.toArray(pushed.values) : pushed.values.get(0);
			JsonValueType type = list ? JsonValueType.ARRAY : JsonValueType.of(pushed.argumentType);
			// The variable name joins column and argument, so two columns on one argument name
			// stay apart.
			addVariable(argumentPath, pushed.columnName + "_" + pushed.argumentName, type, pushed.argumentName, pushed.argumentType, value);
		}
		// the rows read through the parent level that a condition names have its value (TeamsIds = x on /teams/users)
		for (Map.Entry<ComparisonFilter, ColumnDefinition> read : filterTranslator.columnByFilter.entrySet()) {
			// Only = with a literal gives one known value. IN or a parameter keeps the field.
			if (read.getKey().getOperator() == FilterOperator.EQUAL && read.getKey().getRight() instanceof ValueNode) {
				// The column then takes its value from givenValues rather than from the answer.
				fieldNames.values().removeIf(read.getValue().getName()::equals);
				givenValues.put(read.getValue().getName(), String.valueOf(((ValueNode) read.getKey().getRight()).getValue()));
			}
		}
		return filterTranslator;
	}

	/** Whether the API sorts by the column: it names an order argument. */
	public boolean addOrderBy(OrderByItem order) throws TranslationException {
		ColumnDefinition column = FilterSupport.findColumn(order.getColumnName(), columns);
		return column != null && !StringUtils.isEmpty(column.getProperty("other:orderBy"));
	}

	public abstract int getPageSize() throws TranslationException;

	/** Sets the paging variables of level i at path: its page size, and label, the page (number or cursor) after the first. */
	public abstract void addPaging(String path, int i, String label, String name) throws TranslationException;

	/** The body of the request for a page of the first paged level: label null for the first page. */
	public String getPage(String label) throws TranslationException {
		for (Integer i : paginations.keySet())
			addPaging(argumentPaths.get(i), i, i.equals(getPagedLevel()) ? label : null, levels.get(i));
		return getRequestBody();
	}

	/** The first paged level, 0 when none is. */
	public int getPagedLevel() {
		int first = 0;
		for (Integer i : paginations.keySet())
			first = first == 0 ? i : Math.min(first, i);
		return first;
	}

	public String getRequestBody() throws TranslationException {
		String queryText = queryBuilder.build(namedQuery);
		requestBody.setValue("/json/query", queryText, JsonValueType.STRING);
		// Without postJson the body is the query text alone.
		return postJson ? requestBody.toString() : queryText;
	}

	/** Declares the variable name (of GraphQL type gqlType), gives it the value and passes it as argument argName of the field at path. */
	protected void addVariable(String path, String name, JsonValueType type, String argName, String gqlType, String value) {
		// The field's argument refers to the variable, and the root declares it as $name: gqlType.
		queryBuilder.addArgument(path, argName, "$" + name);
		queryBuilder.addArgument("/", "$" + name, gqlType);
		requestBody.setValue("/json/variables/" + name, value, type);
	}

	/** The columns by the normalized path of their field in the answer's data. */
	public Hashtable<String, String> getFieldNames() {
		return fieldNames;
	}

	/** The values of the columns that the conditions give rather than a field. */
	public Hashtable<String, String> getGivenValues() {
		return givenValues;
	}

	/** The path of the rows, normalized. */
	public String getRowsPath() {
		return normalizePath(pathsByLevel.get(pathsByLevel.size()));
	}

	protected static String normalizePath(String path) {
		return GraphQlBuilder.normalizePath(path);
	}
}
