/*
 * Shades the cells of group rows in light gray and draws other rows in the table's own background.
 */
package WeltaTra;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ShadedCellRenderer extends DefaultTableCellRenderer {

	private RowModel model;

	public ShadedCellRenderer(RowModel model) {
		this.model = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	                                               boolean isSelected, boolean hasFocus, int row, int column) {
		// Group rows are drawn as unselected so the gray stays visible; the else branch resets the
		// background because the same renderer component is reused for every cell.
		if (model.rowAt(row) instanceof GroupRows.GroupRow) {
			setBackground(new Color(245, 245, 245));
			isSelected = false;
		} else {
			setBackground(table.getBackground());
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
