package WeltaTra;

/** What holds a query: a subquery used as a value. */
interface PlanHolder {
	SelectQuery getPlan();
}
