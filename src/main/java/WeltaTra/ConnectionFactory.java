/*
 * Declares how data connections are opened, either directly with flags and a name, or from
 * settings.
 */
package WeltaTra;

public interface ConnectionFactory {
   public DataConnection openConnection(ConnectionContext connectionInfo, int flags, String name) throws Exception;

   public DataConnection openConnectionFromSettings(ConnectionContext source, ExecutionContext info) throws Exception;
}
