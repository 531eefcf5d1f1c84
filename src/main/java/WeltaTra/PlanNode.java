package WeltaTra;

/** An operand of a lookup plan: the source of the keys, or the query they look up. */
interface PlanNode {
}
