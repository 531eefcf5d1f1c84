/*
 * Holds one schema element for the IndexKey contract: the two filters, name key, qualifier and
 * scope are fixed at construction, while the element name and table reference can be replaced
 * later. SQL type, size, flags and ordinal all start at 0 and are set one by one after creation.
 * Flags is a bit set in which NULLABLE and IGNORED are independent bits tested by mask, so a fresh
 * element is neither nullable nor ignored. The scale is not stored but recomputed from type and
 * size on each call.
 */
package WeltaTra;

/** An element of a table's schema: its filters, names, table, scope, SQL type, size, flags and ordinal. */
abstract class SchemaElement extends IndexKey {
    /** Flag: the element may hold NULL. */
    public static final int NULLABLE = 1;
    /** Flag: the element is left out of its table. */
    public static final int IGNORED = 2;

    private final FilterNode sourceFilter;
    private final FilterNode instanceFilter;
    private String elementName;
    private TableRef tableKey;
    private final String nameKey;
    private final String qualifier;
    private final Scope scope;
    private int sqlType;
    private int size;
    private int flags;
    private int ordinal;

    protected SchemaElement(FilterNode sourceFilter, FilterNode instanceFilter, String elementName, TableRef tableKey, String nameKey,
        String qualifier, Scope scope) {
        this.sourceFilter = sourceFilter;
        this.instanceFilter = instanceFilter;
        this.elementName = elementName;
        this.tableKey = tableKey;
        this.nameKey = nameKey;
        this.qualifier = qualifier;
        this.scope = scope;
    }

    @Override
    public FilterNode getSourceFilter() {
        return sourceFilter;
    }

    @Override
    public FilterNode getInstanceFilter() {
        return instanceFilter;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    @Override
    public TableRef getTableKey() {
        return tableKey;
    }

    public void setTableKey(TableRef tableKey) {
        this.tableKey = tableKey;
    }

    @Override
    public String getNameKey() {
        return nameKey;
    }

    @Override
    public String getQualifier() {
        return qualifier;
    }

    @Override
    public Scope getScope() {
        return scope;
    }

    @Override
    public int getSqlType() {
        return sqlType;
    }

    /**
     * Sets the value getSqlType returns; getScale reads it too, so a later change of type also
     * changes the scale.
     */
    public void setDataType(int sqlType) {
        this.sqlType = sqlType;
    }

    @Override
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** The scale the element's type has at its size. */
    public int getScale() {
        // Takes element 1 of the array NumericUtil.resolveType returns for the current sqlType and
        // size, so call it only after both are set.
        return NumericUtil.resolveType(null, sqlType, size, null, null, false)[1];
    }

    @Override
    public int getFlags() {
        return flags;
    }

    /**
     * Replaces the whole bit set rather than adding to it, so combine bits first: NULLABLE |
     * IGNORED is 3 and sets both.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isNullable() {
        // With flags 3, 3 & 1 is 1, so the element is nullable; with flags 2, 2 & 1 is 0, so it is
        // not.
        return (flags & NULLABLE) != 0;
    }

    @Override
    public boolean isIgnored() {
        return (flags & IGNORED) != 0;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }
}
