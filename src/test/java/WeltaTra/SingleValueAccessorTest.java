/*
 * Checks that a SingleValueAccessor, used through the ValueResolver type, returns the one element
 * of a one-element array and raises a ServiceException with code rsb:evaluation when given more
 * than one element.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SingleValueAccessorTest {
    final ValueResolver accessor = new SingleValueAccessor();

    @Test
    void givesTheOnlyValue() throws Exception {
        assertEquals("a", accessor.resolve(new String[] {"a"}, new String[0]));
    }

    @Test
    void rejectsAnArrayAndAMissingAttribute() {
        ServiceException e = assertThrows(ServiceException.class, () -> accessor.resolve(new String[] {"a", "b"}, new String[0]));
        assertEquals("rsb:evaluation", e.getCode());
        assertEquals("An array was accessed as a value. Use name# to get the count, or name#1 to reference a value.", e.getMessage());
        // An empty array and an array holding only null both count as a missing attribute, not as
        // an array.
        for (String[] vals : new String[][] {{}, {null}}) {
            e = assertThrows(ServiceException.class, () -> accessor.resolve(vals, new String[0]));
            assertEquals("The value of the attribute could not be accessed: The attribute does not exist.", e.getMessage());
        }
    }
}
