package WeltaTra;

import java.sql.Types;

/** The SQL types literals are tagged with (java.sql.Types values). */
class LiteralType {
    public static final int NULL = Types.NULL;
    public static final int STRING = Types.VARCHAR;
}
