/*
 * Only value can be changed after construction. Callers grow the tree through the vectors the
 * getters return, because those are the node's own lists.
 */
package WeltaTra;

import java.util.Vector;

/**
 * A node of a GraphQL document: a field (alias, arguments, directives, sub-fields),
 * an argument (a value or sub-arguments) or a fragment spread.
 */
public class QueryNode {

	public enum NodeKind { FIELD, ARGUMENT, FRAGMENT }

	private final String name;
	private final String alias;
	private String value;
	private final NodeKind kind;
	/**
	 * Adding to a vector that a getter returns changes this node, and Vector synchronizes each
	 * call on it.
	 */
	private final Vector<QueryNode> children = new Vector<QueryNode>();
	private final Vector<QueryNode> arguments = new Vector<QueryNode>();
	private final Vector<QueryNode> directives = new Vector<QueryNode>();

	public QueryNode(String name) {
		// A field node with no alias and no value.
		this(name, null, null, NodeKind.FIELD);
	}

	public QueryNode(String name, String alias, String value, NodeKind kind) {
		this.name = name;
		this.alias = alias;
		this.value = value;
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public NodeKind getKind() {
		return kind;
	}

	public Vector<QueryNode> getChildren() {
		return children;
	}

	public Vector<QueryNode> getArguments() {
		return arguments;
	}

	public Vector<QueryNode> getDirectives() {
		return directives;
	}
}
