package WeltaTra;

/**
 * A cache table of the metadata cache, named after its class, with the select, delete and insert statements that
 * read and fill it; its rows are stored by the schema context it belongs to.
 */
abstract class MetadataTable extends QueryBuilderBase implements FactoryProvider {
	protected SchemaContext parent;
	protected SelectQuery selectStatement;
	protected FilterQuery deleteStatement;
	protected InsertQuery insertStatement;

	protected final void initialize(SchemaContext parent, int nColumns) {
		this.parent = parent;
		initialize(new TableRef(null, null, getClass().getSimpleName()), nColumns);
		setCacheMillis(parent.getToleranceMillis());
	}

	/** A column of the type, its size (e.g. VARCHAR(512)) when it has one. */
	protected ColumnSpec createColumn(String name, String type, String size) {
		return newColumn(name, name, size == null ? type : type + "(" + size + ")");
	}

	protected FilterQuery buildDelete(String[] keyColumns, Object[] keyValues) {
		return buildFilter(keyColumns, keyValues);
	}

	/** The time the rows read were cached: "Cache is expired" when it is older than the cache tolerance. */
	protected void setCreateTime(Object createTime) throws ServiceException {
		checkCacheExpiry(createTime);
	}

	Table getDefinition() {
		return new Table(m_table, columns);
	}

	@Override
	public TableSource createSource(Table table) {
		return new TableSource(table.getName());
	}

	@Override
	public boolean allowCreateExplicitRow() {
		return true;
	}
}
