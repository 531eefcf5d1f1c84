package WeltaTra;

import java.sql.SQLFeatureNotSupportedException;

/**
 * INSERT INTO t (c, ...) VALUES (v, ...), UPDATE t SET c = v, ... [WHERE ...], DELETE FROM t [WHERE ...] and
 * EXEC procedure p = v, ...: the command, its table (or procedure), its name = value pairs and its condition.
 */
class CommandQuery extends SqlNode {
    private final CommandType command;
    private TableRef table;
    private ArgumentList<ColumnRef> columns = new ArgumentList<>();
    private FilterNode where;

    CommandQuery(SqlNode parent, CommandType command) {
        super(parent);
        this.command = command;
    }

    public CommandType getCommand() {
        return command;
    }

    public TableRef getTable() {
        return table;
    }

    public void setTable(TableRef table) {
        this.table = table;
    }

    public ArgumentList<ColumnRef> getColumns() {
        return columns;
    }

    public FilterNode getWhere() {
        return where;
    }

    public void setWhere(FilterNode where) {
        this.where = where;
    }

    @Override
    public Rows execute(EvalContext context) throws Exception {
        throw new SQLFeatureNotSupportedException(command + " statements are not supported yet.");
    }
}
