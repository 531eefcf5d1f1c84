/*
 * An empty package-private class with no fields or methods.
 */
package WeltaTra;

class Helper
{
}
