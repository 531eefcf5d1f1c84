package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables the driver's schema files define, and what reading them needs: the parent tables whose rows a
 * table is read for (none unless a source says so), and the conditions a criteria text gives.
 */
abstract class TableInfoBase {
	protected final ConnectionHolder connection;
	protected final ConnectionSettings settings;
	protected final FilterExpression filters = new FilterExpression();

	protected TableInfoBase(ConnectionHolder connection, ConnectionSettings settings) {
		this.connection = connection;
		this.settings = settings;
	}

	/** The references (column, parent table, parent column) of the rows the table is read for under the criteria. */
	public ArrayList<Item> getParentReferences(String catalog, String schema, String tableName, String criteria) throws ServiceException {
		return new ArrayList<Item>();
	}

	/** The tables of the schema owner whose names match object (a LIKE pattern, null for all). */
	public ObjectInfo[] getObjects(String catalog, String owner, String object) throws Exception {
		List<TableInfo> tables = MetadataHelper.listTables(catalog, owner, owner + "_" + (object == null ? "%" : object) + ".rsd", connection);
		return tables.toArray(new ObjectInfo[0]);
	}

	/** Whether the criteria compares the column (with one of the operators, when given). */
	protected boolean hasCriteria(String criteria, String column, FilterOperator... operators) throws ServiceException {
		filters.read(criteria);
		FilterCondition condition = filters.find(column);
		if (condition == null || operators.length == 0)
			return condition != null;
		for (FilterOperator operator : operators) {
			if (condition.getOperator() == operator)
				return true;
		}
		return false;
	}

	/** The column as the criteria names it ([name] or name), null when it does not compare it. */
	protected String getCriteria(String criteria, String column) throws ServiceException {
		filters.read(criteria);
		FilterCondition condition = filters.find(column);
		return condition == null ? null : condition.getColumn();
	}
}
