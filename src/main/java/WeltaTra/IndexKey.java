package WeltaTra;

/** What a schema element is built from: its filters, names, table, scope, type, size and flags. */
interface IndexKey {
    FilterNode getSourceFilter();

    FilterNode getInstanceFilter();

    String getElementName();

    TableKey getTableKey();

    String getNameKey();

    String getQualifier();

    Scope getScope();

    int getSqlType();

    int getSize();

    int getFlags();

    boolean isIgnored();

    int getOrdinal();
}
