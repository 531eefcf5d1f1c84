/*
 * Registers itself with DriverManager when the class loads and turns jdbc:monday: URLs into
 * MondayConnection objects. settings merges three layers into one map that ignores case: the
 * property list's defaults, then the URL's Name=Value pairs, then the Properties passed in. The
 * same property records also feed getPropertyInfo and propertyNames. Each record is 19 consecutive
 * strings of PROPERTIES.getProperties(), read at fixed offsets.
 */
package WeltaTra;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/** The JDBC driver: URLs jdbc:monday:Name=Value;Name=Value;... naming the connection properties of the property list. */
public class MondayDriver implements Driver {
    static final String PREFIX = "jdbc:monday:";
    /** The source of the property names, defaults, descriptions and categories: 19 strings per property. */
    static final PropertyDefinitions PROPERTIES = ConnectionPropertyList.INSTANCE;

    static {
        try {
            DriverManager.registerDriver(new MondayDriver());
        } catch (SQLException e) {
            // If registration fails, loading the class fails with it, so the driver cannot be used
            // at all.
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        // Returning null for another driver's URL lets DriverManager move on to the next
        // registered driver, as the JDBC contract expects.
        return acceptsURL(url) ? new MondayConnection(url, settings(url, info)) : null;
    }

    @Override
    public boolean acceptsURL(String url) {
        // The prefix match ignores case, so JDBC:Monday:Verbosity=2 is accepted.
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    /** The visible properties with their current values, descriptions, whether required, and choices. */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // A URL this driver does not accept is treated as the bare prefix, so only the defaults
        // and info supply values.
        TreeMap<String, String> settings = settings(acceptsURL(url) ? url : PREFIX, info);
        String[] p = PROPERTIES.getProperties();
        List<DriverPropertyInfo> result = new ArrayList<>();
        for (int i = 0; i < p.length; i += 19) {
            // Within a record, offset 8 decides visibility, 0 is the name, 5 the description, 6
            // whether it is required, and 4 a comma list of choices, where an empty string means
            // none.
            if (Boolean.parseBoolean(p[i + 8])) {
                DriverPropertyInfo property = new DriverPropertyInfo(p[i], settings.get(p[i]));
                property.description = p[i + 5];
                property.required = Boolean.parseBoolean(p[i + 6]);
                property.choices = p[i + 4].isEmpty() ? null : p[i + 4].split(",");
                result.add(property);
            }
        }
        return result.toArray(new DriverPropertyInfo[0]);
    }

    /** The connection settings: each property's default, replaced by the URL's values and then by info's. */
    static TreeMap<String, String> settings(String url, Properties info) {
        // Because keys ignore case, a URL's verbosity=2 replaces the Verbosity default instead of
        // adding a second entry.
        TreeMap<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String[] p = PROPERTIES.getProperties();
        for (int i = 0; i < p.length; i += 19) {
            settings.put(p[i], p[i + 3]);
        }
        // Each pair is split at its first '=', so "A=b=c" sets A to "b=c"; empty pieces and pieces
        // with no name, such as "=x", are skipped, and names and values are trimmed.
        for (String pair : url.substring(PREFIX.length()).split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                settings.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        if (info != null) {
            for (String name : info.stringPropertyNames()) {
                settings.put(name, info.getProperty(name));
            }
        }
        return settings;
    }

    /**
     * Names are kept as the list spells them; the HashSet compares them with case.
     */
    static HashSet<String> propertyNames() {
        HashSet<String> names = new HashSet<>();
        String[] p = PROPERTIES.getProperties();
        for (int i = 0; i < p.length; i += 19) {
            names.add(p[i]);
        }
        return names;
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw ConnectionUtils.notSupported();
    }
}
