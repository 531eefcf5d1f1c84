package WeltaTra;

import java.util.List;

/** What a query groups its rows by. */
class GroupingSupport {
	/** The aggregates the query computes over its rows (SUM, ...): the query reads its rows as one group. */
	static List<BaseFunction> getGroups(PartialQuery query) {
		return query.getStatement().getContext().getAggregates();
	}
}
