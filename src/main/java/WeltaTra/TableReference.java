package WeltaTra;

import java.util.Map;

/** A list on the path of a table's rows as other:paginationObjects defines it: its page size argument and how it pages. */
class TableReference {
	private final String name;
	private final Map<?, ?> definition;

	private TableReference(String name, Map<?, ?> definition) {
		this.name = name;
		this.definition = definition;
	}

	/** The list named name, null when definition (the list's entry) is none. */
	static TableReference of(String name, Object definition) {
		return definition instanceof Map ? new TableReference(name, (Map<?, ?>) definition) : null;
	}

	public String getName() {
		return name;
	}

	/** The page size argument, null when the list has none. */
	public String getLimitName() {
		Object limit = definition.get("pageSizeArgumentPath");
		return limit == null ? null : limit.toString();
	}

	/** The depth the list's entry gives, else level. */
	public int getDepth(int level) {
		return StringUtils.toInt(String.valueOf(definition.get("depth")), level);
	}

	public PaginationMode getType() {
		Object type = definition.get("paginationType");
		if ("Offset".equals(type))
			return PaginationMode.OFFSET;
		return "Cursor".equals(type) || "cursor".equals(definition.get("offsetArgumentPath")) ? PaginationMode.CURSOR : PaginationMode.UNKNOWN;
	}
}
