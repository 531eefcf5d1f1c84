package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class JoinQueryTest {
    /** Information.Boards, Groups and Users as a table source; each read's query is kept. */
    static class Tables implements TableReader {
        /**
         * Every read's query is kept in order, so tests can check what was pushed down and how
         * many reads ran. Unknown tables return null.
         */
        final List<SelectQuery> reads = new ArrayList<>();

        static Column[] columns(String... names) {
            Column[] columns = new Column[names.length];
            for (int i = 0; i < names.length; i++) {
                // JoinDate is typed DATE so that date comparison rules apply to it.
                int type = names[i].equals("JoinDate") ? Types.DATE : Types.VARCHAR;
                columns[i] = new Column(names[i], i, ResultValue.of(null, type, null, null));
            }
            return columns;
        }

        @Override
        public Rows read(TableRef table, SelectQuery query, EvalContext context) {
            reads.add(query);
            MemoryRows rows;
            switch (table.getName()) {
                case "Boards":
                    rows = new MemoryRows(columns("Id", "Name"));
                    rows.add(new Object[] { "1", "Projects" });
                    rows.add(new Object[] { "2", "Campaigns" });
                    // Board 3 has no groups: it drops out of an inner join and gets a null title
                    // in a left join.
                    rows.add(new Object[] { "3", "Empty board" });
                    return rows;
                case "Groups":
                    rows = new MemoryRows(columns("Id", "BoardId", "Title"));
                    rows.add(new Object[] { "g1", "1", "Todo" });
                    rows.add(new Object[] { "g2", "1", "Done" });
                    rows.add(new Object[] { "g3", "2", "Ideas" });
                    // g4 points at board 9, which does not exist, so no join ever returns it.
                    rows.add(new Object[] { "g4", "9", "Orphan" });
                    return rows;
                case "Users":
                    rows = new MemoryRows(columns("Name", "JoinDate"));
                    rows.add(new Object[] { "Ann", new DateTime(2023, 3, 1, 17, 30, 0, 0) });
                    rows.add(new Object[] { "Bob", new DateTime(2023, 3, 2) });
                    return rows;
                default:
                    return null;
            }
        }
    }

    static List<List<Object>> rows(Object... values) {
        List<List<Object>> rows = new ArrayList<>();
        for (int i = 0; i < values.length; i += 2) {
            rows.add(Arrays.asList(values[i], values[i + 1]));
        }
        return rows;
    }

    @Test
    void innerAndLeftJoinLookUpTheDetailRowsByTheMasterKeys() throws Exception {
        Tables tables = new Tables();
        String sql = "SELECT b.Name, g.Title FROM Information.Boards b JOIN Information.Groups g ON g.BoardId = b.Id";
        assertEquals(rows("Projects", "Todo", "Projects", "Done", "Campaigns", "Ideas"), SelectQueryTest.run(sql, tables));
        // The second read is Groups, with an IN filter on BoardId holding every master key in
        // order.
        ComparisonFilter in = (ComparisonFilter) tables.reads.get(1).getWhere();
        assertEquals("BoardId", in.getLeft().getName());
        assertEquals(List.of("1", "2", "3"), in.getRight().evaluate(null));
        assertEquals(rows("Projects", "Todo", "Projects", "Done", "Campaigns", "Ideas", "Empty board", null),
            SelectQueryTest.run(sql.replace("JOIN", "LEFT JOIN"), tables));
    }

    @Test
    void aLookupTakesTheKeysOfAHundredRowsLeavingNullsOutAndTheRestOfOnIsCheckedOnTheJoinedRows() throws Exception {
        List<List<?>> lookups = new ArrayList<>();
        TableReader tables = (table, query, context) -> {
            MemoryRows rows = new MemoryRows(Tables.columns("Id", "Title"));
            if (table.getName().equals("Boards")) {
                for (int i = 0; i < 150; i++) {
                    // The first board has a null Id. There are 150 rows, so the lookups come in
                    // two batches.
                    rows.add(new Object[] { i == 0 ? null : String.valueOf(i), "b" + i });
                }
            } else {
                lookups.add((List<?>) ((ComparisonFilter) query.getWhere()).getRight().evaluate(null));
                rows.add(new Object[] { "7", "x" });
                rows.add(new Object[] { "7", "y" });
                rows.add(new Object[] { "140", "x" });
            }
            return rows;
        };
        // The detail rows come back unfiltered. g.Title <> 'x' is checked on the joined rows, so
        // board 7 keeps only y and board 140 gets null.
        assertEquals(rows("b7", "y", "b140", null), SelectQueryTest.run("SELECT b.Title, g.Title FROM Boards b LEFT JOIN Groups g"
            + " ON g.Id = b.Id AND g.Title <> 'x' WHERE b.Id IN ('7', '140')", tables));
        // Keys are taken 100 master rows at a time and the null key is left out: 99 keys for rows
        // 1 to 99, then 50 for rows 100 to 149.
        assertEquals(List.of(99, 50), List.of(lookups.get(0).size(), lookups.get(1).size()));
        assertEquals("1", lookups.get(0).get(0));
    }

    @Test
    void keysWithoutAnEqualityCannotBeJoined() {
        Tables tables = new Tables();
        // The ON clause is rejected after the master read, so Groups is never read.
        assertEquals("Master keys cannot be joined by merge join", assertThrows(Exception.class, () -> SelectQueryTest.run(
            "SELECT b.Name FROM Information.Boards b JOIN Information.Groups g ON g.BoardId > b.Id", tables)).getMessage());
        assertEquals(1, tables.reads.size());
    }

    @Test
    void dateComparisonsTakeTheWholeDay() throws Exception {
        Tables tables = new Tables();
        // <= '2023-03-01' is pushed as < '2023-03-02', so Ann, who joined at 17:30 that day, is
        // included.
        assertEquals(List.of(List.of("Ann")), SelectQueryTest.run("SELECT Name FROM Information.Users WHERE JoinDate <= '2023-03-01'", tables));
        ComparisonFilter pushed = (ComparisonFilter) tables.reads.get(0).getWhere();
        assertEquals(FilterOperator.SMALLER, pushed.getOperator());
        assertEquals("2023-03-02", pushed.getRight().evaluate(null));
        // > '2023-03-01' likewise skips the whole of that day, so Ann is left out.
        assertEquals(List.of(List.of("Bob")), SelectQueryTest.run("SELECT Name FROM Information.Users WHERE JoinDate > '2023-03-01'", tables));
    }

    @Test
    void inSubqueryRunsOnce() throws Exception {
        Tables tables = new Tables();
        assertEquals(List.of(List.of("Projects")), SelectQueryTest.run(
            "SELECT Name FROM Information.Boards WHERE Id IN (SELECT BoardId FROM Information.Groups WHERE Title = 'Done')", tables));
        // Two reads in total: the subquery runs once, not once per board.
        assertEquals(2, tables.reads.size());
    }
}
