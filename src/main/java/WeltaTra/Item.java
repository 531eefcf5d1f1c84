package WeltaTra;

/** Two values kept together; or a reference of a table to a parent table: its column, the parent table and column, and the parent values to read (null: all). */
public class Item extends Entry {
	private final String columnName;
	private final String parentTable;
	private final String parentColumn;
	private final FilterNode filter;

	/** An item of a list that references no table. */
	public Item() {
		this(null, null, null, null);
	}

	public Item(String columnName, String parentTable, String parentColumn) {
		this(columnName, parentTable, parentColumn, null);
	}

	public Item(String columnName, String parentTable, String parentColumn, FilterNode filter) {
		this.columnName = columnName;
		this.parentTable = parentTable;
		this.parentColumn = parentColumn;
		this.filter = filter;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getParentTable() {
		return parentTable;
	}

	public String getParentColumn() {
		return parentColumn;
	}
}
