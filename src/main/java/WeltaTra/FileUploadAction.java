package WeltaTra;

import java.util.Hashtable;

/**
 * UploadFile: the file at LocalPath, or the Content stream named FileName, goes through MondayUpdateOperation's upload
 * (/v2/file) to the file column ColumnId of the item ItemId (add_file_to_column), or to the update UpdateId
 * (add_file_to_update). The new asset's id is the output AssetId.
 */
public class FileUploadAction extends ActionBase {

    @Override
    public void execute() throws ServiceException {
        boolean toUpdate = !OperationUtil.isEmpty(input.getString("UpdateId"));
        MutationRequest request = new MutationRequest(toUpdate ? "add_file_to_update" : "add_file_to_column");
        if (toUpdate) {
            request.addArgument(new String[]{"update_id", "ID!", "UpdateId", null});
        } else {
            request.addArgument(new String[]{"item_id", "ID!", "ItemId", null});
            request.addArgument(new String[]{"column_id", "String!", "ColumnId", null});
        }
        // the file variable's place: the upload fills it from the multipart map
        request.addArgument(new String[]{"file", "File!", "file", ""});
        input.put("operationtype", "upload");
        Hashtable<String, String> outputPaths = new Hashtable<>();
        outputPaths.put("/json/data/" + request.getName() + "/id", "AssetId");
        try {
            new MondayUpdateOperation().send(connection, request, input, outputPaths, row -> input.put("AssetId", row.get("AssetId")));
        } catch (ServiceException ex) {
            this.callback.fail(input, ex);
            return;
        }
        this.callback.succeed(input);
    }
}
