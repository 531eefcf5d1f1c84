package WeltaTra;

/** What a resolver resolves a value for: it gives the holder of the query the value comes from. */
interface ResolverOwner {
	PlanHolder getHolder();
}
