package WeltaTra;

import java.util.Hashtable;
import java.util.Locale;

/** What a query runs with: the query (plan), and the definitions of the tables of its schema. */
public class ExecutionContext {
    private final SelectQuery plan;

    ExecutionContext(SelectQuery plan) {
        this.plan = plan;
    }

    /** The command the context runs: none, it runs a query. */
    public CommandType getCommand() {
        return null;
    }

    public SelectQuery getPlan() {
        return plan;
    }

    /** The tables the driver's schema files define in the schema of the statement's table (any schema when it names none), by lower-case name. */
    public Hashtable<String, Hook> getTables(SelectQuery query) throws Exception {
        // No table, or a table without a schema, lists the tables of every schema.
        String schemaName = query.getTable() == null ? null : query.getTable().getSchema();
        SchemaProvider provider = new SchemaProvider(null, null);
        Hashtable<String, Hook> tables = new Hashtable<>();
        for (Record file : provider.listTables()) {
            String fileName = file.get("rsb:filename");
            // Files are named schema_table.rsd and split at the first underscore, e.g.
            // AuditLog_Activity_Logs.rsd gives schema AuditLog and table Activity_Logs. A name
            // without an underscore is skipped.
            int separator = fileName.indexOf('_');
            String tableSchema = separator < 0 ? null : fileName.substring(0, separator);
            if (tableSchema != null && (schemaName == null || tableSchema.equalsIgnoreCase(schemaName))) {
                String table = fileName.substring(separator + 1, fileName.length() - ".rsd".length());
                // Keys are lower-cased in the root locale so lookups ignore case. When two schemas
                // define one table name, the file listed last wins.
                tables.put(table.toLowerCase(Locale.ROOT), new Hook(provider, TableRef.of(null, tableSchema, table), fileName));
            }
        }
        return tables;
    }
}
