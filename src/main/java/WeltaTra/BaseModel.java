/*
 * Declares a package-private class with no fields or methods, only the implicit default
 * constructor.
 */
package WeltaTra;

class BaseModel {
}
