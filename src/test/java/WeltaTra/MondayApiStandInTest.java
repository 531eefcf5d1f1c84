/*
 * Sends GraphQL requests over HTTP to the monday API address while MondayApiStandIn runs: a
 * filtered board query, an item creation read back by its id, and a request with an unknown token.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MondayApiStandInTest {
    @BeforeAll
    static void startStandIn() throws Exception {
        stubs.MondayApiStandIn.start();
    }

    static HttpResponse<String> post(String token, String query) throws Exception {
        // Backslashes are escaped before quotes; in the other order the backslashes added for the
        // quotes would be doubled. The query then sits as the string value of a JSON query field.
        String body = "{\"query\":\"" + query.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        HttpRequest request = HttpRequest.newBuilder(URI.create("https://api.monday.com/v2"))
                .header("Authorization", token).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void answersQueriesAndMutationsFromItsStore() throws Exception {
        // The status rule with compare_value [1] must return Write docs, whose status text is
        // Done, and must leave out Launch site.
        String done = post("standin-api-token", "{ boards(ids: 101) { items_page(query_params: {rules: "
                + "[{column_id: \"status\", compare_value: [1]}]}) { items { name column_values(ids: [\"status\"]) { text } } } } }").body();
        assertTrue(done.contains("\"name\":\"Write docs\"") && done.contains("\"text\":\"Done\""), done);
        assertFalse(done.contains("Launch site"), done);

        // A Bearer prefix on the token is accepted too; column_values is itself JSON inside a
        // GraphQL string, so its quotes carry two levels of escaping before post adds the JSON
        // layer.
        String created = post("Bearer standin-api-token", "mutation { create_item(board_id: 101, item_name: \"Ship\", "
                + "column_values: \"{\\\"status\\\":{\\\"label\\\":\\\"Stuck\\\"},\\\"numbers\\\":\\\"42\\\"}\") { id } }").body();
        // The new item's id is taken from the first "id":"digits" pair in the reply and used in
        // the read-back query.
        Matcher id = Pattern.compile("\"id\":\"(\\d+)\"").matcher(created);
        assertTrue(id.find(), created);
        String read = post("standin-api-token", "{ items(ids: [" + id.group(1) + "]) { name column_values(ids: [\"status\", \"numbers\"]) { text } } }").body();
        assertTrue(read.contains("\"name\":\"Ship\"") && read.contains("\"text\":\"Stuck\"") && read.contains("\"text\":\"42\""), read);
    }

    @Test
    void refusesAnUnknownToken() throws Exception {
        // An unknown token gets status 401 with Not Authenticated in the body.
        HttpResponse<String> response = post("not-a-token", "{ me { id } }");
        assertEquals(401, response.statusCode());
        assertTrue(response.body().contains("Not Authenticated"), response.body());
    }
}
