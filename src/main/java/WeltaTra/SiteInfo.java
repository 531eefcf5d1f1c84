/*
 * Supplies a display name, its single method.
 */
package WeltaTra;

public interface SiteInfo
{
	String getDisplayName();
}
