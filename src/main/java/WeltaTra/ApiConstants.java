package WeltaTra;

/** How a value is written into a JSON document: quoted, as a number, or as JSON text already. */
class ApiConstants {
  static final int STRING = 0;
  static final int NUMBER = 1;
  static final int LITERAL = 2;
}
