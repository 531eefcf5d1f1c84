package WeltaTra;

/** How a value is written in a JSON request: quoted, or as it is (numbers, booleans, arrays given as JSON); a FILE's place holds null. */
enum JsonValueType {
	STRING, INTEGER, BOOLEAN, ARRAY, FILE;

	/** The type of the values of a GraphQL argument type: Int, Boolean, or text (strings, ids, enums). */
	static JsonValueType of(String graphQlType) {
		String name = graphQlType == null ? "" : graphQlType.replace("!", "");
		return name.equals("Int") ? INTEGER : name.equals("Boolean") ? BOOLEAN : STRING;
	}
}
