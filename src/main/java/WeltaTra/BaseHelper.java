/*
 * Package-private subclass of Helper that adds no members of its own.
 */
package WeltaTra;

class BaseHelper extends Helper
{
}
