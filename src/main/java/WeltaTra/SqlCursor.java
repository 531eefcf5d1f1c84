/*
 * Declares one operation that advances a SQL cursor and returns a boolean.
 */
package WeltaTra;

import java.sql.SQLException;

public interface SqlCursor {
   boolean advance() throws SQLException;
}
