package WeltaTra;

/** What a lookup plan records as it runs. */
enum PlanEvent {
    /** The plan stopped: the master rows have no keys left to look up. */
    SHORT_CIRCUIT
}
