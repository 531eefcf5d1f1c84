/*
 * Supplies table metadata with two additions over the base class. For tables of the Information
 * schema it returns per-table reference Items and rejects queries that lack required criteria.
 * When listing objects it drops each object whose schema rule, read from that table's .rsb file,
 * names no matching schema. Schema names are compared ignoring case throughout.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.List;

public class TableInfoProvider extends TableInfoBase {

	public TableInfoProvider(ConnectionHolder connection, ConnectionSettings settings) {
		super(connection, settings);
	}

	@Override
	public ArrayList<Item> getParentReferences(String catalog, String schema,
		String tableName, String criteria) throws ServiceException {

		// Tables outside the Information schema, and tables not named below, get an empty list.
		ArrayList<Item> result = new ArrayList<Item>();

		if (OperationUtil.equalsIgnoreCase(schema, "Information")) {
			if (OperationUtil.containsIgnoreCase(
				new String[] { "Webhooks" }, tableName, true)) {
				result.add(new Item("BoardId", "Boards", "Id"));
			}
			else if (OperationUtil.equalsIgnoreCase("Tags", tableName)
				&& hasCriteria(criteria, "IsPrivate")) {
				// The IsPrivate condition is looked up through getCriteria first and then by field
				// name alone; the board Item is added only for an EQUAL test whose value hasValue
				// accepts against true.
				String fieldName = OperationUtil.asName("IsPrivate");
				FilterCondition cnd = filters.find(getCriteria(criteria, fieldName));
				if (cnd == null) {
					cnd = filters.find(fieldName);
				}

				if (OperationUtil.hasValue(cnd.getValue(), true)
					&& cnd.getOperator() == FilterOperator.EQUAL) {
					result.add(new Item("BoardId", "Boards", "Id"));
				}
			}
			else if (OperationUtil.equalsIgnoreCase("Updates", tableName)) {
				// Updates get the board Item only when the query is not already narrowed by Id or
				// ItemId.
				if (hasCriteria(criteria, "Id") == false && hasCriteria(criteria, "ItemId") == false) {
					result.add(new Item("BoardId", "Boards", "Id"));
				}
			}
			else if (OperationUtil.equalsIgnoreCase("UpdateViewers", tableName)) {
				result.add(new Item("UpdateId", "Updates", "Id"));
			}
			else if (OperationUtil.equalsIgnoreCase("BoardDocs", tableName)) {
				// BoardDocs can be read only when Id or ObjectId is given with EQUAL or IN; any
				// other query fails with this error instead of returning rows.
				if (!hasCriteria(criteria, "Id", FilterOperator.EQUAL, FilterOperator.IN)
					&& !hasCriteria(criteria, "ObjectId", FilterOperator.EQUAL, FilterOperator.IN)) {
					throw ErrorFactory
							.create(MessageFormatter
									.of("One of the following columns must be specified in the criteria to retrieve data from this table: {0}.",
											new Object[] { "Id, ObjectId" })
									.withKey("exception.required_columns", "Id, ObjectId")
									.withCode(393218)
									.forDialect(DialectType.SQL).build());
				}
			}
			else if (OperationUtil.equalsIgnoreCase("BoardDocBlocks", tableName)) {
				// BoardDocBlocks likewise requires DocId with EQUAL or IN.
				if (!hasCriteria(criteria, "DocId", FilterOperator.EQUAL, FilterOperator.IN)) {
					throw ErrorFactory
							.create(MessageFormatter
									.of("The following column must be specified in the criteria to retrieve data from this table: {0}.",
											new Object[] { "DocId" })
									.withKey("exception.required_columns", "DocId")
									.withCode(393218)
									.forDialect(DialectType.SQL).build());
				}

			}
			else if (OperationUtil.equalsIgnoreCase("ColumnTypeSchema", tableName)) {
				// Type gets an Item with no referenced table or column, carrying a filter that
				// limits Type to its listed values, or a null filter when no values are listed.
				String fieldName = "Type";
				Hook ds = ResultSender.createHook(connection, catalog, schema, tableName);
				FilterNode exp = createValueFilter(ds, fieldName);
				result.add(new Item(fieldName, null, null, exp));
			}
		}

		return result;
	}

	@Override
	public ObjectInfo[] getObjects(String catalog, String owner, String object) throws Exception {
		ObjectInfo[] objs = super.getObjects(catalog, owner, object);
		List<ObjectInfo> list = new ArrayList<>();

		for (ObjectInfo oi : objs) {
			// Each object is checked on its own, so the kept objects stay in the base order.
			if (isVisibleInSchema(oi.getSchema(), oi.getName())) {
				list.add(oi);
			}
		}

		return list.toArray(new ObjectInfo[0]);
	}

	private boolean isVisibleInSchema(String schema, String tableName) throws Exception {
		// The rule comes from the table's .rsb file; a missing or empty result makes the table
		// visible in every schema.
		SchemaProvider reader = new SchemaProvider(connection, null);
		List<Record> rules = reader.readSchema(reader.resolveTable(tableName + ".rsb"));

		if (rules == null || rules.size() == 0) {
			return true;

		} else {
			// Only the first record's other:schema list counts. A name matches when it equals the
			// schema, or when both are general schemas: a rule listing X also shows the table in
			// Y, but a rule listing Information does not show it in AuditLog.
			Record rule = rules.get(0);

			String value = rule.get("other:schema");
			String[] names = OperationUtil.split(value, true, ",", true);

			if (names == null)
				return true;

			for (String name : names) {
				if (OperationUtil.equalsIgnoreCase(name, schema)) {
					return true;

				} else if (isGeneralSchema(name) && isGeneralSchema(schema)) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Every schema other than AuditLog and Information counts as general.
	 */
	private static boolean isGeneralSchema(String schema) {
		return !OperationUtil.containsIgnoreCase(
			new String[] { "AuditLog", "Information" }, schema, true);
	}

	private FilterNode createValueFilter(Hook ds, String columnName) throws ServiceException {
		ColumnDefinition column = ResultSender.findColumn(columnName, ds);
		// The values property is used, falling back to info:value through coalesce.
		String valuelist = OperationUtil.coalesce(
				column.getProperty("values"), column.getProperty("info:value"));

		String[] values = OperationUtil.split(valuelist, true, ",", true);
		if (values == null) {
			// no value list: every value is output
			return null;
		}

		// For a value list of A,B this builds Type IN ('A', 'B'), with each value as a string
		// literal.
		ColumnRef columnRef = new ColumnRef(columnName);

		FilterNode[] types = new FilterNode[values.length];

		for (int i = 0; i < types.length; i++) {
			types[i] = new ValueNode(new Literal(LiteralType.STRING, values[i]));
		}

		ValueListFilter type = new ValueListFilter(types);

		return new ComparisonFilter(columnRef, FilterOperator.IN, type);
	}
}
