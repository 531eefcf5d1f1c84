/*
 * Key-list condition that reads key tuples from a row set of a matching kind and turns them into
 * literal filter tuples or an IN / IS [NOT] DISTINCT FROM clause. readKeys collects rows into a
 * KeySet, stopping when canAdd refuses. toKeyTuples and toFilterTuples turn each composite key
 * into per-column string or NULL literals, and buildClause renders the key tuples as SQL text.
 * Null keys are dropped unless includeNulls holds, and create clones the condition with the same
 * mode and kind.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.List;

class InListCondition extends KeyListCondition {
	/**
	 * The row-set kind this condition accepts; create carries it over to every copy.
	 */
	private int kind;

	InListCondition(TableRef t, String currentClause, ComparisonCondition condition, boolean isConstant, FilterNode where,
			Arguments currentArguments, KeyListCondition.Mode mode, int kind) {
		super(t, currentClause, condition, isConstant, where, currentArguments, mode);
		this.kind = kind;
	}

	@Override
	protected PlanNode create(TableRef t, String currentClause, Condition condition, boolean isConstant, FilterNode where,
			Arguments currentArguments) {
		return new InListCondition(t, currentClause, (ComparisonCondition) condition, isConstant, where, currentArguments, this.getMode(),
				this.kind);
	}

	@Override
	protected boolean accepts(RowSet rows) throws Exception {
		return rows.getKind() == this.kind;
	}

	@Override
	protected Key readKeys(RowSet rows) throws Exception {
		if (rows == null) {
			return null;
		} else {
			KeySet result = new KeySet(this.getSettings());
			Column[] cols = rows.getColumns();
			// hasRows positions on the first row. Each loop pass reads the current row and then
			// advances, so more tells whether a row remains for the next pass or for finishRead.
			boolean more = this.hasRows(rows);

			// canAdd(total) caps how many tuples are collected. Stopping at the cap leaves more
			// true, and that value is passed to finishRead.
			for (int total = 0; more && this.canAdd(total); ++total) {
				Tuple row = new KeyTuple();

				for (int i = 0; i < cols.length; ++i) {
					Object val = rows.getValue(i);
					// Each value keeps its column type and the settings' format options so that
					// later formatting matches.
					row.add(new KeyValue(val, cols[i].getType(), this.getSettings().getFormatOptions()));
				}

				more = rows.next();
				result.add(row);
			}

			this.finishRead(more, rows);
			return result;
		}
	}

	@Override
	protected List<FilterNode[]> toFilterTuples(Key keys) throws Exception {
		KeySet ckeys = (KeySet) keys;
		List<FilterNode[]> result = new ArrayList<>();

		for (Key k : ckeys.keySet()) {
			// A key that is wholly null is skipped unless nulls are included.
			if (k.isNull() && !this.includeNulls()) {
				continue;
			}

			CompositeKey tuple = (CompositeKey) k;
			FilterNode[] vals = new FilterNode[tuple.size()];
			int i = 0;

			for (Key val : tuple) {
				if (val.isNull()) {
					vals[i++] = new LiteralNode(new Literal(LiteralType.NULL, "NULL"));
					continue;
				}

				// Non-null values are formatted to text and become string literals, whatever their
				// original type.
				String ns = this.getSettings().getFormatter(false).format(val.getValue());
				vals[i++] = new LiteralNode(new Literal(LiteralType.STRING, ns));
			}

			result.add(vals);
		}

		return result;
	}

	@Override
	protected String buildClause(boolean useRSB) throws Exception {
		List vals = this.getKeyTuples(useRSB);
		if (vals != null && !vals.isEmpty()) {
			FilterOperator op = ((ComparisonCondition) this.getCondition()).getOperator();
			StringBuilder s = new StringBuilder();
			String ops;
			// Any operator other than IN or NOT_DISTINCT_FROM falls through to IS DISTINCT FROM.
			if (op.equals(FilterOperator.IN)) {
				ops = "IN (";
			} else if (op.equals(FilterOperator.NOT_DISTINCT_FROM)) {
				ops = "IS NOT DISTINCT FROM (";
			} else {
				ops = "IS DISTINCT FROM (";
			}

			s.append(ops);
			StringBuilder rowStr = new StringBuilder();
			// Length after the opening text. If no tuple is appended, the method returns null
			// instead of an empty list.
			int empty = s.length();
			boolean hasPreviousTuple = false;

			for (IndexKey[] ik : (List<IndexKey[]>) vals) {
				rowStr.setLength(0);
				boolean hasPreviousColumn = false;

				for (IndexKey ikey : ik) {
					// With nulls excluded, a null column is dropped from its tuple, so a tuple can
					// be shorter than the column count.
					if (ikey.isNull()) {
						if (this.includeNulls()) {
							rowStr.append(hasPreviousColumn ? ",NULL" : "NULL");
							hasPreviousColumn = true;
						}
					} else {
						// Single quotes are doubled, so O'Brien becomes 'O''Brien'.
						String readValue = ((String) ikey.getValue()).replace("'", "''");
						rowStr.append(hasPreviousColumn ? ",'" : "'").append(readValue).append("'");
						hasPreviousColumn = true;
					}
				}

				// A tuple with no columns left is skipped entirely.
				if (rowStr.length() == 0) {
					continue;
				}

				// Keys (a,b) and (c) yield IN (('a','b'),('c')).
				s.append(hasPreviousTuple ? "," : "").append('(').append(rowStr).append(')');
				hasPreviousTuple = true;
			}

			if (empty == s.length()) {
				return null;
			} else {
				s.append(")");
				return s.toString();
			}
		} else {
			return null;
		}
	}

	@Override
	protected List<IndexKey[]> toKeyTuples(boolean useRSB) throws Exception {
		KeySet keys = (KeySet) this.getKeyIndex(useRSB);
		if (keys != null && keys.size() != 0) {
			List<IndexKey[]> result = new ArrayList<>();

			for (Key k : keys.keySet()) {
				if (k.isNull() && !this.includeNulls()) {
					continue;
				}

				CompositeKey tuple = (CompositeKey) k;
				IndexKey[] vals = new IndexKey[tuple.size()];
				int i = 0;

				for (Key val : tuple) {
					LiteralNode ik;
					if (val.isNull()) {
						ik = new LiteralNode(Literal.nullValue());
					} else {
						String ns = this.getSettings().getFormatter(false).format(val.getValue());
						ik = new LiteralNode(new Literal(LiteralType.STRING, ns));
					}

					BoundKey ikey = new BoundKey(ik, this.getCondition(), this.getScope());
					ikey.setSettings(this.getSettings());
					vals[i++] = ikey;
				}

				result.add(vals);
			}

			// Returns null rather than an empty list when every key was skipped.
			return result.isEmpty() ? null : result;
		} else {
			return null;
		}
	}
}
