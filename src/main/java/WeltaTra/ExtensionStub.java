/*
 * Empty subclass of Extension that inherits all of its behaviour.
 */
package WeltaTra;

	public class ExtensionStub extends Extension
	{
	}
