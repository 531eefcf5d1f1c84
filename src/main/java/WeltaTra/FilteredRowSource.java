package WeltaTra;

/**
 * The rows of a source; when found (the statement's bounds were taken) only those at the positions the bounds keep.
 * leaf: no statement was walked, so the rows are the source's as they are and so is their count.
 */
class FilteredRowSource implements RowSource {
	private final RowSource inner;
	private final RowSource positions;
	private final boolean found;
	private final boolean leaf;
	private int position = -1;

	FilteredRowSource(RowSource inner, RowSource positions, boolean found, boolean leaf) {
		this.inner = inner;
		this.positions = positions;
		this.found = found;
		this.leaf = leaf;
	}

	@Override
	public boolean next() throws Exception {
		if (!found) {
			return inner.next();
		}
		if (!positions.next()) {
			return false;
		}
		int wanted = ((Number) positions.getObject(0)).intValue();
		while (position < wanted) {
			if (!inner.next()) {
				return false;
			}
			position++;
		}
		return true;
	}

	@Override
	public int size() {
		return inner.size();
	}

	@Override
	public boolean wasNull() throws Exception {
		return inner.wasNull();
	}

	@Override
	public int getRowCount() throws Exception {
		return leaf ? inner.getRowCount() : -1;
	}

	@Override
	public boolean resetToRow(int rowIndex) throws Exception {
		if (rowIndex != -1 || !inner.resetToRow(rowIndex) || !positions.resetToRow(rowIndex)) {
			return false;
		}
		position = -1;
		return true;
	}

	@Override
	public int getColumnCount() {
		return inner.getColumnCount();
	}

	@Override
	public Column[] getColumns() throws Exception {
		return inner.getColumns();
	}

	@Override
	public Object getObject(int columnIndex) throws Exception {
		return inner.getObject(columnIndex);
	}

	@Override
	public void setOptions(RowOptions options) {
		inner.setOptions(options);
	}

	@Override
	public void close() throws Exception {
		inner.close();
		positions.close();
	}
}
