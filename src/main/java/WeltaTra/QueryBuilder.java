package WeltaTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The JSON body of a GraphQL request: the query text and the name of its operation, when it has one. */
public class QueryBuilder {
	private static final Pattern OPERATION = Pattern.compile("^\\s*(?:query|mutation)\\s+(\\w+)");

	private final String query;
	private final String operationName;

	private QueryBuilder(String query, String operationName) {
		this.query = query;
		this.operationName = operationName;
	}

	/** The body for a GraphQL document; "query name {...}" names its operation. */
	public static QueryBuilder parse(String graphQl) {
		Matcher m = OPERATION.matcher(graphQl);
		return new QueryBuilder(graphQl, m.find() ? m.group(1) : null);
	}

	/** The parser of an answer: rows at rootPath (default /json/data) to output, keeping the named columns (all when null). */
	public static JsonResponseParser create(RowCollector output, String rootPath, String[] columns, ErrorRules rules) {
		JsonResponseParser parser = new JsonResponseParser();
		parser.setCollector(output);
		if (rootPath != null) {
			parser.setRootPath(rootPath);
		}
		parser.setColumns(columns);
		parser.setRules(rules);
		return parser;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{\"query\":");
		quote(query, sb);
		if (operationName != null) {
			sb.append(",\"operationName\":");
			quote(operationName, sb);
		}
		return sb.append('}').toString();
	}

	static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			int escape = "\"\\\b\f\n\r\t".indexOf(c);
			if (escape >= 0) {
				sb.append('\\').append("\"\\bfnrt".charAt(escape));
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}
}
