/*
 * Adapts a generic update operation to the Monday API, choosing batch size, required inputs, error
 * detection and error rules by operation name. For the bulk user operations, buildErrorRules fills
 * extraOutputPaths and extraOutputColumns, and buildRequest later merges them into the request's
 * input paths and output map, so those lists stay empty unless buildErrorRules ran first. When the
 * "operationtype" input is "upload", createRequest replaces the default request with a multipart
 * POST to the file endpoint built by addFileUpload.
 */
package WeltaTra;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class MondayUpdateOperation extends BaseOperation implements UpdateOperation {

    /**
     * Response paths appended to the request input paths in buildRequest; only buildErrorRules
     * adds to this list.
     */
    private final ArrayList<String> extraOutputPaths = new ArrayList<>();

    private final ArrayList<String> extraOutputColumns = new ArrayList<>();

    /**
     * Error message fragments that make isUpdateError report an update error.
     */
    private static final String[] autoOutputColumnErrorActionValues = {"cannot update", "failed to update"};

    @Override
    public void applyOptions(DriverConnection connection, ExecutionContext context, OperationInput input) throws ServiceException {
        // Only the input's options are applied; the connection and context arguments are not used
        // here.
        super.setOptions(input.getOptions());
    }

    @Override
    public int getBatchLimit() {
        // The two bulk user operations send 200 items per batch and create_doc_blocks sends 25;
        // all others use the base limit.
        if (OperationUtil.containsIgnoreCase(new String[]{"update_multiple_users", "update_users_role"}, operationName, true)) {
            return 200;
        }

        if (OperationUtil.equalsIgnoreCase("create_doc_blocks", operationName)) {
            return 25;
        }

        return super.getBatchLimit();
    }

    /**
     *
     * @return true if the operation requires its inputs to be present
     */
    @Override
    protected boolean needsRequiredInputs() throws ServiceException {
        // For change_column_metadata and update_board, inputs are required only when the property
        // being changed is the title or name. For the column updates they are required only when a
        // title is given. For the listed create, delete and duplicate operations they are always
        // required.
        if (OperationUtil.equalsIgnoreCase("change_column_metadata", operationName)) {
            return OperationUtil.equalsIgnoreCase(OperationUtil.nvl(inputs.getString("columnproperty"), null), "title");
        } else if (OperationUtil.isOneOf(new String[]{"update_column", "update_dropdown_column", "update_status_column"}, operationName)) {
            return !OperationUtil.isEmpty(inputs.getString("title"));
        } else if (OperationUtil.equalsIgnoreCase("update_board", operationName)) {
            return OperationUtil.equalsIgnoreCase(OperationUtil.nvl(inputs.getString("boardattributes"), null), "name");
        } else if (OperationUtil.equalsIgnoreCase("update_workspace", operationName)) {
            return !OperationUtil.isEmpty(inputs.getString("name"))
                    || !OperationUtil.isEmpty(inputs.getString("kind"));
        }

        return OperationUtil.isOneOf(new String[]{"duplicate_board", "create_column", "delete_column", "delete_board",
                "delete_workspace", "create_doc", "create_workspace", "create_board"}, operationName);
    }

    @Override
    protected boolean isUpdateError(ServiceException ex) {
        // Matches on the message first, then falls back to a not-found check, then to the base
        // rules.
        String errorMessage = OperationUtil.getMessage(ex);
        for (String value : autoOutputColumnErrorActionValues) {
            if (OperationUtil.contains(errorMessage, value, true)) {
                return true;
            }
        }

        return MondayUtils.isNotFoundError(ex) || super.isUpdateError(ex);
    }

    @Override
    public String resolveInput(String endpointOperation, String inputName) {
        // Input names for this operation are passed through without the base resolution.
        if (OperationUtil.equalsIgnoreCase(operationName, "add_content_to_doc_from_markdown")) {
            return inputName;
        }

        return super.resolveInput(endpointOperation, inputName);
    }

    @Override
    protected JsonResponseParser buildRequest(RequestData input, ArrayList<String> requestInputPaths, Hashtable outputPaths, ErrorRules rules, OutputContext context) throws ServiceException {
        requestInputPaths.addAll(extraOutputPaths);

        // Steps by 2 so each pair in extraOutputColumns becomes one key-to-column entry.
        for (int i = 0; i < extraOutputColumns.size(); i += 2) {
            outputPaths.put(extraOutputColumns.get(i), extraOutputColumns.get(i + 1));
        }

        return super.buildRequest(input, requestInputPaths, outputPaths, rules, context);
    }

    @Override
    protected ResponseHandler createRequest(GraphQlBuilder query, JsonBody variables, JsonResponseParser parser) throws ServiceException {
        String operationType = inputs.getString("operationtype");
        // Upload requests go to the file endpoint; every other operation type uses the base
        // GraphQL request.
        if (OperationUtil.equalsIgnoreCase(operationType, "upload")) {
            HttpRequest request = createHttpRequest(connection);
            request.setUrl("https://api.monday.com/v2/file");

            addFileUpload(request, query, variables);

            return new ResponseHandler(request, parser);
        }

        return super.createRequest(query, variables, parser);
    }

    /**
     * Builds the multipart body in four parts: the query, the variables with a FILE-typed
     * placeholder, a "map" part that binds the file part to variables.file, and the file content
     * itself.
     */
    private void addFileUpload(HttpRequest request, GraphQlBuilder query, JsonBody variables) throws ServiceException {
        // Parameters check
        String localPath = inputs.getString("LocalPath");
        InputStream content = (InputStream) inputs.getObject("stream:content");

        // Either a local path or a content stream must be present; having both is allowed, and
        // then the local path wins.
        if (OperationUtil.isEmpty(localPath) && content == null) {
            throw ErrorFactory.create(MessageFormatter.format("The following inputs are required by the operation: {0}.",
                    new Object[]{"LocalPath, Content"}).withCode(393219).withDialect(DialectType.SQL).build());
        }

        // String body
        connection.setProperty("diskio", inputs.getString("operationname"));
        final MultipartBuilder queryBuilder = new MultipartBuilder();
        queryBuilder.addText(query.toString()).withName("query");

        // Sets /json/file to a null value of type FILE, so the variables part carries the slot
        // that the map part points to.
        variables.setValue("/json/file", null, JsonValueType.FILE);
        variables.setFormatted(false);
        queryBuilder.addText(variables.toString()).withName("variables");

        queryBuilder.addText("{ \"file\": [\"variables.file\"] }").withName("map");

        // Content
        String apiFileName = inputs.getString("FileName");
        // A stream has no path to take a name from, so FileName is mandatory. With a local path,
        // an empty FileName falls back to the file name of that path.
        if (OperationUtil.isEmpty(localPath)) {
            if (OperationUtil.isEmpty(apiFileName)) {
                throw ErrorFactory.create(MessageFormatter.format("The following inputs are required by the operation: {0}.", new Object[]{"FileName"})
                        .withCode(393219).withDialect(DialectType.SQL).build());
            }
            queryBuilder.addStream(content).withFileName("file", apiFileName);
        } else {
            if (OperationUtil.isEmpty(apiFileName)) {
                try {
                    apiFileName = OperationUtil.fileNameOf(localPath);
                } catch (IOException ex) {
                    throw ErrorFactory.wrap(ex);
                }
            }
            queryBuilder.addFile(localPath).withFileName("file", apiFileName);
        }

        queryBuilder.writeTo(request);
    }

    @Override
    protected HttpRequest createHttpRequest(DriverConnection connection) throws ServiceException {
        return MondayUtils.createClient(connection);
    }

    @Override
    protected ErrorRules buildErrorRules() throws ServiceException {
        // Adds each output group's error code, message and user_id paths to responsePaths. It then
        // reads error codes and messages under the errors of any data field, and sends user_id to
        // the "Id" column.
        if (OperationUtil.containsIgnoreCase(new String[]{"update_multiple_users", "update_users_role"}, operationName, true)) {
            ArrayList<String> codePaths = new ArrayList<>();
            ArrayList<String> messagePaths = new ArrayList<>();

            for (int i = 0; i < outputCount; i++) {
                String output = getOutputName(i);
                String group = getGroupName(output);
                responsePaths.add("/" + group + "/errors/code");
                responsePaths.add("/" + group + "/errors/message");
                responsePaths.add("/" + group + "/errors/user_id");
            }

            codePaths.add("/json/data/*/errors/code");
            messagePaths.add("/json/data/*/errors/message");

            extraOutputPaths.add("/json/data/*/errors");
            extraOutputColumns.add("/json/data/*/errors/user_id");
            extraOutputColumns.add("Id");

            extraOutputPaths.add("/json/errors");

            return MondayUtils.createRetryPolicy(codePaths, messagePaths);
        } else if (OperationUtil.equalsIgnoreCase("duplicate_doc", operationName)) {
            // duplicate_doc reports failure only through this message path, so no code paths are
            // passed.
            ArrayList<String> messages = new ArrayList<>();
            messages.add("/json/data/duplicate_doc/error");

            return MondayUtils.createRetryPolicy(null, messages);
        } else if (OperationUtil.containsIgnoreCase(new String[]{"create_item", "create_subitem", "change_multiple_column_values", "delete_item"}, operationName,
                true)) {
            // For item operations, the error path is also passed as a "Path" header next to the
            // code and message paths.
            ArrayList<String> codes = new ArrayList<>();
            ArrayList<String> messages = new ArrayList<>();
            Hashtable<String, String[]> headers = new Hashtable<String, String[]>();

            codes.add("/json/errors/extensions/code");
            messages.add("/json/errors/message");
            headers.put("Path", new String[]{"/json/errors/path"});

            return MondayUtils.createRetryPolicyWithHeaders(codes, messages, headers);

        }

        // Operations with no special case use the default retry policy.
        return MondayUtils.createDefaultRetryPolicy();
    }
}
