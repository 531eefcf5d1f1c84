/*
 * An empty class with no members of its own.
 */
package WeltaTra;

class Slot {
}
