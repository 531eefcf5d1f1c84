package WeltaTra;

/** A column reference with the name it is listed under. */
class AliasedColumnRef extends ColumnRef {
    AliasedColumnRef(String name, String alias) {
        super(name);
        setAlias(alias);
    }
}
