package WeltaTra;

import java.math.BigDecimal;

/** The text a key value is pushed as: plain, or quoted as an SQL string literal. */
class KeyFormatter {
	private final boolean quoted;

	KeyFormatter(boolean quoted) {
		this.quoted = quoted;
	}

	public String format(Object value) {
		String text = value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : ValueConverter.asString(value, "");
		return quoted ? "'" + text.replace("'", "''") + "'" : text;
	}
}
