package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of a lookup plan over two nodes, the source of the keys (left) and the query they look up (right): on the
 * source table, by the detail key column of the key pairs (detail key to master key).
 */
abstract class BinaryNodeBase implements PlanNode {
    protected final JoinContext context;
    protected final PlanBuilder helper;
    protected final TableRef source;
    protected final EvalContext options;
    /** The detail key column the lookups filter on. */
    protected final IndexKey filter;
    /** Whether the step gives the condition of the keys it took rather than the rows. */
    protected final boolean expandColumns;
    private final SortedKeyMap sourceAttrs;
    private final FailureHandler failureHandler;
    private final List<IndexKey> expandKeys = new ArrayList<>();
    private boolean empty;

    BinaryNodeBase(PlanBuilder parent, TableId tableId, SortedKeyMap sourceAttrs, FailureHandler failureHandler, boolean allowSkew, boolean optional) {
        this.context = parent.getContext();
        this.helper = parent;
        this.source = parent.getTable(tableId);
        this.options = parent.getOptions();
        this.filter = sourceAttrs.firstKey();
        this.expandColumns = !context.isDirectQuery();
        this.sourceAttrs = sourceAttrs;
        this.failureHandler = failureHandler;
    }

    protected abstract boolean canProceed(PlanNode left, boolean secondPass);

    protected abstract PlanResult buildResult(PlanNode left, PlanNode right, boolean skipColumnList, boolean queryOnly) throws Exception;

    /** The next lookup of the keys left (after the first, secondPass), or null when the plan is done. */
    public PlanResult next(PlanNode left, PlanNode right, boolean secondPass) throws Exception {
        if (!canProceed(left, secondPass)) {
            return null;
        }
        empty = false;
        expandKeys.clear();
        try {
            return buildResult(left, right, false, false);
        } catch (Exception e) {
            throw failureHandler.onFailure(source, e);
        }
    }

    /** Whether the last lookup had no key to look up. */
    public boolean isEmpty() {
        return empty;
    }

    protected void markEmpty() {
        empty = true;
    }

    protected void addExpandKeys(IndexKey[] keys) {
        for (IndexKey key : keys) {
            if (key != null) {
                expandKeys.add(key);
            }
        }
    }

    /** The key pairs: detail key column to master key column. */
    protected SortedKeyMap sourceInfo() {
        return sourceAttrs;
    }

    /** The keys the last lookup took. */
    protected List<IndexKey> filterInfo() {
        return expandKeys;
    }

    /** The scope the detail key column is read in. */
    protected Scope optionsInfo() {
        return filter.getScope();
    }
}
