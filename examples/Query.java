/*
 * A command-line JDBC client: args[0] is the connection URL and args[1] the SQL text. Output is
 * tab-separated, with a header line of column labels followed by one line per row.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/** Runs one statement through the Monday JDBC driver and prints its column names and rows, or its update count. */
public class Query {
    public static void main(String[] args) throws Exception {
        // Try-with-resources closes the statement and then the connection, even when execution
        // throws; closing the statement also closes its result set.
        try (Connection connection = DriverManager.getConnection(args[0]); Statement statement = connection.createStatement()) {
            // execute returns false when the first result is an update count rather than a result
            // set, so only the count is printed.
            if (!statement.execute(args[1])) {
                System.out.println("Updated rows: " + statement.getUpdateCount());
                return;
            }
            ResultSet rows = statement.getResultSet();
            ResultSetMetaData columns = rows.getMetaData();
            StringBuilder line = new StringBuilder();
            for (int i = 1; i <= columns.getColumnCount(); i++) {
                // JDBC columns are numbered from 1, and a tab goes before every label except the
                // first.
                line.append(i > 1 ? "\t" : "").append(columns.getColumnLabel(i));
            }
            System.out.println(line);
            while (rows.next()) {
                // The builder is reused, so clearing it drops the previous row's text.
                line.setLength(0);
                for (int i = 1; i <= columns.getColumnCount(); i++) {
                    // getString returns null for SQL NULL, which StringBuilder appends as the text
                    // "null".
                    line.append(i > 1 ? "\t" : "").append(rows.getString(i));
                }
                System.out.println(line);
            }
        }
    }
}
