package WeltaTra;

/** The statements that run a command rather than read rows. */
enum CommandType {
    INSERT, UPDATE, DELETE, EXECUTE, UPSERT
}
