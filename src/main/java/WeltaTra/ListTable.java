package WeltaTra;

import java.util.Vector;

/**
 * A table of list items read and written through properties; it keeps the resource columns
 * (name, value pairs) that its lists may include.
 */
public class ListTable
{
	protected boolean includeResourceColumns;
	protected Vector<String> resourceColumns = new Vector<String>();
	protected Vector<String> resourceValues = new Vector<String>();
	private int mode;

	public ListTable(Object dsi, Object metaData)
	{
	}

	public void reset()
	{
		includeResourceColumns = false;
		resourceColumns.clear();
		resourceValues.clear();
	}

	protected String handleProperty(PropertyRequest req)
		throws PropertyException
	{
		throw new PropertyException(0x25c, "Unknown property.");
	}

	protected void setMode(int mode)
	{
		this.mode = mode;
	}
}
