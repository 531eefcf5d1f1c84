package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** The query a lookup runs on the detail table, as its join level holds it, and the detail key column it is looked up by. */
class SelectQueryNode implements PlanNode {
    private final LeveledNode level;
    private final IndexKey key;
    private SelectQuery query;

    SelectQueryNode(LeveledNode level, IndexKey key) {
        this.level = level;
        this.key = key;
    }

    /** Starts a lookup on a copy of the level's query, so that what the lookup sets stays its own. */
    public void beginQuery() {
        query = (SelectQuery) ((SqlNodeGroup) level.clone()).getChildren().get(0);
    }

    public void endQuery() {
        query = null;
    }

    /** The columns the lookup begun reads (none listed: all); none when the column list is skipped. */
    public List<? extends FilterNode> getSelectKeys(boolean skipColumnList) {
        return skipColumnList ? new ArrayList<>() : query.getColumns();
    }

    /** What the key list is looked up in: the detail key column of the level's table. */
    public String getFilterText(boolean skipColumnList) {
        return "IN (SELECT " + key.getElementName() + " FROM " + level.getTable() + ")";
    }

    /** The detail key columns the looked up values are for. */
    public IndexKey[] getExpandColumns(boolean skipColumnList) {
        return new IndexKey[] { key };
    }
}
