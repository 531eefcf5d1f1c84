package WeltaTra;

/** What the driver knows of a column: the ColumnInfo a ColumnInfo.Builder builds. */
public interface ColumnDef extends ColumnInfo {
}
