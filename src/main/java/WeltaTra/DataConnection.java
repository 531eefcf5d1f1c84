/*
 * A marker interface with no members of its own.
 */
package WeltaTra;

public interface DataConnection {
}
