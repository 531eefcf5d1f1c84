package WeltaTra;

/**
 * The complexity of a request as a function of the page size x: intercept + slope * x^degree, measured against a budget
 * (combine) of which solveFor finds the largest page size that a share takes.
 */
class CostFunction {
	private final double intercept;
	private final double slope;
	private final int degree;
	private final double budget;

	/** The cost intercept + slope * x. */
	public CostFunction(double intercept, double slope) {
		this(intercept, slope, 1);
	}

	/** The cost intercept + slope * x^degree (degree paged lists nested). */
	public CostFunction(double intercept, double slope, int degree) {
		this(intercept, slope, degree, 0);
	}

	private CostFunction(double intercept, double slope, int degree, double budget) {
		this.intercept = intercept;
		this.slope = slope;
		this.degree = degree;
		this.budget = budget;
	}

	public double evaluate(double x) {
		return intercept + slope * Math.pow(x, degree);
	}

	public double getSlope() {
		return slope;
	}

	/** This cost against the budget that budget (a constant) gives. */
	public CostFunction combine(CostFunction budget) {
		return new CostFunction(intercept, slope, degree, budget.evaluate(0));
	}

	/** This cost times factor (a constant), against the same budget. */
	public CostFunction multiply(CostFunction factor) {
		double k = factor.evaluate(0);
		return new CostFunction(intercept * k, slope * k, degree, budget);
	}

	/** The largest page size whose cost is within percent of the budget. */
	public int solveFor(double percent) {
		return (int) Math.floor(Math.pow((budget * percent / 100 - intercept) / slope, 1.0 / degree));
	}
}
