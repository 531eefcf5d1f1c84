package WeltaTra;

/** Resolves a value for its owner; the value is kept once resolved. */
abstract class BaseResolver {
	protected final ResolverOwner owner;
	protected ResultValue cached;

	protected BaseResolver(ResolverOwner owner) {
		this.owner = owner;
	}

	public abstract ResultValue evaluate(EvalContext context) throws Exception;
}
