package WeltaTra;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The JSON body of a request built by paths ("/json/variables/limit_1"); values are written quoted or as they are. */
class JsonBody {
	private final LinkedHashMap<String, Object> root = new LinkedHashMap<String, Object>();
	private boolean formatted;

	/** Sets the value at path (below /json); a STRING is quoted, other types are JSON text already. */
	@SuppressWarnings("unchecked")
	public void setValue(String path, String value, JsonValueType type) {
		String[] parts = StringUtils.split(GraphQlBuilder.normalizePath(path), "/");
		Map<String, Object> node = root;
		for (int i = 1; i < parts.length - 1; i++)
			node = (Map<String, Object>) node.computeIfAbsent(parts[i], k -> new LinkedHashMap<String, Object>());
		StringBuilder text = new StringBuilder();
		if (type == JsonValueType.FILE)
			text.append("null");
		else if (type == JsonValueType.STRING)
			QueryBuilder.quote(value, text);
		else
			text.append(value);
		node.put(parts[parts.length - 1], text.toString());
	}

	/** Sets the value at path; a STRING is quoted, a NUMBER or LITERAL is JSON text already (ApiConstants). */
	public void put(String path, String value, int type) {
		setValue(path, value, type == ApiConstants.STRING ? JsonValueType.STRING : JsonValueType.INTEGER);
	}

	/** Whether the text is written on indented lines. */
	public void setFormatted(boolean formatted) {
		this.formatted = formatted;
	}

	/** The document; empty when it has no value. */
	@Override
	public String toString() {
		if (root.isEmpty())
			return "";
		StringBuilder sb = new StringBuilder();
		write(root, sb, formatted ? "\n" : null);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(Map<String, Object> node, StringBuilder sb, String indent) {
		sb.append('{');
		for (Map.Entry<String, Object> member : node.entrySet()) {
			if (sb.charAt(sb.length() - 1) != '{')
				sb.append(',');
			if (indent != null)
				sb.append(indent).append("  ");
			QueryBuilder.quote(member.getKey(), sb);
			sb.append(':');
			if (member.getValue() instanceof Map)
				write((Map<String, Object>) member.getValue(), sb, indent == null ? null : indent + "  ");
			else
				sb.append(member.getValue());
		}
		if (indent != null && !node.isEmpty())
			sb.append(indent);
		sb.append('}');
	}

	/** The values as a JSON array of strings. */
	static String toArray(List<String> values) {
		StringBuilder sb = new StringBuilder("[");
		for (String value : values) {
			if (sb.length() > 1)
				sb.append(',');
			QueryBuilder.quote(value, sb);
		}
		return sb.append(']').toString();
	}

	/** A table definition's object (JSON, strings in single quotes allowed); empty when the text is none. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> parse(String text) {
		if (StringUtils.isEmpty(text))
			return Collections.emptyMap();
		JsonReader reader = new JsonReader();
		reader.setLenient(true);
		reader.setInput(text);
		reader.parse();
		return (Map<String, Object>) reader.getNodes().get(0);
	}
}
