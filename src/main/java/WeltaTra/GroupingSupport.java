package WeltaTra;

import java.util.List;

/** The pages a query's rows are read in as one group. */
class GroupingSupport {
	/** The cursors of the group of pages the query continues (a board's items by next_items_page); none for a first page. */
	static List<String> getGroups(PartialQuery query) {
		return query.getCursor() == null ? List.of() : List.of(query.getCursor());
	}
}
