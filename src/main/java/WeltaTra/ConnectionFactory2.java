package WeltaTra;

public interface ConnectionFactory2 {
   public DataConnection openConnection(ConnectionContext connectionInfo, int flags, String name) throws Exception;

   public DataConnection openConnectionFromSettings(ConnectionContext source, ExecutionContext info) throws Exception;
}
