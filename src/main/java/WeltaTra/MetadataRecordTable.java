package WeltaTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The cache table of the records the metadata loaders write (schemas, tables, columns): a row per value of a record's
 * attribute, under the kind and the catalog, schema and table the records were loaded for.
 */
class MetadataRecordTable extends MetadataTable {
	private static final String[] KEY = { "Kind", "CatalogName", "SchemaName", "TableName" };

	public MetadataRecordTable(SchemaContext parent) {
		initialize(parent, 9);
		// Positions follow the trailing comments, while the select reads RecordNo, Name, Value and
		// CreateTime as 0 to 3.
		columns.add(createColumn("Index", "INTEGER", null)); // 0
		columns.add(createColumn("Kind", "VARCHAR", "20")); // 1
		columns.add(createColumn("CatalogName", "VARCHAR", "512")); // 2
		columns.add(createColumn("SchemaName", "VARCHAR", "512")); // 3
		columns.add(createColumn("TableName", "VARCHAR", "512")); // 4
		columns.add(createColumn("RecordNo", "INTEGER", null)); // 5
		columns.add(createColumn("Name", "VARCHAR", "512")); // 6
		columns.add(createColumn("Value", "TEXT", "10000")); // 7
		columns.add(createColumn("CreateTime", "TIMESTAMP", null)); // 8
		// @p0 to @p3 are the key in KEY's order, shared by the select, delete and insert.
		Object[] key = { new ParameterRef("@p0"), new ParameterRef("@p1"), new ParameterRef("@p2"), new ParameterRef("@p3") };
		// Ordered by Index, so records come back in the order they were cached.
		selectStatement = buildSelect(new String[] { "RecordNo", "Name", "Value", "CreateTime" }, KEY, key, new String[] { "Index" });
		deleteStatement = buildDelete(KEY, key);
		insertStatement = buildInsert(new String[] { "Kind", "CatalogName", "SchemaName", "TableName", "Index", "RecordNo", "Name", "Value", "CreateTime" },
				new Object[] { key[0], key[1], key[2], key[3], new ParameterRef("@p4"), new ParameterRef("@p5"), new ParameterRef("@p6"),
						new ParameterRef("@p7"), new ParameterRef("@p8") });
	}

	/** The records of the rows read, in the order they were cached; "Cache is expired" when they are too old. */
	public List<Record> readRecords(Rows rs) throws Exception {
		List<Record> records = new ArrayList<Record>();
		while (rs.next()) {
			if (records.isEmpty()) {
				// The first row's CreateTime dates the whole set.
				setCreateTime(rs.getValue(3, Types.TIMESTAMP));
			}
			int recordNo = readInt(rs, 0, 0);
			// Gaps are filled with empty records so a record's position equals its RecordNo. Rows
			// with RecordNo 0 and 2 give three records, the middle one empty.
			while (records.size() <= recordNo) {
				records.add(new Record());
			}
			records.get(recordNo).add(readString(rs, 1, null), readString(rs, 2, null));
		}
		return records;
	}
}
