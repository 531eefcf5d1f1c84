package WeltaTra;

/** The argument of a condition that is a list of values (IN (...)). */
class ListArgument extends Argument {

	ListArgument(String name) {
		super(name, null, true);
	}
}
