/*
 * Checks SELECT results from board tables, a subitems board and the Users table through the JDBC
 * driver, against stubs.MondayApiStandIn, which @BeforeAll starts once. Every query goes through
 * rows. It keeps one connection per property suffix in the shared static map, so tests that use
 * the same properties share that connection's cache, and @AfterAll closes them all. Expected rows
 * are column values joined by '|' by MondayQueryTranslatorTest.rows. The expected strings show a
 * null value as the text null and an empty value as nothing between two bars.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SELECT on board tables (items, pushed query_params) and Users' custom fields, against the Monday API stand-in. */
class BoardItemsTest {
    /**
     * Prefix for the filter tests: each one appends only a WHERE condition and compares the Ids
     * that come back.
     */
    static final String PROJECTS = "SELECT Id FROM [Main workspace].Projects WHERE ";

    /**
     * Keyed by the property suffix appended to the URL, with the empty string for the default
     * connection; it is static, so it is shared by all tests of the class.
     */
    static final Map<String, Connection> connections = new HashMap<>();

    @BeforeAll
    static void startStandIn() throws Exception {
        stubs.MondayApiStandIn.start();
    }

    @AfterAll
    static void closeConnections() throws SQLException {
        for (Connection connection : connections.values())
            connection.close();
    }

    // one connection per set of properties: the tables and columns it has read stay in its cache
    static List<String> rows(String properties, String sql) throws Exception {
        // The computeIfAbsent lambda cannot throw the checked SQLException, so it is wrapped in
        // IllegalStateException; when the function throws, no entry is stored, so a later call
        // tries to connect again.
        Connection connection = connections.computeIfAbsent(properties, p -> {
            try {
                // The properties string is appended straight after the token, so it must be empty
                // or start with ';'.
                return DriverManager.getConnection("jdbc:monday:APIToken=standin-api-token" + p);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        });
        return MondayQueryTranslatorTest.rows(connection, sql);
    }

    @Test
    void allItemsOfABoardWithTheirColumnValues() throws Exception {
        assertEquals(List.of("1111|Launch site|Planned|Working on it|alpha|10.0|2024-03-01 00:00:00.000|true|09:30",
                "1112|Write docs|Planned|Done|beta|25.5|2024-04-10 00:00:00.000|false|14:15", "1113|Fix bugs|Done|Stuck|gamma|3.0|2024-02-20 14:00:00.000|true|null",
                "1114|Plan Q3|Done|null||null|null|false|null"),
                rows("", "SELECT Id, Project, GroupTitle, Status, Code, Budget, [Due date], Approved, [Start time] FROM [Main workspace].Projects"));
        // a budget of 10 points a call reads one item on the first page, the rest by next_items_page from its cursor
        assertEquals(List.of("1111", "1112", "1113", "1114"), rows(";MaxPointsPerCall=10", "SELECT Id FROM [Main workspace].Projects"));
        // 38.5 is 10.0 + 25.5 + 3.0 from the first query; the null budget of 1114 adds nothing to
        // SUM.
        assertEquals(List.of("38.5"), rows("", "SELECT SUM(Budget) FROM [Main workspace].Projects"));
        // a formula column reads as its formula's text
        assertEquals(List.of("1301|Spring sale|5000.0|{budget} * 2", "1302|Newsletter|200.0|{budget} * 2"), rows(";UseDisplayTableNames=false", "SELECT Id, Campaign, Budget, Spend FROM Marketing.Board_103 LIMIT 2"));
    }

    @Test
    void conditionsOnColumnValuesArePushedAsQueryParamsRules() throws Exception {
        // Only 1112 matches, although 1113 and 1114 sit in the group titled Done: Status is the
        // status column, not the group.
        assertEquals(List.of("1112"), rows("", PROJECTS + "Status = 'Done'"));
        // The negation leaves out 1114 as well as 1112, because 1114's Status is null.
        assertEquals(List.of("1111", "1113"), rows("", PROJECTS + "NOT (Status = 'Done')"));
        // Only 1111's due date falls in this half-open range; 1113's date is earlier and 1112's is
        // later.
        assertEquals(List.of("1111"), rows("", PROJECTS + "[Due date] >= '2024-02-25' AND [Due date] < '2024-04-01'"));
        assertEquals(List.of("1113"), rows("", PROJECTS + "Code LIKE '%amm%'"));
        // 1113 (3.0) fails the test, and 1114 with its null budget is not returned either.
        assertEquals(List.of("1111", "1112"), rows("", PROJECTS + "Budget > 5"));
        assertEquals(List.of("1111", "1113"), rows("", PROJECTS + "Approved = true"));
        // 1113 matches by its Stuck status and 1111 by its code; the results come back in Id
        // order, not in the order of the OR terms.
        assertEquals(List.of("1111", "1113"), rows("", PROJECTS + "Status = 'Stuck' OR Code = 'alpha'"));
    }

    @Test
    void orderByAColumnDescending() throws Exception {
        // Descending order puts the null budget last.
        assertEquals(List.of("1112|25.5", "1111|10.0", "1113|3.0", "1114|null"), rows("", "SELECT Id, Budget FROM [Main workspace].Projects ORDER BY Budget DESC"));
        // Priority was not read by the earlier queries; the same ordering holds, with the null
        // value last.
        assertEquals(List.of("1113|5", "1111|4", "1112|2", "1114|null"), rows("", "SELECT Id, Priority FROM [Main workspace].Projects ORDER BY Priority DESC"));
    }

    @Test
    void subitemsBoardGivesTheParentOfEachItem() throws Exception {
        // ParentItemId ties each subitem to its item on Projects: 1201 and 1202 belong to 1111,
        // and 1203 belongs to 1113.
        assertEquals(List.of("1201|Design mockups|1111|Done|3.0", "1202|Review copy|1111|Working on it|1.5", "1203|Repro bug|1113|null|null"),
                rows("", "SELECT Id, Subitem, ParentItemId, Status, Hours FROM [Main workspace].ProjectsSubitems"));
    }

    @Test
    void usersWithTheirCustomFields() throws Exception {
        // Department and Start date are listed only when IncludeCustomFields=true, so this query
        // opens its own connection under that suffix.
        assertEquals(List.of("1001|Engineering|null", "1002|Design|2023-02-01", "1003|null|null", "1004|null|null"),
                rows(";IncludeCustomFields=true", "SELECT Id, Department, [Start date] FROM Information.Users"));
    }
}
