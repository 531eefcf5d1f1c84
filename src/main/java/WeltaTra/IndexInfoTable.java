/*
 * Defines a 15-column metadata table of index columns and turns its stored rows back into
 * IndexInfo objects. The constructor registers the columns in a fixed order and prebuilds select,
 * delete and insert statements over them. readIndexRows then walks a Rows cursor shaped by that
 * select and builds one IndexInfo per row. It takes the creation time from the first row only.
 */
package WeltaTra;

import java.sql.Types;

@SuppressWarnings("squid:S1192")
class IndexInfoTable extends MetadataTable {

	public IndexInfoTable(SchemaContext parent) {
		initialize(parent, 15);
		columns.add(createColumn("Index", "INTEGER", null)); // 0
		columns.add(createColumn("Ordinal", "INTEGER", null)); // 1
		columns.add(createColumn("CatalogName", "VARCHAR", "512")); // 2
		columns.add(createColumn("SchemaName", "VARCHAR", "512")); // 3
		columns.add(createColumn("TableName", "VARCHAR", "512")); // 4
		columns.add(createColumn("ColumnName", "VARCHAR", "512")); // 5
		columns.add(createColumn("IndexName", "VARCHAR", "512")); // 6
		columns.add(createColumn("SortOrder", "VARCHAR", "20")); // 7
		columns.add(createColumn("IsUnique", "BIT", null));// 8
		columns.add(createColumn("IsPrimary", "BIT", null)); // 9
		columns.add(createColumn("Type", "INTEGER", null)); // 10
		columns.add(createColumn("ExtraInfo", "TEXT", "10000")); // 11
		columns.add(createColumn("CreateTime", "TIMESTAMP", null)); // 12
		columns.add(createColumn("Version", "VARCHAR", "50")); // 13
		columns.add(createColumn("Edition", "VARCHAR", "50")); // 14
		// Every column except Index is selected, so result positions are one lower than the column
		// numbers noted above: Ordinal is read at 0 and CreateTime at 11.
		selectStatement = buildSelect(new String[] { "Ordinal", "CatalogName", "SchemaName", "TableName", "ColumnName", "IndexName",
				"SortOrder", "IsUnique", "IsPrimary", "Type", "ExtraInfo", "CreateTime", "Version", "Edition" }, null,
				null, new String[] { "Index" });
		deleteStatement = buildDelete((String[]) null, null);
		// Parameters @p0 to @p12 fill Index through CreateTime in order, while Version and Edition
		// take the inherited version and edition values instead of parameters.
		insertStatement = buildInsert(new String[] { "Index", "Ordinal", "CatalogName", "SchemaName", "TableName", "ColumnName", "IndexName",
				"SortOrder", "IsUnique", "IsPrimary", "Type", "ExtraInfo", "CreateTime", "Version", "Edition" },
				new Object[] { new ParameterRef("@p0"), new ParameterRef("@p1"), new ParameterRef("@p2"), new ParameterRef("@p3"), new ParameterRef("@p4"),
						new ParameterRef("@p5"), new ParameterRef("@p6"), new ParameterRef("@p7"), new ParameterRef("@p8"), new ParameterRef("@p9"), new ParameterRef("@p10"),
						new ParameterRef("@p11"), new ParameterRef("@p12"), version, edition });
	}
	
	public MetadataItem[] readIndexRows(Rows rs) throws Exception {
		TableMetadataComparator indexes = new TableMetadataComparator();

		ExtraInfoParser parser = new ExtraInfoParser();

		// Cycle over the ResultSet and construct each row
		boolean isFirstRow = true;
		while (rs.next()) {
			// Only the first row sets the creation time; with no rows the loop never runs and the
			// creation time is left as it was.
			if (isFirstRow) {
                setCreateTime(rs.getValue(11, Types.TIMESTAMP));
				isFirstRow = false;
			}
			int ordinal = ((Integer) rs.getValue(0, Types.INTEGER)).intValue();
			String catalogName = (String) rs.getValue(1, Types.VARCHAR);
			String schemaName = (String) rs.getValue(2, Types.VARCHAR);
			String tableName = (String) rs.getValue(3, Types.VARCHAR);
			String columnName = (String) rs.getValue(4, Types.VARCHAR);
			String indexName = (String) rs.getValue(5, Types.VARCHAR);
			String sortOrder = (String) rs.getValue(6, Types.VARCHAR);
			boolean isUnique = ((Boolean) rs.getValue(7, Types.BOOLEAN)).booleanValue();
			boolean isPrimary = ((Boolean) rs.getValue(8, Types.BOOLEAN)).booleanValue();
			int type = ((Integer) rs.getValue(9, Types.INTEGER)).intValue();
			// ExtraInfo is read as text and turned into structured data by the parser created once
			// above and reused for every row.
			String extraInfo = (String) rs.getValue(10, Types.VARCHAR);
			IndexInfo index = new IndexInfo(catalogName, schemaName, tableName, indexName,
					columnName, isUnique, isPrimary, type, sortOrder, ordinal,
					parser.parse(extraInfo));
			indexes.add(index);
		}
		return indexes.getItems();
	}
	
}
