/*
 * Downloads an asset by ID: it looks up the asset's PublicUrl in the Information.Assets table and
 * fetches that URL over HTTP. The body either goes to a file or a caller-supplied stream, or is
 * buffered and returned encoded as FileData. Each path ends in callback.fail and a return, or else
 * in callback.succeed.
 */
package WeltaTra;

import java.io.OutputStream;

public class AssetDownloadAction extends ActionBase {

    @Override
    public void execute() throws ServiceException {
        String localPath = input.getString("LocalPath");
        OutputStream stream = (OutputStream) input.getObject("stream:FileStream");
        boolean closeStream = false;
        // A LocalPath replaces any stream passed in. Opening the file needs the diskio access
        // check to pass first, and only a stream opened here is closed at the end.
        if (!OperationUtil.isEmpty(localPath)) {
            connection.checkAccess("diskio", input.getString("operationname"));
            try {
                stream = FileStreams.openOutput(input, localPath, 2, false);
                closeStream = true;
            } catch (ServiceException ex) {
                this.callback.fail(input, ex);
                return;
            }
        }
        try {
            SelectQuery query = new SelectQuery(null);
            query.setTable(TableRef.of(connection.getCatalog(), "Information", "Assets"));
            ArgumentList<ColumnRef> projections = new ArgumentList<>();
            projections.add(new ColumnRef("PublicUrl"));
            query.setColumns(projections);
            String id = input.getString("AssetId");
            // The asset ID is compared as a string literal against the Id column.
            ComparisonFilter condition = new ComparisonFilter(new ColumnRef("Id"), FilterOperator.EQUAL, new ValueNode(new Literal(LiteralType.STRING, id)));
            query.setWhere(condition);
            ExecutionContext context = new ExecutionContext(query);
            Record[] records = MetadataHelper.readTable(context, connection);
            // No matching row means the ID is unknown. The failure is reported and the method
            // returns without succeed, though the finally block still closes an opened file.
            if (records.length == 0) {
                this.callback.fail(input, MessageFormatter.error("Download failed. Could not find a file that matches the provided Asset ID."));
                return;
            }
            // Only the first matching row is used.
            String url = records[0].get("PublicUrl");

            HttpRequest req = MondayUtils.createClient(connection);
            req.setUrl(url);
            req.setData(null);
            ResponseHandler resp = new ResponseHandler(req, null);

            MemoryOutput responseStream = null;

            // With no target stream, the response is buffered in memory and returned as encoded
            // FileData. Otherwise the body is written straight to the stream and FileData is not
            // set.
            if (stream == null) {
                responseStream = new MemoryOutput();
                resp.getOptions().setOutput(responseStream);
            } else {
                req.setOutputStream(stream);
            }
            resp.execute();
            if (responseStream != null) {
                byte[] data = responseStream.toByteArray();
                input.put("FileData", OperationUtil.encode(data));
            }
        } catch (ServiceException ex) {
            this.callback.fail(input, ex);
            return;
        } finally {
            // Close errors are swallowed so they cannot replace the outcome already reported.
            if (closeStream) {
                try {
                    stream.close();
                } catch (Exception ex) {
                }
            }
        }
        this.callback.succeed(input);
    }
}
