package WeltaTra;

import java.util.List;

/** The columns of a table as the driver's metadata describes them. */
interface MetadataProvider {
    List<ColumnInfo> getColumns(String catalog, String schema, String table) throws Exception;
}
