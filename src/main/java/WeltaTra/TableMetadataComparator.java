/*
 * Holds MetadataItem entries and orders them by catalog, then schema, table and column, with each
 * field compared by compareStrings. The Object overrides cast their arguments and delegate to the
 * typed methods.
 */
package WeltaTra;

public class TableMetadataComparator extends AbstractItemList {

	public TableMetadataComparator() {
		super(new MetadataItem[0]);
	}

	/**
	 * Returns the array of MetadataItem to be processed
	 */
	public MetadataItem[] getItems() throws Exception {
		// The entries are copied into a new array, so changing that array does not alter items.
		return items.toArray(new MetadataItem[items.size()]);
	}

	public int compareItems(MetadataItem lhs, MetadataItem rhs) {
		// A null item sorts before any non-null item, and two nulls are equal. The first differing
		// field decides, so the column matters only when catalog, schema and table all tie.
		if (lhs != null) {
			if (rhs != null) {
				int result = compareStrings(lhs.getCatalog(), rhs.getCatalog());
				if (result != 0) {
					return result;
				}

				result = compareStrings(lhs.getSchema(), rhs.getSchema());
				if (result != 0) {
					return result;
				}

				result = compareStrings(lhs.getTable(), rhs.getTable());
				if (result != 0) {
					return result;
				}

				result = compareStrings(lhs.getColumn(), rhs.getColumn());
				return result;

			} else {
				// the lhs value is the greater
				return 1;
			}
		} else {
			if (rhs != null) {
				// the rhs value is the greater
				return -1;
			}

			// they are equal
			return 0;
		}
	}

	protected String selectField(MetadataItem item, String fieldName) {
		// Field names match ignoring case, and any other name falls back to the table.
		if (OperationUtil.equalsIgnoreCase("CatalogName", fieldName)) {
			return item.getCatalog();

		} else if (OperationUtil.equalsIgnoreCase("SchemaName", fieldName)) {
			return item.getSchema();

		} else if (OperationUtil.equalsIgnoreCase("TableName", fieldName)) {
			return item.getTable();

		} else if (OperationUtil.equalsIgnoreCase("ColumnName", fieldName)) {
			return item.getColumn();

		} else {
			return item.getTable();
		}
	}

	protected String selectDefault(MetadataItem item) {
		// No item has a default value.
		return null;
	}

	@Override
	protected String selectField(Object item, String fieldName) {
		return selectField((MetadataItem) item, fieldName);
	}

	@Override
	protected String selectDefault(Object item) {
		return selectDefault((MetadataItem) item);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((MetadataItem) lhs, (MetadataItem) rhs);
	}
}
