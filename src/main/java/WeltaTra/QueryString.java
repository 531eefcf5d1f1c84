/*
 * Holds a mutable query text that starts as an empty string, not null.
 */
package WeltaTra;

public class QueryString
{
	private String text = "";

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
