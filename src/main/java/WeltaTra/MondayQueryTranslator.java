/*
 * Specializes GraphQL translation for board, item, user and update tables, with behaviour chosen
 * by flags fixed in the constructor. Columns pass through processColumns and addColumn, which add
 * fields, fragments and a column-id variable to the shared query builder. Orders go through
 * addOrderBy, either as request variables or into the orderBuilder listener, which prepare turns
 * into a query_params argument. addLevel records per-level limits for the filter translator,
 * buildFilterTranslator drops paging for unpaged levels, and addPaging adds page or cursor and
 * limit variables. getPageSize sizes pages from a complexity estimate.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;

public class MondayQueryTranslator extends GraphQlTranslator {
	
	private final boolean board;
	private final boolean item;
	private final boolean grouped;
	private final boolean nested;
	private final boolean itemUrl;
	private PaginationMode paginationMode;
	/**
	 * Limit requested for each level number, filled by addLevel and handed to the filter
	 * translator.
	 */
	private final HashMap<Integer, Integer> limitsByPage;
	/**
	 * Counts orders pushed as request variables; only the first descending one takes that path.
	 */
	private int sortDepth;
	/**
	 * Set in createFilterTranslator and, for boards, replaced in processColumns; prepare calls
	 * toString on it for ungrouped boards.
	 */
	private PushdownListener orderBuilder;
	/**
	 * Maps a MondayId to its position in columnIds, so repeated ids share one index.
	 */
	private final HashMap<String, Integer> itemIndexes;
	/**
	 * Distinct MondayIds in first-seen order; positions match the column_values indexes used in
	 * field ids.
	 */
	private final ArrayList<String> columnIds;
	
	protected boolean isNested() {
		return nested;
	}
	
	protected boolean isBoard() {
		return board;
	}
	
	protected boolean isItem() {
		return item;
	}
	
	/**
	 * All flags are computed once; grouped is true when the query has at least one group.
	 */
	public MondayQueryTranslator(PartialQuery partialQuery) throws TranslationException {
		super(partialQuery);
		paginationMode = PaginationMode.UNKNOWN;
		limitsByPage = new HashMap<Integer, Integer>();
		sortDepth = 0;
		itemIndexes = new HashMap<String, Integer>();
		columnIds = new ArrayList<String>();
		nested = MondaySchemaLoader.isUsersWithCustomFields(settings, tableInfo);
		board = ServerSettings.hasBoardId(tableInfo);
		item = ServerSettings.isSubItemsBoard(tableInfo);
		grouped = GroupingSupport.getGroups(query).size() > 0;
		itemUrl = MondaySchemaLoader.isWorkspacesInfo(tableInfo);
		postJson = true;
	}

	@Override
	public void prepare() throws TranslationException {
		super.prepare();
		// Ungrouped boards get the board id as an ids variable on level 1 and any collected orders
		// as query_params on level 2.
		if (board) {
			if (!grouped) {
				String boardId = tableInfo.getOption("other:BoardId");
				String boardPath = pathsByLevel.get(1);
				addVariable(boardPath, "BoardId_ids", JsonValueType.STRING, "ids", "[ID!]", boardId);
				
				String queryParams = orderBuilder.toString();
				if (!StringSupport.isEmpty(queryParams)) {
					String itemsPath = pathsByLevel.get(2);
					queryBuilder.addArgument(itemsPath, "query_params", queryParams);
				}
			}
		} else {
			if (StringSupport.isEqual(tableInfo.getTableName(), "UserCustomFieldMetas")) {
				addVariable("/users", "limit_1", JsonValueType.INTEGER, "limit", "Int", "1");
			}
		}
		queryBuilder.addField("/complexity/query");
		queryBuilder.addField("/complexity/before");
		queryBuilder.addField("/complexity/after");
	}
	
	@Override
	protected void finishPath() throws TranslationException {
		super.finishPath();
		if (board && grouped) {
			path = StringSupport.replace(path, "boards/items_page", "next_items_page");
		}
	}

	@Override
	protected boolean addLevel(int i, String tableName, String limitName, int limitValue, TableReference pagination) throws TranslationException {
		// This level is skipped without calling the base, so no limit is recorded for it.
		if (StringSupport.isEqual(tableName, "boards/updates_page/updates"))
			return false;
		if (super.addLevel(i, tableName, limitName, limitValue, pagination)) {
			limitsByPage.put(i, limitValue);
			return true;
		}
		return false;
	}

	@Override
	protected void processColumns() throws TranslationException {
		if (board) {
			// Statement columns are ordered by column ordinal before the base processes them; see
			// ColumnComparator.
			statement.getColumns().sort(new ColumnComparator(columns));
		} else {
			applyUpdatesFilter();
		}
		super.processColumns();
		if (board)
			orderBuilder = new PushdownListener();
		if (item) {
			addColumn(FilterSupport.findColumn("ParentItemId", columns));
		}
		if (!columnIds.isEmpty()) {
			// For ids a and b this builds the JSON text ["a","b"], sent as ids on the deepest
			// level's column_values.
			String ids = "[\"" + StringSupport.join("\",\"", columnIds) + "\"]";
			String lastPath = pathsByLevel.get(pathsByLevel.size());
			addVariable(lastPath + "/column_values", "ColumnIds_ids", JsonValueType.ARRAY, "ids", "[String!]", ids);
		}
	}
	
	private void applyUpdatesFilter() throws TranslationException {
		// For Updates not reached through boards, BoardId gets depth 1 and /board/id under
		// /items/updates, or empty depth and /item/board/id under /updates; other paths get no
		// extra properties.
		if (StringSupport.isEqual(tableInfo.getTableName(), "Updates") && !StringSupport.isEqual("/boards/updates_page/updates", path)) {
			int index = columns.indexOf("BoardId", null);
			ColumnDefinition boardColumn = columns.getColumn(index);
			Hashtable<String, String> properties = new Hashtable<String, String>();
			if (StringSupport.isEqual("/items/updates", path)) {
				properties.put("other:depth", "1");
				properties.put("other:relativePath", "/board/id");
			} else if (StringSupport.isEqual("/updates", path)) {
				properties.put("other:depth", "");
				properties.put("other:relativePath", "/item/board/id");
			}
			ColumnDefinition newColumn = ColumnDefinition.withProperties(boardColumn, properties);
			columns.setColumn(index, newColumn);
		}
	}

	@Override
	protected void addColumn(ColumnDefinition column) throws TranslationException {
		// Board columns carrying a MondayId are read from column_values at the level named by
		// their depth property, defaulting to the deepest level.
		if (board && ServerSettings.isMondayIdentifiedColumn(column)) {
			String columnId = column.getProperty("other:MondayId");
			String fieldName = column.getName();
			String relativePath = column.getProperty("other:relativePath");
			int depth = StringSupport.toInt(column.getProperty("other:depth"), pathsByLevel.size());
			String baseElem = pathsByLevel.get(depth);
			String fragment = column.getProperty("other:fragment");
			if (!StringSupport.isEmpty(fragment)) {
				// The fragment name is the second space-separated word, so fragment F on T gives
				// F; both the spread and the fragment text are registered.
				String fragmentName = StringSupport.split(fragment, " ")[1];
				String spreadPath = baseElem + "/column_values/" + relativePath + "/" + fragmentName;
				queryBuilder.addFragmentSpread(spreadPath);
				queryBuilder.addFragment(fragmentName, fragment);
			} else {
				String valuePath = baseElem + "/column_values/" + relativePath;
				queryBuilder.addField(valuePath);
			}
			int index;
			// A repeated MondayId reuses its first index, so ids a, b, a get indexes 0, 1, 0 and
			// columnIds stays [a, b], matching the ids variable built in processColumns.
			if (itemIndexes.containsKey(columnId))
				index = itemIndexes.get(columnId).intValue();
			else {
				index = columnIds.size();
				columnIds.add(columnId);
			}
			String fieldId = baseElem + "/column_values[" + index + "]/" + relativePath;
			getFieldNames().put(normalizePath(fieldId), fieldName);
			itemIndexes.put(columnId, Integer.valueOf(index));
		} else {
			// Custom-field columns of nested user tables all read custom_field_values, requesting
			// its meta id and value under one alias.
			if (nested && !StringSupport.isEmpty(column.getProperty("other:CustomFieldId"))) {
				String baseElem = pathsByLevel.get(pathsByLevel.size());
				queryBuilder.addField(baseElem + "/custom_field_values/custom_field_meta_id");
				queryBuilder.addField(baseElem + "/custom_field_values/value");
				aliases.put(baseElem + "/custom_field_values", "custom_field_values");	
			} else {
				if (itemUrl && StringSupport.isEqual(column.getName(), "ItemURL"))
					super.addColumn(FilterSupport.findColumn("Id", columns));
				super.addColumn(column);
			}
		}
	}
	
	@Override
	protected boolean isFilterable(ColumnDefinition column) throws TranslationException {
		if (board && ServerSettings.isMondayIdentifiedColumn(column))
			return false;
		return super.isFilterable(column);
	}

	@Override
	public String getRequestBody() throws TranslationException {
		String queryText = queryBuilder.build(board || namedQuery);
		requestBody.setValue("/json/query", queryText, JsonValueType.STRING);
		return requestBody.toString();
	}

	@Override
	public int getPageSize() throws TranslationException {
		// Without field cost data or a query node, the page size falls back to 50.
		String fieldsCosts = tableInfo.getOption("other:objectsFieldsCosts");
		if (!StringSupport.isEmpty(fieldsCosts)) {
			int maxQueryCost = 1000000;
			int complexityBudget = Math.min(maxQueryCost, settings.getInt("MaxPointsPerCall", 100000));
			int uniqueIndexCount = itemIndexes.size();
			
			ComplexityEstimator complexityEstimator = new ComplexityEstimator(fieldsCosts, paginations, board, uniqueIndexCount);
			QueryNode queryNode = queryBuilder.getQueryNode();
			CostFunction estimation = null;
			if (queryNode != null)
				estimation = complexityEstimator.estimate(queryNode).combine(new CostFunction(complexityBudget, 0));
			if (estimation != null) {
				double floatEps = 1e-7;
				double overBudget = estimation.evaluate(1.0) - complexityBudget;
				// If even one row exceeds the budget, which is MaxPointsPerCall (default 100000,
				// capped at 1000000), pages of 1 are used; the epsilon keeps rounding noise from
				// triggering this.
				if (overBudget >= floatEps) {
					return 1;
				}
				if (board && !grouped)
					estimation = estimation.multiply(new CostFunction(1 + orderBuilder.getOrderCount(), 0));
				// A flat cost allows any size; otherwise solveFor(100.0) gives the size, at least
				// 1, before the caps below. Boards are capped at 500, Users, Folders and the two
				// listed update paths at 100, and other Updates paths at 10000; an estimate of 800
				// on a board yields 500.
				int pageSize = estimation.getSlope() == 0 ? Integer.MAX_VALUE : Math.max(1, estimation.solveFor(100.0));
				String tableName = tableInfo.getTableName();
				if (board)
					return Math.min(pageSize, 500);
				else if (StringSupport.contains(new String[]{"Users", "Folders"}, tableName))
					return Math.min(pageSize, 100);
				else if (StringSupport.isEqual("Updates", tableName)) {
					if (StringSupport.contains(new String[] { "/updates", "/boards/updates_page/updates" }, path))
						return Math.min(pageSize, 100);
					else
						return Math.min(pageSize, 10000);
				}
				return pageSize;
			}
		}
		return 50;
	}
	
	@Override
	public boolean addOrderBy(OrderByItem order) throws TranslationException {
		// Only the first descending order accepted by the base goes through request variables;
		// sortDepth keeps later ones off this path.
		if (sortDepth == 0 && super.addOrderBy(order) && order.getDirection() == SortDirection.Desc) {
			ColumnDefinition column = FilterSupport.findColumn(order.getColumnName(), columns);
			String orderBy = column.getProperty("other:orderBy");
			String orderByType = column.getProperty("other:orderByArgumentType");
			String paramName = column.getName() + "_DESC";
			String argumentPath = argumentPaths.get(argumentPaths.size());
			// Boolean-typed orders pass true to the argument named by orderBy; others pass the
			// orderBy value to order_by. Either way a <Column>_DESC variable is declared at the
			// root with orderByType as its type.
			if (StringSupport.isEqual(orderByType, "Boolean")) {
				String orderField = column.getProperty("other:orderBy");
				requestBody.setValue("/json/variables/" + paramName, "true", JsonValueType.BOOLEAN);
				queryBuilder.addArgument(argumentPath, orderField, "$" + paramName);
			} else {
				requestBody.setValue("/json/variables/" + paramName, orderBy, JsonValueType.STRING);
				queryBuilder.addArgument(argumentPath, "order_by", "$" + paramName);
				
			}
			queryBuilder.addArgument("/", "$" + paramName, orderByType);
			sortDepth++;
			return true;
		} else if (board) {
			ColumnDefinition column = FilterSupport.findColumn(order.getColumnName(), columns);
			boolean isEligible = StringSupport.toBoolean(column.getProperty("other:BoardsOrderBySupported"), false);
			if (isEligible) {
				String orderFieldName = column.getName();
				String orderField;
				if (StringSupport.isEqual(orderFieldName, "CreatedAt"))
					orderField = "__creation_log__";
				else if (StringSupport.isEqual(orderFieldName, "UpdatedAt"))
					orderField = "__last_updated__";
				else
					orderField = column.getProperty("other:MondayId");
				SortDirection direction = order.getDirection();
				boolean isNegated = order.isNegated();
				// True when the effective order is descending: Desc without negation, or Asc with
				// it.
				boolean isReverseDirection = direction == SortDirection.Asc && isNegated 
						|| direction == SortDirection.Desc && !isNegated;
				
				String mondayType = column.getProperty("other:MondayType");
				if (StringSupport.containsIgnoreCase(new String[] { "Checkbox", "Rating", "Time_Tracking" }, mondayType, true)) {
					direction = direction == SortDirection.Asc ? SortDirection.Desc : SortDirection.Asc;
				}
				
				boolean isNumbers = StringSupport.isEqual("Numbers", mondayType);
				// Numbers columns are recorded only when not reversed, others only when reversed.
				// A Desc order without negation is recorded as desc for most types and as asc for
				// Checkbox; for Numbers it returns false.
				boolean isAscOrder = !isNumbers && isReverseDirection || isNumbers && !isReverseDirection;
				
				if (isAscOrder) {
					orderBuilder.addOrder(orderField, direction == SortDirection.Asc ? "asc" : "desc");
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected FilterTranslator createFilterTranslator() throws TranslationException {
		int queryParamsCount = argumentPaths.size();
		int queryDepth = levels.size();
		// The new listener is stored in orderBuilder and given to the filter translator, so both
		// share it until orderBuilder is reassigned.
		FilterTranslator filterTranslator = new MondayFilterTranslator(
				settings, board, orderBuilder = new PushdownListener(), 
				columns, queryParamsCount, queryDepth, 
				limitsByPage);
		return filterTranslator;
	}

	@Override
	protected FilterTranslator buildFilterTranslator() throws TranslationException {
		MondayFilterTranslator filterTranslator = (MondayFilterTranslator) super.buildFilterTranslator();
		int queryDepth = levels.size();
		// A level from 1 to the depth that the filter translator does not page loses its
		// pagination, so addPaging returns early for it.
		for (int i = 1; i <= queryDepth; i++) {
			if (!filterTranslator.isPaged(i)) {
				paginations.remove(i);
			}
		}
		return filterTranslator;
	}	

	/**
	 * add paging parameters to provided QueryNode object path
	 * @param path path identifier
	 * @param i internal table index
	 * @param label current page number or cursor value
	 * @param name response path of the paged list
	 * @throws TranslationException
	 */
	@Override
	public void addPaging(String path, int i, String label, String name) throws TranslationException {
		if (!paginations.containsKey(i))
			return;
		paginationMode = paginations.get(i).getType();
		if (!StringSupport.isEmpty(label)) {
			if (paginationMode == PaginationMode.CURSOR) {
				String paramName = "cursor_" + i;
				addVariable(path, paramName, JsonValueType.STRING, "cursor", "String!", label);
			} else {
				String paramName = "page_" + i;
				addVariable(path, paramName, JsonValueType.INTEGER, "page", "Int", label);
			}
		}
		String limitName = "limit_" + i;
		int value = limits.get(i).intValue();
		// Only the deepest level is clamped to the statement limit. With limits {1: 100, 2: 500}
		// and a limit of 20, level 2 sends 20 and stores it back, while level 1 keeps 100; a limit
		// of -1 clamps nothing.
		int last = i == limits.size() ? statement.getLimit() : -1;
		if (last != -1 && last < value) {
			limits.put(i, value = last);
		}
		addVariable(path, limitName, JsonValueType.INTEGER, "limit", "Int", StringSupport.toText(value));
		if (paginationMode == PaginationMode.CURSOR) {
			queryBuilder.addField(path + "/cursor");
			aliases.put(name + "/cursor", "nextPageToken_" + i);
		}
	}

	/**
	 * Orders FilterNodes by column ordinal. Only ColumnRefs without a value count; anything else,
	 * including names the config cannot resolve, sorts after them, and such nodes tie at 0.
	 * Ordinals 3 and 1 give 2, putting the second first.
	 */
	static final class ColumnComparator implements Comparator {
		
		private final ConnectorConfig columns;
		
		public ColumnComparator(ConnectorConfig columns) {
			this.columns = columns;
		}

		public int compareValues(FilterNode a, FilterNode b) {
			ColumnDefinition columnA = lookupColumn(a);
	        if (columnA == null)
	            return lookupColumn(b) == null ? 0 : 1;

	        ColumnDefinition columnB = lookupColumn(b);
	        if (columnB == null)
	            return -1;

	        return columnA.getOrdinal() - columnB.getOrdinal();
		}
		
	    private ColumnDefinition lookupColumn(FilterNode value) {
	        if (!isSortable(value))
	            return null;
	        try {
	            return columns.lookupColumn(value.getName());
	        } catch (TranslationException e) {
	            return null;
	        }
	    }
	    
	    private static boolean isSortable(FilterNode value) {
	    	return value instanceof ColumnRef && ((ColumnRef) value).getValue() == null;
	    }

		@Override
		public int compare(Object a, Object b) {
			return compareValues((FilterNode) a, (FilterNode) b);
		}
		
	}

	protected PaginationMode getPaginationMode() {
		return paginationMode;
	}

	/**
	 * Also true before any paging was applied when the table is Objects.
	 */
	protected boolean hasPagination() {
		return paginationMode != PaginationMode.UNKNOWN || StringSupport.isEqual(tableInfo.getTableName(), "Objects");
	}
	
	protected String getApiVersion() {
		if (StringSupport.isEqual("Updates", tableInfo.getTableName())) {
			return "2026-07";
		}
		return "2026-04";
	}
	
}
