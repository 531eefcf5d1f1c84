package WeltaTra;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a JSON text and points at its values by paths such as "/json/errors/message": "json" is the
 * document, a name picks an object's member (of each element, on an array), "[n]" the n-th element of
 * an array (from 1) and "*" every member or element. Values are Map, List, String, BigDecimal, Boolean or null.
 */
public class JsonReader {
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");

	private String input;
	private int pos;
	private Object document;
	// the JSON text of each object and array
	private final IdentityHashMap<Object, String> texts = new IdentityHashMap<Object, String>();
	private List<Object> current = new ArrayList<Object>();
	private String currentPath = "/json";

	private boolean lenient;

	public void setInput(String text) {
		input = text;
	}

	/** Parses the input and points at the document; a text that is not JSON raises IllegalArgumentException. */
	public void parse() {
		pos = 0;
		texts.clear();
		document = readValue();
		skipSpace();
		if (pos < input.length()) {
			throw error("the end");
		}
		moveTo("/json");
	}

	public void moveTo(String path) {
		currentPath = path;
		List<Object> nodes = new ArrayList<Object>();
		boolean atRoot = true;
		for (String part : path.split("/")) {
			if (part.isEmpty()) {
				continue;
			}
			if (atRoot) {
				if (part.equalsIgnoreCase("json")) {
					nodes.add(document);
				}
				atRoot = false;
				continue;
			}
			List<Object> next = new ArrayList<Object>();
			for (Object node : nodes) {
				step(node, part, next);
			}
			nodes = next;
		}
		current = nodes;
	}

	/** Whether strings may also be written in single quotes. */
	public void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	/** The number of members of the object (elements of the array) at the current path. */
	public int getChildCount() {
		if (!current.isEmpty() && current.get(0) instanceof List) {
			return ((List<?>) current.get(0)).size();
		}
		return current.isEmpty() || !(current.get(0) instanceof Map) ? 0 : ((Map<?, ?>) current.get(0)).size();
	}

	/** Whether there is a value at path; the current path stays. */
	public boolean hasPath(String path) {
		List<Object> at = current;
		String last = currentPath;
		moveTo(path);
		boolean found = !current.isEmpty();
		current = at;
		currentPath = last;
		return found;
	}

	/** The name of the value at the current path: its member name ("[n]" the n-th member of an object). */
	public String getName() {
		String[] parts = StringUtils.split(currentPath, true, "/", true);
		String last = parts[parts.length - 1];
		if (!last.startsWith("[")) {
			return last;
		}
		List<Object> at = current;
		String path = currentPath;
		moveTo(currentPath.substring(0, currentPath.lastIndexOf(last)));
		String name = getChildName(StringUtils.toInt(last.substring(1, last.length() - 1), 0) - 1);
		current = at;
		currentPath = path;
		return name;
	}

	/** The name of member i of the object at the current path. */
	public String getChildName(int i) {
		return new ArrayList<Object>(((Map<?, ?>) current.get(0)).keySet()).get(i).toString();
	}

	/** The values at the current path. */
	public List<Object> getNodes() {
		return current;
	}

	/** The text of the first value at the current path; null when there is none. */
	public String getValue() {
		return current.isEmpty() ? null : text(current.get(0));
	}

	/** A value as text: an object or array as its JSON, null as null. */
	public String text(Object node) {
		if (node instanceof BigDecimal) {
			return ((BigDecimal) node).toPlainString();
		}
		if (node instanceof Map || node instanceof List) {
			return texts.get(node);
		}
		return node == null ? null : node.toString();
	}

	private static void step(Object node, String part, List<Object> next) {
		if (part.equals("*")) {
			if (node instanceof Map) {
				next.addAll(((Map<?, ?>) node).values());
			} else if (node instanceof List) {
				next.addAll((List<?>) node);
			}
		} else if (part.startsWith("[") && part.endsWith("]")) {
			int index = StringUtils.toInt(part.substring(1, part.length() - 1), 0);
			if (node instanceof List && index >= 1 && index <= ((List<?>) node).size()) {
				next.add(((List<?>) node).get(index - 1));
			} else if (node instanceof Map && index >= 1 && index <= ((Map<?, ?>) node).size()) {
				next.add(new ArrayList<Object>(((Map<?, ?>) node).values()).get(index - 1));
			}
		} else if (node instanceof Map) {
			if (((Map<?, ?>) node).containsKey(part)) {
				next.add(((Map<?, ?>) node).get(part));
			}
		} else if (node instanceof List) {
			for (Object element : (List<?>) node) {
				step(element, part, next);
			}
		}
	}

	private Object readValue() {
		skipSpace();
		int start = pos;
		if (take('{')) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			if (!take('}')) {
				do {
					skipSpace();
					if (pos >= input.length() || !isQuote(input.charAt(pos))) {
						throw error("a name");
					}
					String name = readString();
					expect(':');
					map.put(name, readValue());
				} while (take(','));
				expect('}');
			}
			texts.put(map, input.substring(start, pos));
			return map;
		}
		if (take('[')) {
			List<Object> list = new ArrayList<Object>();
			if (!take(']')) {
				do {
					list.add(readValue());
				} while (take(','));
				expect(']');
			}
			texts.put(list, input.substring(start, pos));
			return list;
		}
		if (pos < input.length() && isQuote(input.charAt(pos))) {
			return readString();
		}
		for (Object literal : new Object[] { Boolean.TRUE, Boolean.FALSE, null }) {
			String word = String.valueOf(literal);
			if (input.startsWith(word, pos)) {
				pos += word.length();
				return literal;
			}
		}
		Matcher number = NUMBER.matcher(input).region(pos, input.length());
		if (!number.lookingAt()) {
			throw error("a value");
		}
		pos = number.end();
		return new BigDecimal(number.group());
	}

	// a string in double quotes, or when lenient in single quotes
	private boolean isQuote(char c) {
		return c == '"' || lenient && c == '\'';
	}

	private String readString() {
		StringBuilder sb = new StringBuilder();
		char quote = input.charAt(pos++);
		while (pos < input.length()) {
			char c = input.charAt(pos++);
			if (c == quote) {
				return sb.toString();
			}
			if (c == '\\' && pos < input.length()) {
				c = input.charAt(pos++);
				int escape = "bfnrt".indexOf(c);
				if (escape >= 0) {
					c = "\b\f\n\r\t".charAt(escape);
				} else if (c == 'u' && pos + 4 <= input.length()) {
					c = (char) Integer.parseInt(input.substring(pos, pos + 4), 16);
					pos += 4;
				}
			}
			sb.append(c);
		}
		throw error("'\"'");
	}

	private boolean take(char c) {
		skipSpace();
		if (pos < input.length() && input.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!take(c)) {
			throw error("'" + c + "'");
		}
	}

	private void skipSpace() {
		while (pos < input.length() && Character.isWhitespace(input.charAt(pos))) {
			pos++;
		}
	}

	private IllegalArgumentException error(String expected) {
		return new IllegalArgumentException("The answer is not JSON: " + expected + " expected at position " + pos + ".");
	}
}
