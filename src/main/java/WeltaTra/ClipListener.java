/*
 * Gets a callback with a clip number, a group number and flags.
 */
package WeltaTra;

public interface ClipListener
{
	void onClip(int nClip, int nGroup, boolean flags[]);
}
