package WeltaTra;

import java.sql.SQLException;

/**
 * An interface for factory of the SQLException exception.
 */
public interface SqlExceptionFactory {
    /**
     * Makes the SQLException.
     * 
     * @param ex database exception.
     * 
     * @return new instance of the SQLException.
     */
    public SQLException createException(DbException ex);
}
