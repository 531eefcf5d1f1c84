package WeltaTra;

/** The column attributes of a mutation: the argument path a column's value goes to, and the answer path its value comes back at. */
enum PathKind {
  PATH, RETURN_PATH
}
