/*
 * Builds one identity per value, and equals and hashCode both use it, so hashed sets merge keys
 * that differ only in number format or collation.
 */
package WeltaTra;

import java.sql.Types;
import java.text.Collator;
import java.util.Arrays;
import java.util.Objects;

/** A key value of a SQL type: numbers are the same key by value, text by the collator. */
class KeyValue implements Key {
	private final Object value;
	private final Object identity;

	KeyValue(Object value, int type, Collator collator) {
		this.value = value;
		String text = value == null ? null : new KeyFormatter(false).format(value);
		boolean number = Arrays.asList(Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.DECIMAL, Types.NUMERIC, Types.REAL,
			Types.FLOAT, Types.DOUBLE).contains(type) && ValueConverter.toNumber(value) != null;
		// A null value gets a null identity, so every NULL key equals every other; numeric types
		// use the converted number's text, other values the collator's key.
		this.identity = text == null ? null : number ? new KeyFormatter(false).format(ValueConverter.toNumber(value)) : collator.getCollationKey(text);
	}

	@Override
	public boolean isNull() {
		return value == null;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof KeyValue && Objects.equals(identity, ((KeyValue) other).identity);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(identity);
	}
}
