package WeltaTra;

import java.util.List;
import java.util.Vector;

/** The rows a parser turned out, in their order. */
public class RowCollector {
	private final Vector<Record> rows = new Vector<Record>();

	public void add(Record row) {
		rows.add(row);
	}

	public List<Record> getRecords() {
		return rows;
	}

	public Vector<Record> getRows() {
		return rows;
	}
}
