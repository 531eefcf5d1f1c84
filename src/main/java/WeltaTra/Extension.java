/*
 * An empty public class: it declares no fields, constructors or methods.
 */
package WeltaTra;

public class Extension
{
}
