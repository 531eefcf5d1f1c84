package WeltaTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The keys of a condition "detail key op (the master rows' key values)": read from the master rows a lookup at a
 * time, turned into the literal lists a lookup pushes to the detail table and into the text of the condition.
 */
abstract class KeyListCondition implements KeySourceNode {
	/** Whether NULL keys take part in the list (IS NOT DISTINCT FROM) or are left out (IN, =). */
	enum Mode {
		IncludeNulls, ExcludeNulls
	}

	/** The keys one lookup takes at most. */
	private static final int MAX_KEYS = 100;

	private final ComparisonCondition condition;
	private final Mode mode;
	private Key keys;
	private boolean started;
	private boolean more;

	/** The condition's key list for table t; the clause, constancy, own condition and arguments are the subclass's to keep. */
	KeyListCondition(TableRef t, String currentClause, ComparisonCondition condition, boolean isConstant, FilterNode where,
			Arguments currentArguments, Mode mode) {
		this.condition = condition;
		this.mode = mode;
	}

	protected abstract PlanNode create(TableRef t, String currentClause, Condition condition, boolean isConstant, FilterNode where,
			Arguments currentArguments);

	protected abstract boolean accepts(RowSet rows) throws Exception;

	protected abstract Key readKeys(RowSet rows) throws Exception;

	protected abstract List<FilterNode[]> toFilterTuples(Key keys) throws Exception;

	protected abstract String buildClause(boolean useRSB) throws Exception;

	protected abstract List<IndexKey[]> toKeyTuples(boolean useRSB) throws Exception;

	public Condition getCondition() {
		return condition;
	}

	public Mode getMode() {
		return mode;
	}

	protected boolean includeNulls() {
		return mode == Mode.IncludeNulls;
	}

	/** The context the keys are read, formatted and compared in. */
	protected EvalContext getSettings() {
		return condition.getOptions();
	}

	protected Scope getScope() {
		return condition.getScope();
	}

	/** True while the rows have a row whose keys are not taken yet: the first time, the rows move to their first row. */
	protected boolean hasRows(RowSet rows) throws Exception {
		return started ? more : rows.next();
	}

	protected boolean canAdd(int total) {
		return total < MAX_KEYS;
	}

	/** Records whether the rows have a row left for another lookup. */
	protected void finishRead(boolean more, RowSet rows) {
		this.started = true;
		this.more = more;
	}

	protected Key getKeyIndex(boolean useRSB) {
		return keys;
	}

	protected List getKeyTuples(boolean useRSB) throws Exception {
		return toKeyTuples(useRSB);
	}

	/** Reads the next lookup's keys from the transaction's rows: per key column, the key values as literals; null for no key. */
	@Override
	public List<FilterNode[]> getValueFilters(Transaction transaction, boolean useRSB) throws Exception {
		keys = accepts(transaction) ? readKeys(transaction) : null;
		return keys == null ? null : columns(toFilterTuples(keys));
	}

	/** Per key column, the keys the last lookup took. */
	@Override
	public List<IndexKey[]> getExpandKeys(Transaction transaction, boolean useRSB) throws Exception {
		return columns(getKeyTuples(useRSB));
	}

	/** The tuples turned into columns: the i-th array holds the i-th value of each tuple. */
	private static <T> List<T[]> columns(List<T[]> tuples) {
		if (tuples == null || tuples.isEmpty()) {
			return null;
		}
		List<T[]> result = new ArrayList<>();
		for (int i = 0; i < tuples.get(0).length; i++) {
			T[] column = Arrays.copyOf(tuples.get(0), tuples.size());
			for (int j = 0; j < column.length; j++) {
				column[j] = tuples.get(j)[i];
			}
			result.add(column);
		}
		return result;
	}
}
