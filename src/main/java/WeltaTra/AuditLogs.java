package WeltaTra;

/** Monday's audit log API ({URL}/audit-api/get-logs), read page by page. */
class AuditLogs {

    /** One page: the logs of its "data" go to the rows (none kept when null). */
    static class PageRequest {
        private final HttpRequest request;
        private final RowCollector rows;
        private final String serverUrl;

        PageRequest(HttpRequest request, RowCollector rows, String serverUrl) {
            this.request = request;
            this.rows = rows;
            this.serverUrl = serverUrl;
        }

        /** Reads the page; when the answer names a next page, points the request at it and says true. */
        public boolean send() throws TranslationException {
            JsonResponseParser parser = QueryBuilder.create(rows, "/json/data", null, ServerSettings.createDefaultRetryPolicy());
            ResponseHandler handler = new ResponseHandler(request, parser);
            try {
                handler.send(null);
                handler.readResponse();
            } finally {
                handler.close();
            }
            JsonReader json = parser.getJson();
            json.moveTo("/json/next_page");
            String next = json.getValue();
            if (StringUtils.isEmpty(next)) {
                return false;
            }
            json.moveTo("/json/per_page");
            request.setUrl(serverUrl + OperationUtil.format("/audit-api/get-logs?page={0}&per_page={1}", true, new Object[]{next, json.getValue()}));
            return true;
        }
    }
}
