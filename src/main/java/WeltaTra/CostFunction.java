package WeltaTra;

/**
 * The complexity of a request as a function of the page size x: intercept + slope * x, measured against a budget
 * (combine) of which solveFor finds the largest page size that a share takes.
 */
class CostFunction {
	private final double intercept;
	private final double slope;
	private final double budget;

	/** The cost intercept + slope * x. */
	public CostFunction(double intercept, double slope) {
		this(intercept, slope, 0);
	}

	private CostFunction(double intercept, double slope, double budget) {
		this.intercept = intercept;
		this.slope = slope;
		this.budget = budget;
	}

	public double evaluate(double x) {
		return intercept + slope * x;
	}

	public double getSlope() {
		return slope;
	}

	/** This cost against the budget that budget (a constant) gives. */
	public CostFunction combine(CostFunction budget) {
		return new CostFunction(intercept, slope, budget.evaluate(0));
	}

	/** This cost times factor (a constant), against the same budget. */
	public CostFunction multiply(CostFunction factor) {
		double k = factor.evaluate(0);
		return new CostFunction(intercept * k, slope * k, budget);
	}

	/** The largest page size whose cost is within percent of the budget. */
	public int solveFor(double percent) {
		return (int) Math.floor((budget * percent / 100 - intercept) / slope);
	}
}
