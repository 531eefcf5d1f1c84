/*
 * Opens a Swing window for building a connection URL from the driver's property table and testing
 * it. The GroupRows model feeds the read-only URL field, which is refreshed on every table change.
 * It also feeds the Test Connection button, which reads the URL on the event thread, then connects
 * and reads the catalog on a SwingWorker thread. The worker's done() shows the resulting tree or
 * the error message and re-enables the button.
 */
package WeltaTra;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The connection designer (the jar's Main-Class): the driver's connection properties grouped by category,
 * the URL they make, a button that tests the connection and the catalog tree it then reads.
 */
public class DesignerWindow {
    static final String SUCCESS = "The connection test succeeded.";

    public static void main(String[] args) {
        // Builds the window on the event dispatch thread, where Swing components must be created.
        SwingUtilities.invokeLater(DesignerWindow::open);
    }

    static void open() {
        GroupRows properties = new GroupRows(MondayDriver.PROPERTIES);
        JTable table = new JTable(properties);
        table.setDefaultRenderer(Object.class, new ShadedCellRenderer(properties));

        JTextField url = new JTextField(properties.url());
        url.setEditable(false);
        // Keeps the URL field in step with every edit of the property table.
        properties.addTableModelListener(e -> url.setText(properties.url()));
        JButton copy = new JButton("Copy");
        // Copies the field's current text to the system clipboard; the null owner means no one is
        // told when the clipboard changes later.
        copy.addActionListener(e -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(url.getText()), null));

        DefaultTreeModel catalog = new DefaultTreeModel(new DefaultMutableTreeNode());
        JTree tree = new JTree(catalog);
        tree.setCellRenderer(new CatalogTreeCellRenderer());

        JLabel status = new JLabel(" ");
        JButton test = new JButton("Test Connection");
        test.addActionListener(e -> {
            // Commits a cell that is still being edited so its value reaches the model first;
            // otherwise the test would use the value from before the edit.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            // Stays disabled until done() runs, so a second test cannot start while one is
            // running.
            test.setEnabled(false);
            // Read on the event thread so the background thread never touches the Swing table
            // model.
            String connectionUrl = properties.url();
            new SwingWorker<DefaultMutableTreeNode, Void>() {
                @Override
                protected DefaultMutableTreeNode doInBackground() throws SQLException {
                    // The connection is closed once the tree is built; the tree keeps only names
                    // and types, not live metadata.
                    try (Connection connection = testConnection(connectionUrl)) {
                        return catalog(connection);
                    }
                }

                @Override
                protected void done() {
                    // done() runs on the event thread, and the button is re-enabled whether the
                    // test succeeded or failed.
                    test.setEnabled(true);
                    try {
                        // get() rethrows a failure of doInBackground wrapped in an
                        // ExecutionException.
                        catalog.setRoot(get());
                        // getRowCount grows as rows expand, so the loop also reaches rows that
                        // each expansion reveals and opens the whole tree.
                        for (int row = 0; row < tree.getRowCount(); row++) {
                            tree.expandRow(row);
                        }
                        status.setText(SUCCESS);
                    } catch (Exception ex) {
                        catalog.setRoot(new DefaultMutableTreeNode());
                        // On failure the tree is cleared, and the message shown is that of the
                        // underlying SQLException rather than its ExecutionException wrapper.
                        status.setText((ex instanceof ExecutionException ? ex.getCause() : ex).getMessage());
                    }
                }
            }.execute();
        });

        JPanel bottom = new JPanel(new BorderLayout(4, 4));
        bottom.add(url, BorderLayout.CENTER);
        bottom.add(copy, BorderLayout.EAST);
        JPanel action = new JPanel(new BorderLayout(8, 4));
        action.add(test, BorderLayout.WEST);
        action.add(status, BorderLayout.CENTER);
        bottom.add(action, BorderLayout.SOUTH);
        JPanel left = new JPanel(new BorderLayout(4, 4));
        left.add(new JScrollPane(table), BorderLayout.CENTER);
        left.add(bottom, BorderLayout.SOUTH);
        JFrame frame = new JFrame("Monday JDBC Driver - Connection Designer");
        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, new JScrollPane(tree)), BorderLayout.CENTER);
        // Closing the window ends the JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(900, 600);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /** The Test Connection action: opens the URL with ConnectOnOpen=true, which runs the driver's connection test. */
    static Connection testConnection(String url) throws SQLException {
        Properties info = new Properties();
        info.setProperty("ConnectOnOpen", "true");
        return DriverManager.getConnection(url, info);
    }

    /** The connection's catalog with its schemas and their tables and views, as the driver's metadata lists them. */
    static DefaultMutableTreeNode catalog(Connection connection) throws SQLException {
        DatabaseMetaData meta = connection.getMetaData();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new Catalog(connection.getCatalog()));
        try (ResultSet schemas = meta.getSchemas()) {
            while (schemas.next()) {
                String schemaName = schemas.getString("TABLE_SCHEM");
                DefaultMutableTreeNode schema = new DefaultMutableTreeNode(new Schema(schemaName));
                root.add(schema);
                // Null type and name patterns ask for every table of any type in this schema of
                // the connection's catalog.
                try (ResultSet tables = meta.getTables(connection.getCatalog(), schemaName, null, null)) {
                    while (tables.next()) {
                        String name = tables.getString("TABLE_NAME");
                        String type = tables.getString("TABLE_TYPE");
                        // Only VIEW, in any case, gets a ViewItem; every other type, null
                        // included, becomes a TableItem keeping its type, and false makes each
                        // node a leaf that takes no children.
                        schema.add(new DefaultMutableTreeNode("VIEW".equalsIgnoreCase(type) ? new ViewItem(name) : new TableItem(name, type), false));
                    }
                }
            }
        }
        return root;
    }
}
