package WeltaTra;

import java.util.Map;

/** An entry of a schema listing, with its properties (e.g. "other:MondayType"). */
public interface SchemaEntry {
	Map<String, Object> getProperties();
}
