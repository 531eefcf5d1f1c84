package WeltaTra;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Implementation of the DefaultTreeCellRenderer that determines icons to display.
 */
class CatalogTreeCellRenderer extends DefaultTreeCellRenderer {
    private ImageIcon catalogIcon;
    private ImageIcon schemaIcon;
    private ImageIcon tableIcon;
    private ImageIcon viewIcon;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (node.getUserObject() instanceof Catalog) {
                // load Catalog icon if needed
                if (catalogIcon == null)
                    catalogIcon = ResourceUtils.loadIcon("/resources/catalog.png");
                // set Catalog icon if it exists
                this.setIcon(catalogIcon);
            } else if (node.getUserObject() instanceof Schema) {
                // load Schema icon if needed
                if (schemaIcon == null)
                    schemaIcon = ResourceUtils.loadIcon("/resources/schema.png");
                // set Schema icon if it exists
                this.setIcon(schemaIcon);
            } else if (node.getUserObject() instanceof TableItem) {
                // load Table icon if needed
                if (tableIcon == null)
                    tableIcon = ResourceUtils.loadIcon("/resources/table.png");
                // load View icon if needed
                if (viewIcon == null)
                    viewIcon = ResourceUtils.loadIcon("/resources/view.png");
                // set Table/View icon if it exists
                if (((TableItem) node.getUserObject()).getType().equalsIgnoreCase("TABLE")) {
                    this.setIcon(tableIcon);
                } else {
                    this.setIcon(viewIcon);
                }
            } else if (node.getUserObject() instanceof ViewItem) {
                // load view icon if needed
                if (viewIcon == null)
                    viewIcon = ResourceUtils.loadIcon("/resources/view.png");
                // set view icon if it exists
                this.setIcon(viewIcon);
            }
        }

        return (this);
    }
}
