package WeltaTra;

/** The rows of a statement that it gives by position: from lower (0-based) to upper (excluded), every step-th. */
class Bounds {
	private final int lower;
	private final int upper;
	private final int step;

	/**
	 * For example, lower 2, upper 10 and step 3 give rows 2, 5 and 8.
	 */
	Bounds(int lower, int upper, int step) {
		this.lower = lower;
		this.upper = upper;
		this.step = step;
	}

	public int getLower() {
		return lower;
	}

	public int getUpper() {
		return upper;
	}

	public int getStep() {
		return step;
	}
}
