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
public class BoardColumnImporter implements Importer {

	/**
	 * Column types that are not imported as columns.
	 */
	private final static String[] columnTypeNames = {
		"Auto_Number", "Progress", "Creation_Log", "Item_Id", "Team",
		"Person", "Subtasks", "Unsupported"
	};

	/** {@inheritDoc} */
	@Override
	public void importInto(ConnectionContext ctx, ExecutionContext execContext,
		OperationInput params) throws TranslationException {
		RequestData request = params.getRequest();
		String catalog = StringUtils.ifEmpty(request.getParameter("CatalogName"), ctx.getDefaultCatalog());
		String schema = StringUtils.ifEmpty(request.getParameter("SchemaName"), ctx.getDefaultSchema());
		String boardId = request.getParameter("TableName");
		ColumnInfo ci = FilterSupport.findTable(ctx, catalog, schema, boardId, true, true);
		String entity = ci.getAttribute("rsb:filename");
		String boardId2 = ci.getAttribute("other:BoardId");
		if (StringUtils.isEmpty(boardId2)) {
			boolean isEnterprise = ServerSettings.isEnterpriseAccount(ctx);
			ArrayList<ColumnDef.Builder> cols = MetadataHelper.listColumnsFiltered(ci.getCatalog(), ci.getSchema(), ci.getTableName(), entity, ctx);
			HashSet<String> existingColumnNames = new HashSet<String>();
			boolean meta = StringUtils.equalsIgnoreCase(ci.getTableType(), "VIEW");
			for (ColumnDef.Builder b : cols) {
				if (meta) {
					b.readOnly(true);
				}
				ColumnDef coldef = b.build();
				if (!isColumnAllowed(ctx, coldef, isEnterprise)) {
					continue;
				}
				MetadataHelper.writeColumnInfo(coldef, request);
				existingColumnNames.add(StringUtils.toLower(coldef.getName()));
			}
			if (MondaySchemaLoader.isUsersWithCustomFields(ctx, ci)) {
				importEnterpriseColumns(ci, ctx, request, existingColumnNames);
			}
		} else {
			importBoardColumns(ci, entity, boardId2, ctx, request);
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
	private static boolean isColumnAllowed(ConnectionContext ctx, ColumnDef coldef, boolean isEnterprise)
		throws TranslationException {
		if (!isEnterprise && StringUtils.toBoolean(coldef.getAttribute("other:isenterprise"), false)) {
			ctx.log(2, LogCategory.METADATA, StringUtils.format("Skipped [{0}] column. This column is available only with a Monday Enterprise account.", coldef.getName()));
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
	 * @throws TranslationException if the query or write fails
	 */
	private static void importEnterpriseColumns(ColumnInfo ci, ConnectionContext ctx,
		RequestData request, HashSet<String> existingColumnNames) throws TranslationException {
		QueryBuilder query = new QueryBuilder(null);
		TableRef from = TableRef.of(ci.getCatalog(), "Information", "UserCustomFieldMetas");
		ArgumentList argList = new ArgumentList();
		argList.add(new ColumnRef(from, "Id"));
		argList.add(new ColumnRef(from, "Title"));
		argList.add(new ColumnRef(from, "Description"));
		query.setColumns(argList);
		query.setFrom(from);
		ExecutionContext fetchContext = new ExecutionContext(query);
		ResultRow[] cols = MetadataHelper.readRows(fetchContext, ctx);
		boolean view = StringUtils.equalsIgnoreCase(ci.getTableType(), "VIEW");
		for (ResultRow col : cols) {
			ColumnDef.Builder b = new ColumnDef.Builder().catalog(ci.getCatalog()).schema(ci.getSchema()).table(ci.getTableName()).name(ServerSettings.uniqueName(col.get("Title"), existingColumnNames, ctx)).description(col.get("Description")).attribute("other:CustomFieldId", col.get("Id")).attribute("IsStandardColumn", StringUtils.fromBoolean(false));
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
	 * @throws TranslationException if reading or writing metadata fails
	 */
	private static void importBoardColumns(ColumnInfo ci, String entity, String boardId,
		ConnectionContext ctx, RequestData request) throws TranslationException {
		ArrayList<ColumnDef.Builder> cols = new ArrayList<ColumnDef.Builder>();
		boolean isSubItems = ServerSettings.isSubitemTable((Object)ci);
		String name = isSubItems ? "Subitem" : StringUtils.normalize(ci.getAttribute("other:ItemTerminology"));

		// retrieve standard columns
		HashSet<String> standardColumnNames = new HashSet<String>();
		ArrayList<ColumnDef.Builder> standardColumns = MetadataHelper.listColumns(ci.getTableName(), entity, ctx);
		for (int k = 0; k < standardColumns.size(); k++) {
			ColumnDef.Builder b2 = standardColumns.get(k);
			String colname = b2.name;
			boolean cname = StringUtils.equalsIgnoreCase("ParentItemId", colname);
			if (!isSubItems && cname) {
				continue;
			}
			if (isSubItems && StringUtils.containsMatch(SubitemColumns.EXCLUDED, colname, true)) {
				continue;
			}
			if (cname) {
				b2.attributes.put("ColumnCapabilities", "" + 0x07);
			}
			Hashtable<String, String> meta = b2.attributes;
			if (meta.containsKey("other:ishidden")) {
				meta.put("IsHidden", StringUtils.fromBoolean(true));
			}
			if (StringUtils.equalsIgnoreCase(b2.name, "ItemName")) {
				if (!StringUtils.isEmpty(name)) {
					colname = name;
				}
				putMondayMeta(meta, "name", "name");
				b2.attribute("IsStandardColumn", StringUtils.fromBoolean(isSubItems));
			} else if (StringUtils.equalsIgnoreCase(b2.name, "CreatorId")) {
				putMondayMeta(b2.attributes, "__creation_log__", "creation_log");
			} else if (StringUtils.equalsIgnoreCase(b2.name, "UpdatedAt")) {
				putMondayMeta(b2.attributes, "__last_updated__", "__last_updated__");
			}
			String name2 = ServerSettings.uniqueName(colname, standardColumnNames, ctx);
			b2.catalog(ci.getCatalog()).schema(ci.getSchema()).table(ci.getTableName()).name(name2);
			cols.add(b2);
		}

		// retrieve custom columns
		//
		// 1. retrieve ColumnValues columns
		ArrayList<ColumnDef.Builder> columnValuesColumns = MetadataHelper.listColumns("ColumnValues", "TEMPLATE_ColumnValues.rsd", ctx);
		// 2. read column values and add columns from Columns and ColumnValues
		ResultRow[] itemcols = fetchColumns(ctx, boardId);
		for (ResultRow col : itemcols) {
			String type = col.get("Type");
			if (StringUtils.equalsIgnoreCase("name", col.get("Id")) || StringUtils.contains(columnTypeNames, type)) {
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
	 * @throws TranslationException if querying or reading rows fails
	 */
	protected static ResultRow[] fetchColumns(ConnectionContext ctx, String boardId)
		throws TranslationException {
		QueryBuilder query = buildColumnQuery(ctx, boardId);
		ExecutionContext fetchContext = new ExecutionContext(query);
		ResultRow[] result = MetadataHelper.readRows(fetchContext, ctx);
		return result;
	}

	/**
	 * Builds a QueryBuilder that selects all rows from Information.Columns
	 * for the specified board.
	 *
	 * @param ctx connection context
	 * @param boardId board ID
	 * @return configured QueryBuilder
	 */
	private static QueryBuilder buildColumnQuery(ConnectionContext ctx, String boardId) {
		QueryBuilder query = new QueryBuilder(null);
		TableRef from = TableRef.of(ctx.getDefaultCatalog(), "Information", "Columns");
		query.setFrom(from);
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
		query.setCriteria(new ComparisonFilter(new ColumnRef("BoardId"), FilterOperator.EQUAL, new ValueNode(new Literal(LiteralType.STRING, boardId))));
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
	 * @throws TranslationException if building a column definition fails
	 */
	private static ArrayList<ColumnDef.Builder> expandColumnValues(ColumnInfo ci, ResultRow colvalue,
		ArrayList<ColumnDef.Builder> columnValuesColumns, HashSet<String> existingColumnNames,
		ConnectionContext ctx) throws TranslationException {
		boolean useDisplayName = ctx.getBoolean("UseDisplayColumnNames", true);
		ArrayList<ColumnDef.Builder> result = new ArrayList<ColumnDef.Builder>();
		String coltype = colvalue.get("Type");
		boolean ok = false;
		for (int k = 0; k < columnValuesColumns.size(); k++) {
			ColumnDef.Builder b2 = columnValuesColumns.get(k);
			String colname = b2.name;
			if (!StringUtils.startsWith(colname, coltype, true)) {
				continue;
			}
			ok = true;
			colname = colname.substring(coltype.length());
			String colid = colvalue.get("Id");
			String name = colvalue.get("Title");
			if (useDisplayName) {
				name = StringUtils.startsWith(colname, name, true) ? colname : (name + colname);
			} else {
				name = colid + colname;
			}
			String desc = ServerSettings.joinNonEmpty(" ", colvalue.get("Description"), b2.description);
			String coldata = colvalue.get("Settings");
			String isarchived = colvalue.get("Archived");
			b2 = (ColumnDef.Builder)b2.clone();
			b2.catalog(ci.getCatalog()).schema(ci.getSchema()).table(ci.getTableName()).name(ServerSettings.uniqueName(name, existingColumnNames, ctx)).description(desc);
			b2.attribute("other:MondayId", colid);
			b2.attribute("other:MondayType", coltype);
			b2.attribute("other:MondaySettings", coldata);
			b2.attribute("other:MondayIsArchived", isarchived);
			b2.attribute("IsStandardColumn", StringUtils.fromBoolean(false));
			Hashtable<String, String> hash = b2.attributes;
			appendPath(Operation.INSERT, colid, hash);
			appendPath(Operation.UPDATE, colid, hash);
			result.add(b2);
		}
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
	private static void appendPath(Operation op, String colid,
		Hashtable<String, String> hash) {
		String path = PathResolver.resolve(op, PathResolver.Kind.PATH);
		String val = hash.get(StringUtils.toLower(path));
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
		hash.put("other:DataFromColumnValues", StringUtils.fromBoolean(false));
	}

}
