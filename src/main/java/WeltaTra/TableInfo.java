/*
 * Holds a table's metadata under several interfaces at once and is made only through the nested
 * Builder. The builder collects string properties and copies its values into the table's final
 * fields on build, with the properties map copied too, so later builder calls do not reach tables
 * already built. On the built table, property lookups ignore case, and getOption and getBoardId
 * both go through them.
 */
package WeltaTra;

import java.util.Hashtable;

/** What the driver knows of a table: catalog, schema, name, description, type, and its properties ("other:BoardId"). */
class TableInfo implements Options, ColumnInfo, SchemaEntry, ObjectInfo {
    private final String catalog;
    private final String schema;
    private final String tableName;
    private final String description;
    private final String tableType;
    /**
     * Copied from the builder's map at build time; getProperties hands out this map itself, not a
     * copy.
     */
    private final Hashtable<String, Object> properties;

    private TableInfo(Builder builder) {
        catalog = builder.catalog;
        schema = builder.schema;
        tableName = builder.tableName;
        description = builder.description;
        tableType = builder.tableType;
        properties = new Hashtable<String, Object>(builder.properties);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getDescription() {
        return description;
    }

    public String getTableType() {
        return tableType;
    }

    /**
     * A second accessor for the same field as getTableType.
     */
    public String getType() {
        return tableType;
    }

    @Override
    public String getName() {
        return tableName;
    }

    /**
     * The schema serves as the group.
     */
    @Override
    public String getGroup() {
        return schema;
    }

    @Override
    public Hashtable<String, Object> getProperties() {
        return properties;
    }

    /** The property named name, without regard to case (the definitions write "other:possiblepaths" too). */
    @Override
    public String getProperty(String name) {
        // Scans every key because the Hashtable's own lookup is case-sensitive; with keys that
        // differ only in case, the one met first in Hashtable order is returned.
        for (String key : properties.keySet()) {
            if (key.equalsIgnoreCase(name))
                return properties.get(key).toString();
        }
        return null;
    }

    /** The id of the table's board (other:BoardId); the table's name for a table of the API. */
    public String getBoardId() {
        return OperationUtil.ifEmpty(getProperty("other:BoardId"), tableName);
    }

    @Override
    public String getOption(String name) {
        return getProperty(name);
    }

    /** Builds a TableInfo; a clone starts another table with the same values. */
    static class Builder implements Cloneable {
        private String catalog;
        private String schema;
        private String tableName;
        private String description;
        private String tableType;
        /**
         * Holds only non-null values, because property removes the entry on null and Hashtable
         * would reject a null value anyway.
         */
        private Hashtable<String, String> properties = new Hashtable<String, String>();

        public Builder catalog(String catalog) {
            this.catalog = catalog;
            return this;
        }

        public Builder schema(String schema) {
            this.schema = schema;
            return this;
        }

        public Builder tableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public Builder name(String name) {
            return tableName(name);
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder tableType(String tableType) {
            this.tableType = tableType;
            return this;
        }

        /** A property; null removes it. */
        public Builder property(String name, String value) {
            // Hashtable forbids null values, so a null means removal rather than a stored null.
            if (value == null)
                properties.remove(name);
            else
                properties.put(name, value);
            return this;
        }

        /**
         * Exact-case lookup, unlike TableInfo.getProperty.
         */
        public String getProperty(String name) {
            return properties.get(name);
        }

        @Override
        public Object clone() {
            try {
                // super.clone copies fields shallowly, so the properties map is replaced with its
                // own copy and the clone and the original can then change apart.
                Builder copy = (Builder) super.clone();
                copy.properties = new Hashtable<String, String>(properties);
                return copy;
            } catch (CloneNotSupportedException e) {
                // Not reached, since Builder implements Cloneable; it is wrapped only to meet the
                // checked exception.
                throw new IllegalStateException(e);
            }
        }

        /**
         * The builder stays usable afterwards; each build takes a snapshot of its current values.
         */
        public TableInfo build() {
            return new TableInfo(this);
        }
    }
}
