package WeltaTra;

/**
 * Where a statement's tables come from: the rows of a table (schema, name) that a query reads, or null when
 * the source has no such table. The query tells the source its columns, WHERE, ORDER BY and LIMIT; the
 * statement applies them to the rows again, so a source may take them into account or leave them.
 */
interface TableReader {
    Rows read(TableRef table, SelectQuery query, EvalContext context) throws Exception;
}
