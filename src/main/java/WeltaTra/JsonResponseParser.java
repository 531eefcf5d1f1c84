package WeltaTra;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON answer into rows: each object at the root path (or in the array there) is a row whose
 * values are named by their path below it ("account.tier"); an array inside gives a name several values.
 * An error that the error rules (by default Monday's) find in the answer is thrown instead.
 */
public class JsonResponseParser {
	private String rootPath = "/json/data";
	private RowCollector collector;
	private String[] columns;
	private ErrorRules rules;
	private JsonReader json;

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void setCollector(RowCollector collector) {
		this.collector = collector;
	}

	/** The names of the values that rows keep; all when null. */
	public void setColumns(String[] columns) {
		this.columns = columns;
	}

	public void setRules(ErrorRules rules) {
		this.rules = rules;
	}

	/** The last answer read. */
	public JsonReader getJson() {
		return json;
	}

	/** Reads an answer: its HTTP status, its text and its headers (to which the error rules may add). */
	public void parse(int status, String text, Hashtable<String, String[]> headers) throws TranslationException {
		json = new JsonReader();
		json.setInput(text);
		try {
			json.parse();
		} catch (IllegalArgumentException e) {
			throw status >= 400 ? httpError(status, text) : new TranslationException(null, e.getMessage(), e);
		}
		if (rules == null) {
			rules = ServerSettings.createDefaultRetryPolicy();
		}
		TranslationException error = rules.check(json, headers);
		if (error != null || status >= 400) {
			throw error != null ? error : httpError(status, text);
		}
		if (collector == null) {
			return;
		}
		json.moveTo(rootPath);
		for (Object node : json.getNodes()) {
			for (Object row : node instanceof List ? (List<?>) node : Collections.singletonList(node)) {
				if (row instanceof Map) {
					Record record = new Record();
					addValues(record, null, row);
					collector.add(record);
				}
			}
		}
	}

	private void addValues(Record row, String name, Object node) {
		if (node instanceof Map) {
			for (Map.Entry<?, ?> member : ((Map<?, ?>) node).entrySet()) {
				addValues(row, name == null ? (String) member.getKey() : name + "." + member.getKey(), member.getValue());
			}
		} else if (node instanceof List) {
			for (Object element : (List<?>) node) {
				addValues(row, name, element);
			}
		} else if (isColumn(name)) {
			row.add(name, json.text(node));
		}
	}

	private boolean isColumn(String name) {
		for (int i = 0; columns != null && i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(name)) {
				return true;
			}
		}
		return columns == null;
	}

	private static TranslationException httpError(int status, String text) {
		return new TranslationException(String.valueOf(status), "HTTP " + status + ": " + text);
	}
}
