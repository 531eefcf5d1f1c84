/*
 * A checked exception that carries a numeric code beside its message, read back through getCode.
 */
package WeltaTra;

public class PropertyException extends Exception
{
	private final int code;

	public PropertyException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
