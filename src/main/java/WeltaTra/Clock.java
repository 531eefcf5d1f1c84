/*
 * Abstracts a time source that reports milliseconds and can be advanced by tick.
 */
package WeltaTra;

interface Clock {
    long currentMillis();

    void tick() throws RuntimeException;
}
