/*
 * Groups four Slot fields, each given its own new Slot per instance.
 */
package WeltaTra;

class IndexBundle {

	public Slot primaryIndex = new Slot();
	public Slot secondaryIndex = new Slot();
	public Slot tertiaryIndex = new Slot();
	public Slot quaternaryIndex = new Slot();
}
