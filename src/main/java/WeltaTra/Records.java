/*
 * Returns a newly constructed Record on each call to create.
 */
package WeltaTra;

/** Creates rows. */
class Records {
    static Record create() {
        return new Record();
    }
}
