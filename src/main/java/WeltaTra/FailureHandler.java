package WeltaTra;

/** What a failed lookup of a table raises. */
interface FailureHandler {
    Exception onFailure(TableRef table, Exception failure);
}
