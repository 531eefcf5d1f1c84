package WeltaTra;

/** How a bound query runs; metadata reads run it as the statement says, with no options of their own. */
class ExecutionOptions {
}
