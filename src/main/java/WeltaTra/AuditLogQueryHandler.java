/*
 * Connection test that sends one small request to prove the connection works. For the AuditLog
 * schema it fetches page 1 of the audit logs with one entry per page. For any other schema it runs
 * a small query for the account id and passes any error to handleRetry along with the retry
 * policy's exception.
 */
package WeltaTra;

public class AuditLogQueryHandler implements ConnectionTest {

    @Override
    public void test(DriverConnection connection, ExecutionContext executionContext, OperationInput input) throws ServiceException {
        String schema = connection.getProperty("schema");
        if (OperationUtil.equalsIgnoreCase(schema, "AuditLog")) {
            String serverUrl = MondayUtils.getServerUrl(connection);
            HttpRequest req = MondayUtils.createClient(connection);
            // per_page=1 keeps the test response to a single entry.
            req.setUrl(OperationUtil.format("{0}/audit-api/get-logs?page={1}{2}", false, new Object[]{serverUrl, "1", "&per_page=1"}));
            AuditLogs.PageRequest request = new AuditLogs.PageRequest(req, null, serverUrl);
            request.send();
        } else {
            ErrorRules errorRules = MondayUtils.createDefaultRetryPolicy();
            TranslationException translationError = null;
            ResponseHandler handler = null;
            try {
                handler = new ResponseHandler(MondayUtils.createClient(connection), QueryBuilder.create(input.getOutput(), null, null, errorRules));
                QueryBuilder query = QueryBuilder.parse("query q {\r\naccount {\r\nid\r\n}\r\n}\r\n");
                handler.setQuery(query);
                handler.send();
            } catch (TranslationException ex) {
                translationError = ex;
            }
            MondayUtils.handleRetry(handler, errorRules.getException(), translationError, false);
        }
    }
}
