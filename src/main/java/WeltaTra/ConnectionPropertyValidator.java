package WeltaTra;

import java.sql.ClientInfoStatus;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Hashtable;

public class ConnectionPropertyValidator {
    protected ConnectionPropertyValidator() {
    }

    /** Throws a SQLClientInfoException if the specified property is not valid. */
    protected void checkProperty(HashSet set, String prop) throws SQLException {
        // Throw an exception if the property is not known.
        if (!set.contains(prop)) {
            String message = Messages.format(MessageSource.DEFAULT, "'{0}' is not a valid connection property.", new String[] { prop });
            
            // Create the hash table of invalid property names.
            Hashtable ht = new Hashtable();
            ht.put(prop, ClientInfoStatus.REASON_UNKNOWN_PROPERTY);
            
            throw new SQLClientInfoException(message, "08001", ht);
        }
    }
}
