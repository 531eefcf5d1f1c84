package WeltaTra;

/**
 * A get (no value) or a set of one property of a list table, at an index.
 */
public class PropertyRequest
{
	private final String name;
	private final int index;
	private final String value;

	public PropertyRequest(String name, int index, String value)
	{
		this.name = name;
		this.index = index;
		this.value = value;
	}

	public boolean is(String propertyName)
	{
		return name.equalsIgnoreCase(propertyName);
	}

	public boolean isGet()
	{
		return value == null;
	}

	public int getIndex()
	{
		return index;
	}

	public String getValue()
	{
		return value;
	}

	public boolean getBoolean()
	{
		return Boolean.parseBoolean(value);
	}

	public int getInt()
	{
		return Integer.parseInt(value);
	}
}
