/*
 * Declares an empty public type that carries no state or behavior.
 */
package WeltaTra;

public class ListItem {
}
