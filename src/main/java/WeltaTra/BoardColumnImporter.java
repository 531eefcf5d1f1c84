package WeltaTra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Imports Monday board column metadata.
 *
 * <p>Handles enterprise-only columns, user custom fields, subitem boards,
 * and column expansion from the Monday Information.Columns table.</p>
 */
public class BoardColumnImporter implements MetadataLoader {

	/**
	 * Column types that are not imported as columns.
	 */
	private final static String[] columnTypeNames = {
		"Auto_Number", "Progress", "Creation_Log", "Item_Id", "Team",
		"Person", "Subtasks", "Unsupported"
	};

	/** {@inheritDoc} */
	@Override
	public void load(DriverConnection ctx, ExecutionContext execContext,
		OperationInput params) throws ServiceException {
		RequestData request = params.getRequestData();
		String catalog = StringUtils.ifEmpty(request.getParam("CatalogName"), ctx.getDefaultCatalog());
		String schema = StringUtils.ifEmpty(request.getParam("SchemaName"), ctx.getSchema());
		String tableName = request.getParam("TableName");
		ColumnInfo ci = FilterSupport.getColumnInfo(ctx, catalog, schema, tableName, true, true);
		String entity = ci.getProperty("rsb:filename");
		String boardId = ci.getProperty("other:BoardId");
		// Tables without a BoardId take their columns from the static schema, filtered by account
		// tier. Board tables instead build columns from the board's Information.Columns rows.
		if (StringUtils.isEmpty(boardId)) {
			boolean isEnterprise = ServerSettings.isEnterpriseTier(ctx);
			ArrayList<ColumnDef.Builder> cols = MetadataHelper.listColumnsFiltered(ci.getCatalog(), ci.getSchema(), ci.getTableName(), entity, ctx);
			// Holds lower-cased names of the columns written below. Custom field titles are then
			// formatted against these names.
			HashSet<String> existingColumnNames = new HashSet<String>();
			boolean view = StringUtils.equalsIgnoreCase(ci.getTableType(), "VIEW");
			for (ColumnDef.Builder b : cols) {
				if (view) {
					b.readOnly(true);
				}
				ColumnDef coldef = b.build();
				// The tier check runs before writing and before recording the name, so a skipped
				// column never reserves a name.
				if (!isColumnAllowed(ctx, coldef, isEnterprise)) {
					continue;
				}
				MetadataHelper.writeColumnInfo(coldef, request);
				existingColumnNames.add(StringUtils.toLower(coldef.getColumnName()));
			}
			if (MondaySchemaLoader.isUsersWithCustomFields(ctx, (Options) ci)) {
				importEnterpriseColumns(ci, ctx, request, existingColumnNames);
			}
		} else {
			importBoardColumns(ci, entity, boardId, ctx, request);
		}
	}

	/**
	 * Checks whether a column is allowed for the current account tier.
	 *
	 * @param ctx connection context
	 * @param coldef column definition to check
	 * @param isEnterprise {@code true} if the account is Enterprise tier
	 * @return {@code true} if the column can be included
	 */
	private static boolean isColumnAllowed(DriverConnection ctx, ColumnDef coldef, boolean isEnterprise)
		throws ServiceException {
		// A missing or unparsable flag counts as false, so only columns explicitly marked
		// enterprise are dropped on lower tiers.
		if (!isEnterprise && StringUtils.toBoolean(coldef.getProperty("other:isenterprise"), false)) {
			ctx.log(2, LogCategory.METADATA, StringUtils.format("Skipped [{0}] column. This column is available only with a Monday Enterprise account.", coldef.getColumnName()));
			return false;
		}
		return true;
	}

	/**
	 * Imports custom field columns from the UserCustomFieldMetas table.
	 *
	 * @param ci column info
	 * @param ctx connection context
	 * @param request request data
	 * @param existingColumnNames previously imported column names
	 * @throws ServiceException if the query or write fails
	 */
	private static void importEnterpriseColumns(ColumnInfo ci, DriverConnection ctx,
		RequestData request, HashSet<String> existingColumnNames) throws ServiceException {
		SelectQuery query = new SelectQuery(null);
		TableRef from = TableRef.of(ci.getCatalog(), "Information", "UserCustomFieldMetas");
		ArgumentList argList = new ArgumentList();
		argList.add(new ColumnRef(from, "Id"));
		argList.add(new ColumnRef(from, "Title"));
		argList.add(new ColumnRef(from, "Description"));
		query.setColumns(argList);
		query.setTable(from);
		ExecutionContext fetchContext = new ExecutionContext(query);
		Record[] cols = MetadataHelper.readTable(fetchContext, ctx);
		boolean view = StringUtils.equalsIgnoreCase(ci.getTableType(), "VIEW");
		for (Record col : cols) {
			// The title is formatted against the names written by load. The custom field Id is
			// kept so the column can be traced back to its field.
			ColumnDef.Builder b = new ColumnDef.Builder().catalog(ci.getCatalog()).schema(ci.getSchema()).tableName(ci.getTableName()).columnName(ServerSettings.formatColumnName(col.get("Title"), existingColumnNames, ctx)).description(col.get("Description")).property("other:CustomFieldId", col.get("Id")).property("IsStandardColumn", StringUtils.toBooleanString(false));
			if (view) {
				b.readOnly(true);
			}
			MetadataHelper.writeColumnInfoWithName(b.build(), request, ci.getTableName());
		}
	}

	/**
	 * Imports the standard columns and dynamic column-value definitions
	 * for a regular board or subitem board.
	 *
	 * @param ci column info
	 * @param entity entity (file) name
	 * @param boardId board ID
	 * @param ctx connection context
	 * @param request request data
	 * @throws ServiceException if reading or writing metadata fails
	 */
	private static void importBoardColumns(ColumnInfo ci, String entity, String boardId,
		DriverConnection ctx, RequestData request) throws ServiceException {
		ArrayList<ColumnDef.Builder> cols = new ArrayList<ColumnDef.Builder>();
		boolean isSubItems = ServerSettings.isSubItemsBoard(ci);
		// Subitem boards always label the item column "Subitem". Other boards use the board's own
		// item terminology, which may be empty.
		String name = isSubItems ? "Subitem" : StringUtils.normalize(ci.getProperty("other:ItemTerminology"));

		// retrieve standard columns
		HashSet<String> standardColumnNames = new HashSet<String>();
		// The same name set is passed to expandColumnValues later, so dynamic column names are
		// formatted against the standard ones too.
		ArrayList<ColumnDef.Builder> standardColumns = MetadataHelper.listColumns(ci.getTableName(), entity, ctx);
		for (int k = 0; k < standardColumns.size(); k++) {
			ColumnDef.Builder builder = standardColumns.get(k);
			String colname = builder.name;
			boolean isParentItemId = StringUtils.equalsIgnoreCase("ParentItemId", colname);
			// ParentItemId is kept only on subitem boards. There it also gets an explicit
			// capability mask.
			if (!isSubItems && isParentItemId) {
				continue;
			}
			if (isSubItems && StringUtils.contains(SubitemColumns.EXCLUDED, colname, true)) {
				continue;
			}
			if (isParentItemId) {
				builder.attributes.put("ColumnCapabilities", "" + 0x07);
			}
			Hashtable<String, String> meta = builder.attributes;
			if (meta.containsKey("other:ishidden")) {
				meta.put("IsHidden", StringUtils.toBooleanString(true));
			}
			// ItemName is renamed to the terminology only when that is non-empty. It counts as a
			// standard column only on subitem boards.
			if (StringUtils.equalsIgnoreCase(builder.name, "ItemName")) {
				if (!StringUtils.isEmpty(name)) {
					colname = name;
				}
				putMondayMeta(meta, "name", "name");
				builder.property("IsStandardColumn", StringUtils.toBooleanString(isSubItems));
			} else if (StringUtils.equalsIgnoreCase(builder.name, "CreatorId")) {
				putMondayMeta(builder.attributes, "__creation_log__", "creation_log");
			} else if (StringUtils.equalsIgnoreCase(builder.name, "UpdatedAt")) {
				putMondayMeta(builder.attributes, "__last_updated__", "__last_updated__");
			}
			// Uses colname, not builder.name, so the ItemName rename reaches the final column
			// name.
			String columnName = ServerSettings.formatColumnName(colname, standardColumnNames, ctx);
			builder.catalog(ci.getCatalog()).schema(ci.getSchema()).tableName(ci.getTableName()).columnName(columnName);
			cols.add(builder);
		}

		// retrieve custom columns
		//
		// 1. retrieve ColumnValues columns
		ArrayList<ColumnDef.Builder> columnValuesColumns = MetadataHelper.listColumns("ColumnValues", "TEMPLATE_ColumnValues.rsd", ctx);
		// 2. read column values and add columns from Columns and ColumnValues
		Record[] itemcols = fetchColumns(ctx, boardId);
		for (Record col : itemcols) {
			String type = col.get("Type");
			// The "name" column is already covered by ItemName. The listed types are never
			// expanded.
			if (StringUtils.equalsIgnoreCase("name", col.get("Id")) || StringUtils.contains(columnTypeNames, type, true)) {
				continue;
			}
			cols.addAll(expandColumnValues(ci, col, columnValuesColumns, standardColumnNames, ctx));

		}

		// write columns
		boolean view = StringUtils.equalsIgnoreCase(ci.getTableType(), "VIEW");
		for (ColumnDef.Builder b : cols) {
			if (view) {
				b.readOnly(true);
			}
			MetadataHelper.writeColumnInfo(b.build(), request);
		}
	}


	/**
	 * Queries the Information.Columns table for all custom column definitions
	 * belonging to the specified board.
	 *
	 * @param ctx connection context
	 * @param boardId board ID
	 * @return array of rows describing each column
	 * @throws ServiceException if querying or reading rows fails
	 */
	protected static Record[] fetchColumns(DriverConnection ctx, String boardId)
		throws ServiceException {
		SelectQuery query = buildColumnQuery(ctx, boardId);
		ExecutionContext fetchContext = new ExecutionContext(query);
		return MetadataHelper.readTable(fetchContext, ctx);
	}

	/**
	 * Builds a QueryBuilder that selects all rows from Information.Columns
	 * for the specified board.
	 *
	 * @param ctx connection context
	 * @param boardId board ID
	 * @return configured QueryBuilder
	 */
	private static SelectQuery buildColumnQuery(DriverConnection ctx, String boardId) {
		SelectQuery query = new SelectQuery(null);
		// Uses the connection's default catalog rather than the table's catalog.
		TableRef from = TableRef.of(ctx.getDefaultCatalog(), "Information", "Columns");
		query.setTable(from);
		ArgumentList argList = new ArgumentList();
		String[] cols = {
			"Id",
			"Title",
			"Description",
			"Type",
			"Settings",
			"Archived"
		};
		for (String col : cols) {
			argList.add(new ColumnRef(col));
		}
		query.setColumns(argList);
		// conditions
		query.setWhere(new ComparisonFilter(new ColumnRef("BoardId"), FilterOperator.EQUAL, new ValueNode(new Literal(LiteralType.STRING, boardId))));
		return query;
	}


	/**
	 * Expands a single row from Information.Columns into one
	 * {@link ColumnDef.Builder} per ColumnValues template column whose name
	 * starts with the row's type. When no template matches, the type is set
	 * to "Default" and the expansion is repeated.
	 *
	 * @param ci column info
	 * @param colvalue row from Information.Columns
	 * @param columnValuesColumns template column definitions from ColumnValues
	 * @param existingColumnNames previously imported column names
	 * @param ctx connection context
	 * @return list of expanded column definition builders
	 * @throws ServiceException if building a column definition fails
	 */
	private static ArrayList<ColumnDef.Builder> expandColumnValues(ColumnInfo ci, Record colvalue,
		ArrayList<ColumnDef.Builder> columnValuesColumns, HashSet<String> existingColumnNames,
		DriverConnection ctx) throws ServiceException {
		boolean useDisplayName = ctx.getBoolean("UseDisplayColumnNames", true);
		ArrayList<ColumnDef.Builder> result = new ArrayList<ColumnDef.Builder>();
		String coltype = colvalue.get("Type");
		boolean ok = false;
		// One builder is produced per template whose name starts with the row's type, ignoring
		// case. Output keeps template order.
		for (int k = 0; k < columnValuesColumns.size(); k++) {
			ColumnDef.Builder builder = columnValuesColumns.get(k);
			String colname = builder.name;
			if (!StringUtils.startsWith(colname, coltype, true)) {
				continue;
			}
			ok = true;
			// Example: type "Status" with template "StatusLabel" gives the suffix "Label". Title
			// "Priority" then yields "PriorityLabel". When the suffix already starts with the
			// title, the suffix is used alone.
			colname = colname.substring(coltype.length());
			String colid = colvalue.get("Id");
			String name = colvalue.get("Title");
			if (useDisplayName) {
				name = StringUtils.startsWith(colname, name, true) ? colname : (name + colname);
			} else {
				// Without display names the Monday column id is the prefix, e.g. "status4" +
				// "Label".
				name = colid + colname;
			}
			String desc = ServerSettings.joinNonEmpty(" ", colvalue.get("Description"), builder.description);
			String coldata = colvalue.get("Settings");
			String isarchived = colvalue.get("Archived");
			// The template is shared across all rows, so it is cloned before any per-row property
			// is set.
			builder = (ColumnDef.Builder)builder.clone();
			builder.catalog(ci.getCatalog()).schema(ci.getSchema()).tableName(ci.getTableName()).columnName(ServerSettings.formatColumnName(name, existingColumnNames, ctx)).description(desc);
			builder.property("other:MondayId", colid);
			builder.property("other:MondayType", coltype);
			builder.property("other:MondaySettings", coldata);
			builder.property("other:MondayIsArchived", isarchived);
			builder.property("IsStandardColumn", StringUtils.toBooleanString(false));
			Hashtable<String, String> hash = builder.attributes;
			// The INSERT and UPDATE path templates are filled with this column's id.
			appendPath(MutationKind.INSERT, colid, hash);
			appendPath(MutationKind.UPDATE, colid, hash);
			result.add(builder);
		}
		// This rewrites Type on the caller's record itself. The second pass ends only if some
		// template name starts with "Default".
		if (!ok) {
			colvalue.set("Type", "Default");
			result = expandColumnValues(ci, colvalue, columnValuesColumns, existingColumnNames, ctx);
		}
		return result;
	}

	/**
	 * Formats the operation's path attribute, if present, with the Monday
	 * column ID.
	 *
	 * @param op operation (e.g. INSERT, UPDATE)
	 * @param colid Monday column ID
	 * @param hash column attributes hashtable to update
	 */
	private static void appendPath(MutationKind op, String colid,
		Hashtable<String, String> hash) {
		String path = MutationLabels.label(op, MutationLabels.Part.PATH);
		String val = hash.get(StringUtils.toLower(path));
		// Only a non-empty path template is formatted. The attribute key is the lower-cased label.
		if (!StringUtils.isEmpty(val)) {
			hash.put(StringUtils.toLower(path), StringUtils.format(val, colid));
		}
	}

	/**
	 * Stores Monday-specific metadata on a column definition's attributes
	 * hashtable.
	 *
	 * @param hash column attributes hashtable to update
	 * @param id Monday column ID
	 * @param type Monday column type
	 */
	private static void putMondayMeta(Hashtable<String, String> hash, String id, String type) {
		hash.put("other:MondayId", id);
		hash.put("other:MondayType", type);
		// Marks standard columns as not sourced from ColumnValues, unlike the expanded custom
		// columns.
		hash.put("other:DataFromColumnValues", StringUtils.toBooleanString(false));
	}

}
