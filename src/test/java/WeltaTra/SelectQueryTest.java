/*
 * Tests SqlParser's query model and the evaluation of SELECT over rows from a TableReader, then
 * the same engine through the JDBC driver. run parses a statement and executes it with an
 * EvalContext made of an empty TreeMap, the statement's parameters and the reader, then copies
 * every row into lists. The second test's reader records each table it is asked for and serves
 * four fixed Boards rows, so WHERE, ORDER BY, LIMIT, SUM and scalar functions can be checked
 * without a server.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

class SelectQueryTest {
    static List<List<Object>> run(String sql, TableReader tables) throws Exception {
        SqlNode node = SqlParser.parse(sql);
        // Parameters come from the parsed node's context, so a statement's ? markers are carried
        // into evaluation.
        Rows rows = node.execute(new EvalContext(new TreeMap<>(), node.getContext().getParameters(), tables));
        List<List<Object>> result = new ArrayList<>();
        while (rows.next()) {
            List<Object> row = new ArrayList<>();
            // getValue is indexed from 0, unlike JDBC's getString.
            for (int i = 0; i < rows.getColumns().length; i++) {
                row.add(rows.getValue(i));
            }
            result.add(row);
        }
        return result;
    }

    @Test
    void parsesSelectAndCommandsIntoTheQueryModel() throws Exception {
        SelectQuery select = (SelectQuery) SqlParser.parse("SELECT b.Name, g.Title FROM Information.Boards b LEFT JOIN Information.Groups AS g"
            + " ON g.BoardId = b.Id WHERE NOT b.Id IN (1, 2) AND (b.Name LIKE 'a%' OR g.Title IS NOT NULL OR b.Id IN (SELECT Id FROM Information.Boards))"
            + " ORDER BY b.Name DESC, 2 LIMIT 5");
        assertEquals("Information", select.getTable().getSchema());
        assertEquals("b", select.getTable().getAlias());
        assertEquals("b", ((ColumnRef) select.getColumns().get(0)).getTableRef().getName());
        TableJoin join = select.getJoins().get(0);
        assertEquals(JoinType.LEFT, join.getType());
        assertEquals("g", join.getTable().getAlias());
        CompoundFilter where = (CompoundFilter) select.getWhere();
        assertEquals(BooleanOperator.And, where.getOperator());
        // NOT binds tighter than AND, so the left side of the AND is a NOT wrapping the IN with
        // its two listed values.
        ComparisonFilter in = (ComparisonFilter) ((NotFilter) where.getLeft()).getOperand();
        assertEquals(FilterOperator.IN, in.getOperator());
        assertEquals(2, ((ValueListFilter) in.getRight()).getValues().length);
        CompoundFilter or = (CompoundFilter) where.getRight();
        assertEquals(BooleanOperator.Or, or.getOperator());
        assertInstanceOf(ListFilter.class, or.getRight());
        // The ORs nest to the left, as (LIKE OR IS NOT NULL) OR IN-subquery, so the subquery is
        // the right operand and the LIKE sits two levels down on the left.
        assertEquals(FilterOperator.LIKE, ((ComparisonFilter) ((CompoundFilter) or.getLeft()).getLeft()).getOperator());
        OrderByItem first = select.getOrderBy().get(0);
        assertEquals(SortDirection.Desc, first.getDirection());
        // The sort item keeps the column name without its b. qualifier.
        assertEquals("Name", first.getColumnName());
        // ORDER BY 2 without a direction defaults to ascending.
        assertEquals(SortDirection.Asc, select.getOrderBy().get(1).getDirection());
        assertEquals(5, select.getLimit());

        CommandQuery insert = (CommandQuery) SqlParser.parse("INSERT INTO Information.Groups (BoardId, Title) VALUES ('101', ?)");
        assertEquals(CommandType.INSERT, insert.getCommand());
        assertEquals("Groups", insert.getTable().getName());
        assertEquals("Title", insert.getColumns().get(1).getName());
        assertInstanceOf(ParameterRef.class, insert.getColumns().get(1).getValue());
        // The single ? marker is the statement's one parameter.
        assertEquals(1, insert.getContext().getParameters().size());
        CommandQuery update = (CommandQuery) SqlParser.parse("UPDATE Boards SET Name = 'x', State = 'active' WHERE Id = '1'");
        assertEquals(2, update.getColumns().size());
        assertInstanceOf(ComparisonFilter.class, update.getWhere());
        // DELETE without WHERE leaves the filter null.
        assertNull(((CommandQuery) SqlParser.parse("DELETE FROM Boards")).getWhere());
        CommandQuery exec = (CommandQuery) SqlParser.parse("EXEC DownloadAsset AssetId = '701', LocalPath = '/tmp/a'");
        assertEquals(CommandType.EXECUTE, exec.getCommand());
        // EXEC name = value pairs are held as columns, in order.
        assertEquals("LocalPath", exec.getColumns().get(1).getName());
    }

    @Test
    void whereOrderByLimitAndSumRunOverTheRowsOfATableSource() throws Exception {
        Column[] columns = { new Column("Id", 0, ResultValue.of(null, Types.INTEGER, null, null)),
            new Column("Name", 1, ResultValue.of(null, Types.VARCHAR, null, null)) };
        List<TableRef> read = new ArrayList<>();
        TableReader tables = (table, query, context) -> {
            read.add(table);
            // Any table but Boards, in any letter case, returns null, which the query reports as
            // not found.
            if (!table.getName().equalsIgnoreCase("Boards")) {
                return null;
            }
            MemoryRows rows = new MemoryRows(columns);
            rows.add(new Object[] { 1, "Projects" });
            rows.add(new Object[] { 2, "Campaigns" });
            rows.add(new Object[] { 3, null });
            rows.add(new Object[] { 4, "Old Plans" });
            return rows;
        };
        // Projects and Old Plans contain a 'P', and Campaigns, Id 2, also meets the subquery
        // branch; Id 3 has a null name and fails both. CHARINDEX counts from 0 and gives -1 when
        // the character is absent: 'a' is at 6 in "Old Plans" and at 1 in "Campaigns". Rows sort
        // by Name descending.
        assertEquals(List.of(List.of("Projects", -1), List.of("Old Plans", 6), List.of("Campaigns", 1)),
            run("SELECT Name, CHARINDEX('a', Name) c FROM Information.Boards WHERE Name LIKE '%P%' OR Id IN (SELECT 2) ORDER BY Name DESC", tables));
        // NOT Id < 3 keeps 3 and 4; the CASE turns Id 3's null name into '', which sorts after
        // "Old Plans" when ordering by the alias n descending.
        assertEquals(List.of(List.of(4, "Old Plans"), List.of(3, "")), run("SELECT Id, CASE WHEN Name IS NULL THEN '' ELSE Name END n"
            + " FROM Boards WHERE NOT Id < 3 ORDER BY n DESC LIMIT 2", tables));
        // Id 3 has a null name and 'campaigns' matches Campaigns regardless of case, so the sum is
        // 3 + 2 = 5, returned as a Long.
        assertEquals(List.of(List.of(5L)), run("SELECT SUM(Id) FROM Boards WHERE Name IS NULL OR Name = 'campaigns'", tables));
        // NOT IN over a list holding NULL is never true, so only Id = 1 passes, through the OR.
        assertEquals(List.of(List.of(1, "Projects")), run("SELECT * FROM Boards WHERE Id NOT IN (2, 3, NULL) OR Id = 1", tables));
        // The reader's null for Nope surfaces as a DbException.
        assertEquals("Unable to find the table 'Information.Nope'.", assertThrows(DbException.class,
            () -> run("SELECT * FROM Information.Nope", tables)).getMessage());
        // The first table asked for is Boards, the one the first query names.
        assertEquals("Boards", read.get(0).getName());
    }

    @Test
    void conditionsWithoutATableAndStatementsNotRunYetThroughTheDriver() throws SQLException {
        try (Connection connection = DriverManager.getConnection(MondayDriverTest.URL)) {
            // 'a_C' matches 'Abc' ignoring case, with _ standing for one character; NULL = 1 AND 1
            // = 2 is false because one side is false, so its NOT is true.
            ResultSet rows = MondayDriverTest.row(connection, "SELECT 'x' AS a WHERE 'Abc' LIKE 'a_C' AND NOT (NULL = 1 AND 1 = 2) AND 2 IN (SELECT 2)");
            assertEquals("x", rows.getString("a"));
            // NULL = 1 OR 1 = 2 is unknown, which filters the row out.
            assertEquals(false, connection.createStatement().executeQuery("SELECT 1 WHERE NULL = 1 OR 1 = 2").next());
            // LIMIT 0 returns no rows.
            assertEquals(false, connection.createStatement().executeQuery("SELECT 1 LIMIT 0").next());
            SQLException table = assertThrows(SQLException.class, () -> connection.createStatement().executeQuery("SELECT Id FROM Information.Nope"));
            assertEquals("Unable to find the table 'Information.Nope'.", table.getMessage());
            // An unknown procedure fails with its own message.
            assertEquals("The procedure [Nope] does not exist.", assertThrows(SQLException.class, () -> connection.createStatement().execute("EXEC Nope")).getMessage());
            // NOT placed before = is a syntax error.
            assertThrows(SQLException.class, () -> connection.createStatement().execute("SELECT 1 WHERE 1 NOT = 1"));
        }
    }
}
