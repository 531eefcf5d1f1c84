/*
 * Checks that ListParser reads a mixed list into name and value pairs, and that its static helpers
 * replace one kind of NamedValue in a Vector and join that kind back into text.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class ListParserTest {
    @Test
    void parsesValuesNamesAndQuotedNames() {
        // Expected entries: "a" has an empty name, "b <1>" gives name b and value 1, the empty
        // entry between ";;" adds nothing, and the quoted "c,d" keeps its comma.
        ListParser lp = new ListParser("a, b <1>;; \"c,d\" <2>");
        List<String> entries = new ArrayList<>();
        while (lp.hasNext()) {
            entries.add(lp.getName() + "=" + lp.getValue());
        }
        assertEquals(List.of("=a", "b=1", "c,d=2"), entries);
    }

    @Test
    void replacesTheValuesOfOneKindAndJoinsThem() {
        Vector<NamedValue> values = new Vector<>();
        values.add(new NamedValue("x", "kept", "", 2));
        // The second parse into kind 1 leaves only a and 1, so the earlier "old" is replaced
        // rather than kept, and the kind 2 entry is untouched.
        ListParser.parseInto(values, "old", 1);
        ListParser.parseInto(values, "a; b <1>", 1);
        assertEquals("a, 1", ListParser.joinValues(values, 1));
        assertEquals("kept", ListParser.joinValues(values, 2));
    }
}
