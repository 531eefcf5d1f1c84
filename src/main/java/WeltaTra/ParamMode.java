package WeltaTra;

/** The mode a parameter has for a direction; Empty before one is set. */
enum ParamMode {
    Empty
}
