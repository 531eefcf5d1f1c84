package WeltaTra;

/**
 * A name and its value, with the kind of list the value belongs to.
 */
public class NamedValue {

	private final Object name;
	private final Object value;
	private final String comment;
	private int kind;

	public NamedValue(Object name, Object value) {
		this(name, value, "", 0);
	}

	public NamedValue(Object name, Object value, String comment, int kind) {
		this.name = name;
		this.value = value;
		this.comment = comment;
		this.kind = kind;
	}

	public Object getValue() {
		return value;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}
}
