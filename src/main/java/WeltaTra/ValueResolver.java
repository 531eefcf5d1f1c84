package WeltaTra;

// Provides capability to resolve list of values by given search criteria. 
public interface ValueResolver {
	public String[] resolve(Connection2 connection,
		ResolveScope scope, String value, String path, String idOrName);
}
