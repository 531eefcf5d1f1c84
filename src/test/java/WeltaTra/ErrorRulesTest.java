/*
 * Checks ErrorRules built by ServerSettings: where a JSON answer carries the message and code,
 * which errors may be retried, and the wait when the complexity budget is exhausted. check parses
 * an answer string with JsonReader and passes it to the rules, which return null when the answer
 * holds no error. The last part sends the same 300-board query twice with the low-budget token and
 * times the pair, so stubs.MondayApiStandIn must be started first.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** Monday's error rules: where messages and codes are read, and the retry on "Complexity budget exhausted". */
class ErrorRulesTest {
    /**
     * headers may be null, as in the budget test, or a table that the rules fill with values read
     * from extra paths.
     */
    static TranslationException check(ErrorRules rules, String answer, Hashtable<String, String[]> headers) {
        JsonReader json = new JsonReader();
        json.setInput(answer);
        json.parse();
        return rules.check(json, headers);
    }

    @Test
    void messagesAndCodesAreReadFromTheirPathsInOrder() throws Exception {
        ErrorRules rules = ServerSettings.createDefaultRetryPolicy();
        // Each case holds the answer, the expected message and the expected code; when both
        // status_code and code are present, status_code is the code, and message is used ahead of
        // error_msg.
        String[][] cases = {
            { "{\"errors\":[{\"message\":\"Not Authenticated\",\"extensions\":{\"code\":\"UNAUTHENTICATED\",\"status_code\":401}}]}", "Not Authenticated", "401" },
            { "{\"errors\":[{\"message\":\"m\",\"extensions\":{\"code\":\"InvalidBoardIdException\",\"error_data\":{\"error_msg\":\"x\"}}}]}", "m", "InvalidBoardIdException" },
            { "{\"errors\":[{\"extensions\":{\"error_data\":{\"error_msg\":\"Bad column\",\"error_type\":\"ColumnError\"}}}]}", "Bad column", "ColumnError" },
            { "{\"error_message\":\"Not Found\",\"status_code\":404}", "Not Found", "404" },
            { "{\"error_description\":\"Expired\",\"error\":\"invalid_grant\"}", "Expired", "invalid_grant" } };
        for (String[] c : cases) {
            TranslationException e = check(rules, c[0], new Hashtable<>());
            assertEquals(c[1], e.getMessage());
            assertEquals(c[2], e.getCode());
            // None of these errors is retryable.
            assertFalse(ExceptionFactory.isRetryable(e));
        }
        // An answer with only data gives null, meaning no error.
        assertNull(check(rules, "{\"data\":{\"account\":{\"id\":\"1\"}}}", new Hashtable<>()));

        ArrayList<String> messages = new ArrayList<>();
        messages.add("/json/data/*/error");
        Hashtable<String, String[]> extra = new Hashtable<>();
        extra.put("Path", new String[] { "/json/errors/path" });
        Hashtable<String, String[]> headers = new Hashtable<>();
        // These rules read the error field of data entries first, so No doc wins over the later
        // errors[].message; the extra Path entry copies errors[].path into headers under the
        // lower-case key path.
        TranslationException e = check(ServerSettings.createRetryPolicyWithHeaders(null, messages, extra),
            "{\"data\":{\"duplicate_doc\":{\"error\":\"No doc\"}},\"errors\":[{\"message\":\"later\",\"path\":[\"duplicate_doc\"]}]}", headers);
        assertEquals("No doc", e.getMessage());
        assertArrayEquals(new String[] { "[\"duplicate_doc\"]" }, headers.get("path"));
        // A message that contains not found counts; No doc does not.
        assertTrue(ServerSettings.isNotFoundError(new TranslationException(null, "Item not found in board")));
        assertFalse(ServerSettings.isNotFoundError(e));
    }

    @Test
    void exhaustedBudgetIsSentAgainAfterRetryInSeconds() throws Exception {
        TranslationException e = check(ServerSettings.createDefaultRetryPolicy(), "{\"errors\":[{\"message\":\"Complexity budget exhausted, "
            + "query cost 301 budget remaining 199\",\"extensions\":{\"code\":\"COMPLEXITY_BUDGET_EXHAUSTED\",\"retry_in_seconds\":7}}]}", null);
        // This budget error is retryable, and retry_in_seconds gives the wait.
        assertTrue(ExceptionFactory.isRetryable(e));
        assertEquals(7, ExceptionFactory.getRetryAfter(e));
        assertEquals("COMPLEXITY_BUDGET_EXHAUSTED", e.getCode());

        stubs.MondayApiStandIn.start();
        GraphQlBuilder query = new GraphQlBuilder();
        query.fieldWithArgs("/query/boards", "limit", "300");
        query.field("/query/boards/id");
        // GraphQlBuilder nests the paths into braces and ends each line with CRLF.
        assertEquals("query {\r\nboards(limit:300) {\r\nid\r\n}\r\n}\r\n", query.toString());
        // the stand-in's low-budget token has 500 points per 2 seconds: the second query (301 points) must wait for the next window
        ConnectionContext connection = (ConnectionContext) DriverManager.getConnection("jdbc:monday:APIToken=standin-low-budget-token");
        RowCollector rows = new RowCollector();
        long start = System.currentTimeMillis();
        // Each pass builds a fresh handler, but both add rows to the same RowCollector.
        for (int i = 0; i < 2; i++) {
            ResponseHandler handler = new ResponseHandler(ServerSettings.createClient(connection),
                QueryBuilder.create(rows, "/json/data/boards", null, ServerSettings.createDefaultRetryPolicy()));
            handler.setQuery(QueryBuilder.parse(query.toString()));
            handler.send();
        }
        // The second send waits for the next window instead of failing, so at least a second
        // passes.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        // Both sends return the same number of rows, so the total splits evenly in two.
        assertEquals(rows.getRows().size() / 2, rows.getRows().size() - rows.getRows().size() / 2);
        assertTrue(rows.getRows().get(0).get("id").matches("\\d+"));
    }
}
