package WeltaTra;

import java.util.List;

/** A plan node that gives keys: per key column, the values (as literals) or the keys a lookup takes from the transaction's rows. */
interface KeySourceNode extends PlanNode {
    List<FilterNode[]> getValueFilters(Transaction transaction, boolean useRSB) throws Exception;

    List<IndexKey[]> getExpandKeys(Transaction transaction, boolean useRSB) throws Exception;
}
