/*
 * A list table that exposes sites and named resource columns through string properties, and passes
 * clip events on to its data source when that source listens for them. Construction and reset
 * share resetState. It empties the key, row and site lists, sets mode 2, and restores the default
 * site search parameters.
 */
package WeltaTra;

import java.util.Vector;

public class ResourceColumnsTable extends ListTable
implements ClipListener
{

	public ResourceColumnsTable(Object dsi, Object metaData)
	{
		super(dsi, metaData);
		keys = new Vector();
		rows = new Vector();
		sites = new Vector();
		listParams = new QueryString();
		parent = null;
		// The data source is kept as the event target only if it implements ClipListener;
		// otherwise onClip does nothing.
		if(dsi instanceof ClipListener)
			parent = (ClipListener)dsi;
		resetState();
	}

	public void reset()
	{
		super.reset();
		resetState();
	}

	protected String handleProperty(PropertyRequest req)
		throws PropertyException
	{
		if(req.is("ListSitesParams"))
		{
			if(req.isGet())
				return listParams.getText();
			listParams.setText(req.getValue());
		} else
		if(req.is("SitesDisplayName") && req.isGet())
		{
			int index = req.getIndex();
			if(index < 0 || index >= sites.size())
				throw new PropertyException(0x25d, "Invalid index.");
			return ((SiteInfo)sites.get(index)).getDisplayName();
		} else
		if(req.is("IncludeResourceColumns"))
		{
			if(req.isGet())
				return includeResourceColumns ? "True" : "False";
			includeResourceColumns = req.getBoolean();
		} else
		if(req.is("ResourceColumnsCount"))
		{
			// resourceColumns stores name and value pairs flattened, with entry i's name at 2i and
			// its value at 2i+1. The count is half the size, and setting it resizes the list to
			// twice the count; index 1 uses slots 2 and 3.
			if(req.isGet())
				return resourceColumns.size() / 2 + "";
			resourceColumns.setSize(req.getInt() * 2);
		} else
		if(req.is("ResourceColumnsName"))
		{
			int index = req.getIndex();
			if(index < 0 || index * 2 >= resourceColumns.size())
				throw new PropertyException(0x25d, "Invalid index.");
			if(req.isGet())
				return resourceColumns.get(index * 2);
			resourceColumns.set(index * 2, req.getValue());
		} else
		if(req.is("ResourceColumnsValue"))
		{
			int index = req.getIndex();
			if(index < 0 || index * 2 >= resourceColumns.size())
				throw new PropertyException(0x25d, "Invalid index.");
			if(req.isGet())
				return resourceColumns.get(index * 2 + 1);
			// Setting a value also records the pair in resourceValues: the slot after a found name
			// is updated, or else the name and value are appended.
			String key = resourceColumns.get(index * 2);
			resourceColumns.set(index * 2 + 1, req.getValue());
			int keyIndex = resourceValues.indexOf(key);
			if(keyIndex < 0)
			{
				resourceValues.add(key);
				resourceValues.add(req.getValue());
			} else
			{
				resourceValues.set(keyIndex + 1, req.getValue());
			}
		} else
		{
			return super.handleProperty(req);
		}
		// Setters answer with an empty string; unknown properties go to the base class.
		return "";
	}

	protected int getItemCount()
	{
		return rows.size();
	}

	protected ListItem getItem(int index)
	{
		return (ListItem)rows.get(index);
	}

	private void resetState()
	{
		keys.clear();
		rows.clear();
		sites.clear();
		setMode(2);
		listParams.setText("?search=*");
	}

	public void onClip(int nClip, int nGroup, boolean flags[])
	{
		if(parent != null)
			parent.onClip(nClip, nGroup, flags);
	}

	private Vector keys;
	private Vector rows;
	private Vector sites;
	private QueryString listParams;
	private ClipListener parent;
}
