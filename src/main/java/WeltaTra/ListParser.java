package WeltaTra;

import java.util.Vector;

/**
 * Parses comma/semicolon-separated lists with optional double-quoted tokens.
 * Each token takes one of these two forms:
 * <ul>
 * <li><em>name</em></li>
 * <li><em>name</em>&nbsp;&lt;<em>value</em>&gt;</li>
 * </ul>
 */
class ListParser {

	private int state = 0;
	private int position = 0;
	private int length = 0;
	private char[] chars = null;
	private String currentValue = "";
	private String currentName = "";

	/**
	 * Replaces the values of the given type with the entries of a list.
	 * @param values list to add values to.
	 * @param list comma or semicolon delimited list of values or name and value pairs.
	 * @param valType type of the values to replace.
	 */
	public static void parseInto(Vector values, String list, int valType) {
		
		//remove all current values that match the correct type
		for (int i=values.size() -1;i >= 0;i--) {
			if (((NamedValue)values.get(i)).getKind() == valType) {
				values.removeElementAt(i);
			}
		}

		ListParser lp = new ListParser(list);
		while (lp.hasNext()) {
			values.add(new NamedValue(lp.getName(), lp.getValue(), "", valType));
		}
	}

	/**
	 * Converts list of values to a comma and space delimited string.
	 * @param values list to be converted.
	 * @param valType type of the values to include.
	 * @return comma and space delimited string of values.
	 */
	public static String joinValues(Vector values, int valType) {

		StringBuffer sb = new StringBuffer();

		// convert list of values to one string separated by comma and space
		for (int i = 0; i < values.size(); i++) {
			NamedValue fv = (NamedValue)values.elementAt(i);
			if (fv.getKind() == valType) {
				if (sb.length() != 0) {
					sb.append(", ");
				}
				sb.append(fv.getValue());
			}
		}

		return sb.toString();
	}

	/**
	 * Construct a parser for members of the list in the given string.
	 * @param dataList comma- or semicolon-delimited string. If members include
	 * a name value pair (<em>name</em>&nbsp;&lt;<em>value</em>&gt;),
	 * the name will be available from {@link #getName() getName}.
	 */
	ListParser(String dataList) {

		chars = dataList.toCharArray();
		length = chars.length;
	}

	/**
	 * Parses the next entry of the list.
	 * @return true if an entry was parsed.
	 */
	public boolean hasNext() {

		if (position == length) {
			return false;
		}

		currentValue = "";
		currentName = "";

		int start = position;
		int end = position;
		boolean inQuotes = false;

		while (position < length) {

			char ch = chars[position++];

			if (Character.isWhitespace(ch)) {
				continue;
			}

			switch (state) {
			// parse name/value pairs
			case 0:
				// skip any leading comma or semi-colon (empty entries)
				if (ch == ',' || ch == ';') {
					continue;
				}
				start = position - 1;
				state = 1;

				// the start of the name, parse it
			case 1:
				if (ch == '<' && end > start && !inQuotes) {
					// skip name quotes
					if (chars[start] == '"') {
						++start;
					}
					// skip trailing quote
					if (chars[end - 1] == '"') {
						--end;
					}
					//get name
					currentName = new String(chars, start, end - start);
					// start the value on the < char
					start = position - 1;
					// set to parse the value
					state = 2;
					break;
				}

				// skip leading blanks
				if (Character.isWhitespace(ch)) {
					break;
				}
				if (ch == '"') {
					inQuotes = !inQuotes;
				}
				// end of item
				if ((!inQuotes && ch == ',') || ch == ';') {
					// skip the opening <
					if (chars[start] == '<') {
						++start;
					}
					// remove the closing >
					if (chars[end-1] == '>') {
						--end;
					}
					//get value
					currentValue = new String(chars, start, end - start);
					state = 0;
					return true;
				}
				// skip the escaped character inside quotes
				if (ch == '\\' && inQuotes && position < length) {
					position++;
				}
				break;

				// parse value
			case 2:
				// skip leading blanks
				if (Character.isWhitespace(ch)) {
					break;
				}
				// end value if we have a comma or a semicolon at the end
				if (ch == ',' || ch == ';') {
					if (chars[start] == '<') {
						++start;
					}
					if (chars[end-1] == '>') {
						--end;
					}
					//get value
					currentValue = new String(chars, start, end - start);
					state = 0;
					return true;
				}
				break;
			}

			end = position;
		}

		if (start != end) {
			if (chars[start] == '<') {
				++start;
			}
			// remove the closing >
			if (chars[end-1] == '>') {
				--end;
			}
			//get value
			currentValue = new String(chars, start, end - start);
		}

		return start != end;
	}

	/**
	 * Returns the value of the current entry.
	 * @return current entry.
	 */
	public String getValue() {
		return currentValue;
	}

	/**
	 * Returns the name of the current entry.
	 * @return current entry.
	 */
	public String getName() {
		return currentName;
	}
}
