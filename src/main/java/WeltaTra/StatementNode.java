package WeltaTra;

/** A cache table statement as a request carries it. */
class StatementNode {
    private final CacheStatement statement;

    StatementNode(CacheStatement statement) {
        this.statement = statement;
    }

    public CacheStatement getStatement() {
        return statement;
    }
}
