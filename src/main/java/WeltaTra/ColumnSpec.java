package WeltaTra;

/** A column of a cache table: its name, caption and type name (INTEGER, VARCHAR, BIT, TEXT, TIMESTAMP). */
class ColumnSpec {
    public String name;
    public String caption;
    public String type;

    /** The java.sql.Types value of the type name. */
    int getSqlType() {
        switch (type.toUpperCase()) {
            case "INTEGER":
                return java.sql.Types.INTEGER;
            case "BIT":
                return java.sql.Types.BIT;
            case "TIMESTAMP":
                return java.sql.Types.TIMESTAMP;
            default:
                return java.sql.Types.VARCHAR;
        }
    }
}
