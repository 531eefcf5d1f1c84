package WeltaTra;

/** A row of catalog metadata, named by its catalog, schema, table and column. */
abstract class MetadataItem {
	private final String catalog;
	private final String schema;
	private final String table;
	private final String column;

	MetadataItem(String catalog, String schema, String table, String column) {
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.column = column;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	public String getColumn() {
		return column;
	}
}
