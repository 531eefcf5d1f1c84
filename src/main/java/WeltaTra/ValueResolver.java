package WeltaTra;

// Provides capability to resolve list of values by given search criteria. 
public interface ValueResolver {
	public String resolve(String[] vals, String[] path) throws ServiceException;
}
