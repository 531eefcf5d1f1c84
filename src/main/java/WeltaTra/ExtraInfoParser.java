package WeltaTra;

import java.util.Hashtable;

/** Reads the extra information of a metadata row: name=value pairs separated by semicolons. */
class ExtraInfoParser {
	public Hashtable<String, String> parse(String text) {
		Hashtable<String, String> values = new Hashtable<String, String>();
		if (text != null) {
			for (String pair : text.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		return values;
	}
}
