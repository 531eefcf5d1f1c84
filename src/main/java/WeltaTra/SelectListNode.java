/*
 * Plans a step whose left node supplies key value filters and whose right node is a
 * SelectQueryNode. When the left node gives exactly one filter set, it either reads rows directly
 * in direct-query mode or joins a value-list filter with the right node's filter text. Without
 * filter text the node is marked empty and given the filter FALSE; otherwise, if expandColumns is
 * set, expand keys and a key-range filter may be added.
 */
package WeltaTra;

import java.util.List;

class SelectListNode extends BinaryNodeBase {
    SelectListNode(PlanBuilder parent, TableId tableId, SortedKeyMap sourceAttrs, FailureHandler failureHandler, boolean allowSkew, boolean optional) {
        super(parent, tableId, sourceAttrs, failureHandler, allowSkew, optional);
    }

    /**
     * On the second pass a short-circuited context records the event and stops the node.
     */
    @Override
    protected boolean canProceed(PlanNode left, boolean secondPass) {
        if (secondPass && this.context.isShortCircuited()) {
            this.helper.record(PlanEvent.SHORT_CIRCUIT);
            return false;
        }
        return true;
    }

    @Override
    protected PlanResult buildResult(PlanNode left, PlanNode right, boolean skipColumnList, boolean queryOnly) throws Exception {
        Transaction transaction = this.context.getTransaction();
        KeySourceNode leftCast = (KeySourceNode)left;
        String filterText = null;
        List<FilterNode[]> valueFilters = leftCast.getValueFilters(transaction, false);
        // Zero or several filter sets skip straight to the empty FALSE result.
        if (valueFilters != null && valueFilters.size() == 1) {
            if (this.context.isDirectQuery()) {
                ((SelectQueryNode)right).beginQuery();
                try {
                    // endQuery runs in finally, so it closes the query even when reading rows
                    // fails.
                    List selectKeys = ((SelectQueryNode)right).getSelectKeys(skipColumnList);
                    PlanResult rowsResp = this.helper.queryRows(this.source, new ColumnLimit(ColumnLimit.ColumnLimitType.Ultimate, -1), valueFilters.get(0), null, selectKeys, null, queryOnly, this.sourceInfo(), this.options);
                    if (rowsResp != null) {
                        return rowsResp;
                    }
                    // A direct read that returned nothing is retried as filter text with the full
                    // column list.
                    skipColumnList = false;
                } finally {
                    ((SelectQueryNode)right).endQuery();
                }
            }
            // no rows read directly: the lookup gives its filter text
            filterText = ((SelectQueryNode)right).getFilterText(skipColumnList);
            if (filterText != null) {
                StringBuilder sb = new StringBuilder();
                // The value-list filter comes first and the right node's text follows after a
                // space.
                sb.append(FilterFormatter.getInstance().format(new ValueListFilter(valueFilters.get(0))));
                sb.append(" ").append(filterText);
                filterText = sb.toString();
            }
        }
        KeyRangeFilter keyRangeFilter = null;
        if (filterText == null) {
            this.markEmpty();
            filterText = "FALSE";
        } else {
            if (this.expandColumns) {
                List<IndexKey[]> expandKeys = leftCast.getExpandKeys(transaction, false);
                // Expand keys are used only when the left node gives exactly one key set.
                if (expandKeys != null && expandKeys.size() == 1) {
                    this.addExpandKeys(expandKeys.get(0));
                    this.addExpandKeys(((SelectQueryNode)right).getExpandColumns(skipColumnList));
                    keyRangeFilter = this.helper.buildKeyRangeFilter(this.source, this.filter, this.options, this.filterInfo(), this.optionsInfo());
                }
            }
        }

        return new PlanResult(queryOnly, filterText, this.sourceInfo(), keyRangeFilter, this.options);
    }
}
