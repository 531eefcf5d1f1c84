/*
 * Accumulates GraphQL operations as a tree of QueryNode under a root named "/", addressed by
 * slash-separated paths whose first part is the operation type. Every adder normalizes and splits
 * its path, then addPath walks or extends the tree, attaching arguments or fragment spreads at the
 * last part. build renders the tree with CRLF line ends, splices in the operation name, and then
 * appends fragment definitions and headers, each in sorted-key order. Nodes are found again by
 * name plus alias, so repeated paths merge rather than duplicate.
 */
package WeltaTra;

import java.util.Hashtable;
import java.util.Vector;

public class GraphQlBuilder {

	protected QueryNode root = new QueryNode("/");
	protected Hashtable<String, String> headers = new Hashtable<String, String>();
	private String operationName;
	private final Hashtable<String, String> fragments = new Hashtable<String, String>();

	private final String QUERY_TYPE = "query";
	private final String MUTATION_TYPE = "mutation";

	public void query(String name) {
		if (!OperationUtil.isEmpty(name))
			field("/" + QUERY_TYPE + "/" + name);
	}

	public void mutation(String name) {
		if (!OperationUtil.isEmpty(name))
			field("/" + MUTATION_TYPE + "/" + name);
	}

	/**
	 * For example, field("/query/user/name") yields the path parts [query, user, name], creating
	 * FIELD nodes for each part that is missing.
	 */
	public void field(String fieldPath) {
		addPath(OperationUtil.split(normalizePath(fieldPath), "/"),
			0, root, null, QueryNode.NodeKind.FIELD, null);
	}

	public void queryWithArgs(String name, String argName, String argValue) {
		if (!OperationUtil.isEmpty(name))
			fieldWithArgs("/" + QUERY_TYPE + "/" + name, argName, argValue);
	}

	public void mutationWithArgs(String name, String argName, String argValue) {
		if (!OperationUtil.isEmpty(name))
			fieldWithArgs("/" + MUTATION_TYPE + "/" + name, argName, argValue);
	}

	/**
	 * The argument name is split on "/" as well, so argName "where/id" with value "5" nests an id
	 * argument inside a where argument on the last field.
	 */
	public void fieldWithArgs(String fieldPath, String argName, String argValue) {
		addPath(OperationUtil.split(normalizePath(fieldPath), "/"),
			0, root, OperationUtil.split(normalizePath(argName), "/"), QueryNode.NodeKind.ARGUMENT, argValue);
	}

	public void fragment(String name) {
		if (!OperationUtil.isEmpty(name))
			fragmentField("/" + QUERY_TYPE + "/" + name);
	}

	public void mutationFragment(String name) {
		if (!OperationUtil.isEmpty(name))
			fragmentField("/" + MUTATION_TYPE + "/" + name);
	}

	public void fragmentField(String fieldPath) {
		addPath(OperationUtil.split(normalizePath(fieldPath), "/"),
			0, root, null, QueryNode.NodeKind.FRAGMENT, null);
	}

	/**
	 * First, any run of backslashes followed by r or n becomes a real CR or LF. Then every CR, LF
	 * or CRLF is normalized to CRLF, so "a\\nb" is stored as "a", CRLF, "b". Values that
	 * OperationUtil.isEmpty rejects are dropped without being stored.
	 */
	public void header(String key, String value) {
		if (!OperationUtil.isEmpty(value)) {
			value = OperationUtil.replaceAll(value, "\\\\+r", "\r");
			value = OperationUtil.replaceAll(value, "\\\\+n", "\n");
			value = OperationUtil.replaceAll(value, "(\\r\\n|\\r|\\n)", "\r\n");
			headers.put(key, value);
		}
	}

	public String build(boolean aliasFields) {
		StringBuilder sb = new StringBuilder();
		Vector nodes = root.getChildren();
		appendNodes(nodes, sb, aliasFields);
		// add operation name
		if (!OperationUtil.isEmpty(operationName)
			&& nodes.size() > 0
			&& sb.length() > 0) {
			// The name is inserted right after the first top-level node's name, which assumes the
			// text starts with that name. For example, "query {" with name "GetUser" becomes
			// "query GetUser {". An alias rendered in front of the first node breaks this
			// assumption.
			String queryType = ((QueryNode)nodes.get(0)).getName();
			sb.insert(queryType.length(), " " + operationName);
		}
		// Fragments and headers follow the operation text, each on its own line, so their output
		// order does not depend on insertion order.
		for (String name : OperationUtil.sortedKeys(fragments)) {
			sb.append(fragments.get(name)).append("\r\n");
		}
		for (String key : OperationUtil.sortedKeys(headers)) {
			String header = headers.get(key);
			sb.append(header).append("\r\n");
		}
		return sb.toString();
	}

	// Retrieves string representation of this graphql content.
	@Override
	public String toString() {
		return build(false);
	}

	// Converts absolute path to a list of query nodes.
	private QueryNode addPath(String[] path, int index, QueryNode parent, String[] argumentPath, QueryNode.NodeKind kind, String value) {
		String name;
		String alias = null;
		String pathPart = path[index];
		// A part "u:user" yields the alias u and the name user. Because only the first colon
		// splits, the name keeps any later colons.
		int colon = pathPart.indexOf(":");
		if (colon > -1) {
			name = pathPart.substring(colon + 1);
			alias = pathPart.substring(0, colon);
		} else {
			name = pathPart;
		}
		QueryNode node;
		Vector children = parent.getChildren();
		node = findNode(name, alias, children);
		// Intermediate parts are always created as FIELD nodes. An existing node is reused
		// whatever its kind, and its kind is not changed.
		if (index < path.length - 1) {
			if (node == null) {
				node = new QueryNode(name, alias, null, QueryNode.NodeKind.FIELD);
				children.add(node);
			}
			return addPath(path, index + 1, node, argumentPath, kind, value);
		} else if (index == path.length - 1) {
			// The kind applies only at the last part. An already existing node keeps its original
			// kind, so adding a fragment spread at an existing field path leaves it a field.
			if (kind == QueryNode.NodeKind.ARGUMENT) {
				if (node == null) {
					node = new QueryNode(name, alias, null, QueryNode.NodeKind.FIELD);
					children.add(node);
				}
				addArgument(node.getArguments(), argumentPath, value, 0);
			} else if (kind == QueryNode.NodeKind.FIELD || kind == QueryNode.NodeKind.FRAGMENT) {
				if (node == null) {
					node = new QueryNode(name, alias, null, kind);
					children.add(node);
				}
			}
		}
		return node;
	}

	private void addArgument(Vector<QueryNode> arguments, String[] argumentPath, String argumentValue, int index) {
		QueryNode node;
		// A repeated argument path reuses its nodes and overwrites the leaf's value, so setting an
		// argument twice keeps the last value.
		node = findNode(argumentPath[index], null, arguments);
		if (node == null) {
			node = new QueryNode(argumentPath[index], null, null, QueryNode.NodeKind.ARGUMENT);
			arguments.add(node);
		}
		if (index < argumentPath.length - 1) {
			addArgument(node.getArguments(), argumentPath, argumentValue, index + 1);
		} else {
			node.setValue(argumentValue);
		}
	}

	private QueryNode findNode(String name, String alias, Vector<QueryNode> children) {
		for (QueryNode graphQlNode : children) {
			if (graphQlNode.getName().equals(name) && OperationUtil.isEqual(graphQlNode.getAlias(), alias)) {
				return graphQlNode;
			}
		}
		return null;
	}

	private void appendNodes(Vector<QueryNode> nodes, StringBuilder sb, boolean withAliases) {
		// A node without children prints on a single line. A node with children opens a block in
		// which FRAGMENT children print first as "...name" spreads, then the remaining children
		// recurse.
		for (QueryNode node : nodes) {
			Vector children = node.getChildren();
			if (children.size() == 0) {
				if (withAliases && !OperationUtil.isEmpty(node.getAlias())) {
					sb.append(node.getAlias()).append(":");
				}
				sb.append(node.getName());
				appendArguments(node.getArguments(), sb, true);
				appendDirectives(node.getDirectives(), sb);
				sb.append("\r\n");
			} else {
				// one block: the fragment spreads, then the fields
				if (withAliases && !OperationUtil.isEmpty(node.getAlias())) {
					sb.append(node.getAlias()).append(":");
				}
				sb.append(node.getName());
				appendArguments(node.getArguments(), sb, true);
				appendDirectives(node.getDirectives(), sb);
				sb.append(" {").append("\r\n");
				Vector fields = new Vector();
				for (int j = 0; j < children.size(); ++j) {
					if (((QueryNode) children.get(j)).getKind() == QueryNode.NodeKind.FRAGMENT) {
						appendFragment(node, (QueryNode)children.get(j), sb, withAliases);
					} else {
						fields.add(children.get(j));
					}
				}
				appendNodes(fields, sb, withAliases);
				sb.append("}").append("\r\n");
			}
		}
	}

	private void appendFragment(QueryNode node, QueryNode fragmentNode, StringBuilder sb, boolean withAliases) {
		sb.append("...").append(fragmentNode.getName()).append("\r\n");
	}

	private void appendArguments(Vector<QueryNode> arguments, StringBuilder sb, boolean inParentheses) {
		// Top-level arguments use parentheses and nested ones use braces, giving, for example,
		// "(where:{id:5}, first:10)". Values are appended verbatim, so callers must supply any
		// quotes themselves.
		if (arguments == null || arguments.size() == 0) return;
		if (inParentheses) {
			sb.append("(");
		} else {
			sb.append("{");
		}
		for (int i = 0; i < arguments.size(); ++i) {
			if (i > 0) sb.append(", ");
			QueryNode argument = arguments.get(i);
			sb.append(argument.getName()).append(":");
			Vector subarguments = argument.getArguments();
			if (subarguments.size() > 0) {
				appendArguments(subarguments, sb, false);
			} else {
				sb.append(argument.getValue());
			}
		}
		if (inParentheses) {
			sb.append(")");
		} else {
			sb.append("}");
		}
	}

	private void appendDirectives(Vector<QueryNode> directives, StringBuilder sb) {
		for (QueryNode directive : directives) {
			sb.append(" @").append(directive.getName());
			appendArguments(directive.getArguments(), sb, true);
		}
	}

	public static String normalizePath(String path) {
		if (path == null) return null;
		// Collapses slash runs and then strips one leading and one trailing slash, so
		// "//query//user/" becomes "query/user".
		path = OperationUtil.replaceAll(path, "\\/+", "/");
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/** A field of the query at path (below the query operation). */
	public void addField(String path) {
		field("/" + QUERY_TYPE + "/" + path);
	}

	/** An argument of the query's field at path; at path "/", a variable of the query ("$name", its type). */
	public void addArgument(String path, String name, String value) {
		// At path "/", the combined path "/query//" normalizes to "query", so the argument lands
		// on the query node itself.
		fieldWithArgs("/" + QUERY_TYPE + "/" + path, name, value);
	}

	/** A spread of the fragment the last part of path names, in the query's field the rest of path names. */
	public void addFragmentSpread(String path) {
		fragmentField("/" + QUERY_TYPE + "/" + path);
	}

	/** The fragment name of the query; definition is its text ("fragment name on Type { ... }"). */
	public void addFragment(String name, String definition) {
		fragments.put(name, definition);
	}

	/** The query operation's node. */
	public QueryNode getQueryNode() {
		// Matches the "query" child whose alias equals the root's alias, using the same lookup
		// that path insertion uses.
		return findNode(QUERY_TYPE, root.getAlias(), root.getChildren());
	}

	public void setOperationName(String name) {
		operationName = name;
	}
}
