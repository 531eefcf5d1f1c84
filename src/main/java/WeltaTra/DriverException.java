/*
 * A ServiceException subtype that adds no members, so it can be caught separately.
 */
package WeltaTra;

class DriverException extends ServiceException {
}
