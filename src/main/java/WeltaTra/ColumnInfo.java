package WeltaTra;

/** What the driver knows of a table or column of Monday, as named properties (e.g. "other:BoardId"). */
public interface ColumnInfo {
	String getProperty(String name);
}
