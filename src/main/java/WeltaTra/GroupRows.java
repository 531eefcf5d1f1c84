package WeltaTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * The visible connection properties of a property list as table rows: a group row for each category
 * (in the order of the categories' ordinals) followed by its properties (in their ordinals), with editable values.
 */
class GroupRows extends AbstractTableModel implements RowModel {

	/** The row that heads the properties of one category. */
	static class GroupRow {
		private final String category;

		GroupRow(String category) {
			this.category = category;
		}

		@Override
		public String toString() {
			return category;
		}
	}

	private final List<Object> rows = new ArrayList<>(); // a GroupRow or the 19 strings of a property
	private final Map<String, String> values = new HashMap<>();

	public GroupRows(PropertyDefinitions list) {
		String[] p = list.getProperties();
		List<String[]> visible = new ArrayList<>();
		// Properties come as flat runs of 19 strings, so the length must be a multiple of 19.
		// Index 0 is the name, 3 the value, 7 the category, 8 visibility, and 10 and 11 the
		// ordinals.
		for (int i = 0; i < p.length; i += 19) {
			if (Boolean.parseBoolean(p[i + 8])) {
				visible.add(Arrays.copyOfRange(p, i, i + 19));
			}
		}
		// category ordinal, then category, then the property's ordinal; no ordinal sorts last, ties keep the list's order
		visible.sort(Comparator.comparingInt((String[] q) -> StringUtils.toInt(q[11], Integer.MAX_VALUE))
				.thenComparing(q -> q[7]).thenComparingInt(q -> StringUtils.toInt(q[10], Integer.MAX_VALUE)));
		String category = null;
		for (String[] q : visible) {
			// A group row starts whenever the category changes; sorting by category keeps each
			// category in one run.
			if (!q[7].equals(category)) {
				category = q[7];
				rows.add(new GroupRow(category.isEmpty() ? "Miscellaneous" : category));
			}
			rows.add(q);
			// Values are held by name, so properties that share a name share one value.
			values.put(q[0], q[3]);
		}
	}

	@Override
	public Object rowAt(int row) {
		return rows.get(row);
	}

	/** The jdbc:monday: URL of the values that differ from their defaults. */
	public String url() {
		StringBuilder url = new StringBuilder(MondayDriver.PREFIX);
		for (Object row : rows) {
			if (row instanceof String[]) {
				String[] q = (String[]) row;
				String value = values.get(q[0]);
				// Empty values and defaults are left out, and only later pairs get a leading
				// semicolon, e.g. the prefix then Timeout=30;Verbosity=3.
				if (!value.isEmpty() && !value.equals(q[3])) {
					url.append(url.length() > MondayDriver.PREFIX.length() ? ";" : "").append(q[0]).append('=').append(value);
				}
			}
		}
		return url.toString();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Property" : "Value";
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object r = rows.get(row);
		if (r instanceof GroupRow) {
			return column == 0 ? r.toString() : "";
		}
		String name = ((String[]) r)[0];
		return column == 0 ? name : values.get(name);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1 && rows.get(row) instanceof String[];
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Values are trimmed. Only property rows reach here, because isCellEditable allows column
		// 1 of those alone.
		values.put(((String[]) rows.get(row))[0], value.toString().trim());
		fireTableRowsUpdated(row, row);
	}
}
