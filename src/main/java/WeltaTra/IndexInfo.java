package WeltaTra;

import java.util.Hashtable;

/** A column of a table's index, as getIndexInfo lists it. */
class IndexInfo extends MetadataItem {
	private final String indexName;
	private final boolean unique;
	private final int type;
	private final String sortOrder;
	private final int ordinal;
	private final Hashtable<String, String> extraInfo;

	IndexInfo(String catalog, String schema, String table, String indexName, String column, boolean unique, boolean primary, int type,
			String sortOrder, int ordinal, Hashtable<String, String> extraInfo) {
		super(catalog, schema, table, column);
		this.indexName = indexName;
		this.unique = unique || primary;
		this.type = type;
		this.sortOrder = sortOrder;
		this.ordinal = ordinal;
		this.extraInfo = extraInfo;
	}

	public String getIndexName() {
		return indexName;
	}

	public boolean isUnique() {
		return unique;
	}

	public int getType() {
		return type;
	}

	/** A for ascending, D for descending, null when not sorted. */
	public String getSortOrder() {
		return sortOrder;
	}

	public int getOrdinal() {
		return ordinal;
	}

	/** The condition of a filtered index, as its extra information names it. */
	public String getFilterCondition() {
		return extraInfo.get("FilterCondition");
	}
}
