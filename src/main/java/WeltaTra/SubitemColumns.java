package WeltaTra;

/** The standard board columns that subitem boards lack: subitems sit under their parent item, not in a group. */
class SubitemColumns {
    static final String[] EXCLUDED = { "GroupId", "GroupTitle" };
}
