package WeltaTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Sends the calls of a mutation request: each call is a GraphQL mutation whose arguments are variables holding the
 * call's inputs, and whose selection is the answer paths of the output columns and the response paths the error
 * rules need. The objects at the row paths of the answer become rows; an error the operation takes for the rows'
 * own (isUpdateError) is kept for the result writer, any other is thrown.
 */
abstract class BaseOperation implements OperationDefinition {
  protected String operationName;
  protected Attributes inputs;
  protected DriverConnection connection;
  protected Options options;
  protected int outputCount;
  protected final ArrayList<String> responsePaths = new ArrayList<>();
  private final ArrayList<ServiceException> errors = new ArrayList<>();
  private ArrayList<String> rowPaths;
  private Hashtable<String, String> columnPaths;

  protected void setOptions(Options options) {
    this.options = options;
  }

  /** How many rows (ids) one call may carry. */
  public int getBatchLimit() {
    // At most 25 ids are joined into one list argument per call.
    return 25;
  }

  /** Whether the request's required arguments must all have values. */
  protected abstract boolean needsRequiredInputs() throws ServiceException;

  protected abstract HttpRequest createHttpRequest(DriverConnection connection) throws ServiceException;

  protected abstract ErrorRules buildErrorRules() throws ServiceException;

  /** An error of the rows the call was about (the answer tells which call failed), not of the statement. */
  protected boolean isUpdateError(ServiceException ex) {
    // Only DbExceptions whose details hold "Path" count as row errors.
    return ex instanceof DbException && ((DbException) ex).getDetails().containsKey("Path");
  }

  /** The name of the input that holds the value of an argument of the operation. */
  public String resolveInput(String endpointOperation, String inputName) {
    return inputName;
  }

  /** The parser of the answer (its errors by the rules); the objects at the row paths become rows of the output paths' columns. */
  protected JsonResponseParser buildRequest(RequestData input, ArrayList<String> requestInputPaths, Hashtable outputPaths, ErrorRules rules, OutputContext context) throws ServiceException {
    rowPaths = requestInputPaths;
    columnPaths = outputPaths;
    return QueryBuilder.create(null, null, null, rules);
  }

  protected ResponseHandler createRequest(GraphQlBuilder query, JsonBody variables, JsonResponseParser parser) throws ServiceException {
    return new ResponseHandler(createHttpRequest(connection), parser);
  }

  /** The name of the i-th output (call) of the request, and the group of the answer that holds it. */
  protected String getOutputName(int i) {
    return operationName;
  }

  protected String getGroupName(String output) {
    return output;
  }

  /** The errors kept for the rows; null when there were none. */
  public ArrayList<ServiceException> getErrors() {
    // Null rather than an empty list when nothing failed.
    return errors.isEmpty() ? null : errors;
  }

  @Override
  public void send(DriverConnection connection, MutationRequest request, Attributes inputs, Hashtable<String, String> outputPaths, RowSink sink) throws ServiceException {
    this.connection = connection;
    this.inputs = inputs;
    operationName = request.getName();
    // readRows leaves this entry out of the input row.
    inputs.put("operationname", operationName);
    outputCount = 1;
    ErrorRules rules = buildErrorRules();
    GraphQlBuilder query = new GraphQlBuilder();
    JsonBody variables = new JsonBody();
    ArrayList<String> missing = new ArrayList<>();
    boolean required = needsRequiredInputs();
    query.mutation(operationName);
    for (String[] argument : request.getArguments()) {
      // The input value wins; argument[3] is only a fallback.
      String value = OperationUtil.nvl(inputs.getString(resolveInput(operationName, argument[2])), argument[3]);
      if (value == null) {
        // Only types ending in "!" are required, and only when the operation asks for required
        // inputs.
        if (required && argument[1].endsWith("!")) {
          missing.add(argument[0]);
        }
        // Arguments without a value are left out of the query entirely.
        continue;
      }
      // an argument path (attributes/name) is a field of the input object its first part names
      String name = argument[0].split("/")[0];
      query.mutationWithArgs(operationName, name, "$" + name);
      query.fieldWithArgs("/mutation", "$" + name, argument[1]);
      if (argument[1].startsWith("[")) {
        // A list type sends the comma-separated value as a JSON array: "1,2" gives [1,2].
        variables.setValue("/json/" + argument[0], JsonBody.toArray(OperationUtil.toList(OperationUtil.split(value, true, ",", true))), JsonValueType.ARRAY);
      } else {
        variables.setValue("/json/" + argument[0], value, JsonValueType.of(argument[1]));
      }
    }
    if (!missing.isEmpty()) {
      throw MessageFormatter.format("The following inputs are required by the operation: {0}.", OperationUtil.join(", ", missing));
    }
    ArrayList<String> paths = new ArrayList<>();
    for (String path : outputPaths.keySet()) {
      query.field("/mutation/" + OperationUtil.afterLast(path, "/json/data/"));
      // The row path drops the last segment: "/json/data/m/id" gives "/json/data/m".
      String rowPath = path.substring(0, path.lastIndexOf('/'));
      if (!paths.contains(rowPath)) {
        paths.add(rowPath);
      }
    }
    for (String path : responsePaths) {
      query.field("/mutation" + path);
    }
    JsonResponseParser parser = buildRequest(null, paths, new Hashtable<>(outputPaths), rules, null);
    ResponseHandler handler = createRequest(query, variables, parser);
    JsonBody body = new JsonBody();
    body.setValue("/json/query", query.toString(), JsonValueType.STRING);
    // Without variables an empty object is sent.
    body.setValue("/json/variables", OperationUtil.ifEmpty(variables.toString(), "{}"), JsonValueType.INTEGER);
    try {
      handler.send(body.toString());
      handler.readResponse();
    } catch (TranslationException e) {
      DbException error = ErrorFactory.create(e);
      // The first value of each response header goes into the error's details, so isUpdateError
      // can see them.
      for (Map.Entry<String, String[]> header : handler.getResponse().getHeaders().entrySet()) {
        if (header.getValue().length > 0) {
          error.getDetails().put(header.getKey(), header.getValue()[0]);
        }
      }
      // Row errors are kept for the writer and the call yields no rows; any other error ends the
      // statement.
      if (!isUpdateError(error)) {
        throw error;
      }
      errors.add(error);
      return;
    } finally {
      // The handler is closed whatever the outcome.
      handler.close();
    }
    readRows(parser.getJson(), sink);
  }

  /**
   * Each object at a row path is a row: its values at the output paths under their columns, its own plain values under
   * their names. An answer without row paths (a scalar) gives the row of the call's inputs.
   */
  private void readRows(JsonReader json, RowSink sink) throws ServiceException {
    // A scalar answer still reports one row, built from the call's inputs.
    if (rowPaths.isEmpty()) {
      Record row = Records.create();
      for (String name : inputs.keys()) {
        if (!name.equalsIgnoreCase("operationname")) {
          row.set(name, inputs.getString(name));
        }
      }
      sink.addRow(row);
    }
    for (String rowPath : rowPaths) {
      json.moveTo(rowPath);
      for (Object node : json.getNodes()) {
        // A list node gives one row per element; elements that are not objects are skipped.
        for (Object element : node instanceof List ? (List<?>) node : List.of(node)) {
          if (!(element instanceof Map)) {
            continue;
          }
          Record row = Records.create();
          for (Map.Entry<String, String> output : columnPaths.entrySet()) {
            if (output.getKey().startsWith(rowPath + "/")) {
              // The key under the row path is looked up as one member: "/json/data/m/id" reads
              // member "id".
              Object value = ((Map<?, ?>) element).get(output.getKey().substring(rowPath.length() + 1));
              if (value != null) {
                row.set(output.getValue(), json.text(value));
              }
            }
          }
          for (Map.Entry<?, ?> member : ((Map<?, ?>) element).entrySet()) {
            // Plain members fill only names the output paths left unset; nested objects and lists
            // are skipped.
            if (member.getValue() != null && !(member.getValue() instanceof Map || member.getValue() instanceof List) && row.count(member.getKey().toString()) == 0) {
              row.set(member.getKey().toString(), json.text(member.getValue()));
            }
          }
          sink.addRow(row);
        }
      }
    }
  }
}
