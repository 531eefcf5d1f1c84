package WeltaTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Turns an INSERT, UPDATE or DELETE on a table of the schema files into calls of a Monday mutation. The mutation is
 * the table's (other:insertMutationName and other:insertMutationConfig, ...) unless a rule chose another
 * (addMutation); a column's value goes to the argument its attribute names (other:insertMutation, other:updateMutation,
 * other:deleteMutation) and its value comes back at its return path (other:insertResolvePath, ...). The rows are those
 * the key column's condition names (Id = v or Id IN (...)): one call per row, or per batch when the key goes to a list
 * argument. The operation sends the calls and the result writer reports each row.
 */
abstract class BaseMutationRewriter implements Rewriter {
  protected TableInfo board;
  protected Mutation mutation;
  protected CommandType opType;
  protected ColumnMap columnSet;
  protected final Attributes attributes = new Attributes();
  protected SchemaProvider schema;
  protected final ArrayList<Column> restrictedColumns = new ArrayList<>();
  protected String currentValue;
  private String mutationName;
  private String mutationConfig;

  /** The column attribute of a statement type's argument path or return path. */
  static String pathFor(CommandType opType, PathKind kind) {
    // PATH reads its attribute name from MutationLabels; RETURN_PATH builds it, so an UPSERT gives
    // "other:insertResolvePath".
    MutationKind mutation = kindOf(opType);
    return kind == PathKind.PATH ? MutationLabels.label(mutation, MutationLabels.Part.PATH) : "other:" + mutation.name().toLowerCase(java.util.Locale.ROOT) + "ResolvePath";
  }

  private static MutationKind kindOf(CommandType opType) {
    // UPSERT shares INSERT's attributes; every type that is not INSERT, UPSERT or DELETE maps to
    // UPDATE.
    return opType == CommandType.INSERT || opType == CommandType.UPSERT ? MutationKind.INSERT : opType == CommandType.DELETE ? MutationKind.DELETE : MutationKind.UPDATE;
  }

  public void execute(Mutation payload) throws ServiceException {
    mutation = payload;
    board = payload.getTable();
    opType = payload.getCommand();
    DriverConnection connection = payload.getConnection();
    schema = new SchemaProvider(connection, null);
    MutationRequest request;
    try {
      columnSet = new ColumnMap(columns(connection), MondayUtils.hasBoardId(board));
      request = prepareRequest();
    } catch (ServiceException e) {
      // Service errors pass through unchanged; anything else is wrapped by ErrorFactory.
      throw e;
    } catch (Exception e) {
      throw ErrorFactory.wrap(e);
    }
    OperationDefinition operation = createOperation();
    operation.applyOptions(connection, null, new OperationInput(mutation, board));

    Column key = null;
    Hashtable<String, String> outputPaths = new Hashtable<>();
    ArrayList<Column> columns = new ArrayList<>();
    for (Column column : columnSet.getAll()) {
      // When several columns are marked IsKey, the last one becomes the key.
      if (OperationUtil.toBoolean(column.getAttribute("IsKey"), false)) {
        key = column;
      }
      if (!OperationUtil.isEmpty(column.getAttribute(pathFor(opType, PathKind.RETURN_PATH)))) {
        // A return path "id" on mutation "m" maps "/json/data/m/id" to the column.
        outputPaths.put("/json/data/" + request.getName() + "/" + column.getAttribute(pathFor(opType, PathKind.RETURN_PATH)), column.getName());
      }
      // Only the key and the columns with values take part in the result.
      if (column == key || attributes.get(column.getName()) != null) {
        columns.add(column);
      }
    }
    // {null} stands for a single call without ids, used for INSERT or a table without a key.
    String[] ids = new String[] { null };
    if (opType != CommandType.INSERT && key != null) {
      if (OperationUtil.isEmpty(attributes.get(key.getName()))) {
        throw MessageFormatter.format("The {0} statement must give the {1} of the rows in its WHERE clause.", ResultSender.typeName(opType), key.getName());
      }
      // Rows are comma-separated ids: "1,2,3" gives three rows.
      ids = OperationUtil.split(attributes.get(key.getName()), true, ",", true);
    }
    Record template = Records.create();
    HashMap<String, String[]> defaults = new HashMap<>();
    for (String name : attributes.keys()) {
      template.set(name, attributes.get(name));
    }
    for (Column column : columns) {
      defaults.put(column.getName(), column == key ? ids : new String[] { attributes.get(column.getName()) });
    }
    template.set("other:mutationName", request.getName());
    RequestData data = new RequestData(connection.getLastResult());
    data.setParam("connection", connection);
    ResultWriter writer = createResultWriter();
    writer.init(data, template, (BaseOperation) operation, columns, ids.length, opType, defaults, ids.length > 1, board, columnSet, 1);

    boolean list = false;
    for (String[] argument : request.getArguments()) {
      // The key is a list argument when the argument bound to its column has a type starting with
      // "[".
      list |= key != null && argument[2].equalsIgnoreCase(key.getName()) && argument[1].startsWith("[");
    }
    // With 60 ids and a limit of 25, calls carry 25, 25 and 10 ids. Otherwise there is one call
    // per id.
    int size = list ? ((UpdateOperation) operation).getBatchLimit() : 1;
    for (int i = 0; i < ids.length; i += size) {
      Attributes inputs = new Attributes();
      for (String name : attributes.keys()) {
        inputs.put(name, attributes.get(name));
      }
      // ids[0] is null only in the single-call case, so key is never dereferenced when null.
      if (ids[0] != null) {
        inputs.put(key.getName(), String.join(",", java.util.Arrays.asList(ids).subList(i, Math.min(ids.length, i + size))));
      }
      operation.send(connection, request, inputs, outputPaths, writer);
    }
    writer.execute();
    int affected = 0;
    for (Record row : connection.getLastResult().getRecords()) {
      affected += OperationUtil.toInt(row.get("AffectedRows"), 0);
    }
    // A reported @affectedrows wins over the sum of the rows' AffectedRows.
    mutation.setAffectedRows(data.getParam("@affectedrows") != null ? OperationUtil.toInt(data.getParam("@affectedrows"), 0) : affected);
  }

  /** The columns of the table as the metadata describes them, read once on a connection. */
  @SuppressWarnings("unchecked")
  private List<Record> columns(DriverConnection connection) throws ServiceException {
    // Keyed by schema and table, so each table's columns are loaded once per connection cache.
    String key = "Columns:" + board.getSchema() + "." + board.getName();
    List<Record> rows = (List<Record>) FilterSupport.getCached(connection.getCache(), key);
    if (rows == null) {
      rows = FilterSupport.loadRows(new BoardColumnImporter(), connection, board.getCatalog(), board.getSchema(), board.getName());
      FilterSupport.putCached(connection.getCache(), key, rows);
    }
    return rows;
  }

  /** The values of the statement's columns (checked and written as the API takes them), then the request of its type. */
  protected MutationRequest prepareRequest() throws Exception {
    for (Argument argument : mutation.getArguments()) {
      Literal value = argument.getValue() == null ? null : argument.getValue().getLiteral();
      // Absent and NULL values are skipped, so their columns send nothing.
      if (value != null && value.getType() != LiteralType.NULL) {
        Column column = columnSet.get(argument.getName());
        // Condition values are kept as written; only set values go through resolveValue.
        attributes.put(column.getName(), argument.isCondition() ? value.asString("") : resolveValue(column, value.asString("")));
      }
    }
    // UPSERT falls to the default branch, and both branches end in buildRequest, which uses
    // kindOf's INSERT labels.
    switch (opType) {
      case INSERT:
        return buildCreateRequest();
      case DELETE:
        return buildRequest();
      default:
        return buildUpdateRequest();
    }
  }

  protected MutationRequest buildCreateRequest() throws ServiceException {
    return buildRequest();
  }

  protected MutationRequest buildUpdateRequest() throws ServiceException {
    return buildRequest();
  }

  /** The value of a column as the API takes it. */
  protected String resolveValue(Column column, String value) throws ServiceException {
    return value;
  }

  /** Whether the calls of the mutation may go together in one request. */
  protected boolean isAllowedStatement(String aggregateStatement, boolean external) {
    return false;
  }

  /** The mutation to call, with its arguments ("name:Type,..."), instead of the table's. */
  protected void addMutation(String name, String config) {
    mutationName = name;
    mutationConfig = config;
  }

  /** Sets attributes of a column: attribute, value, attribute, value, ... */
  protected void addMapping(String columnName, String... attributeValues) throws ServiceException {
    Column column = columnSet.get(columnName);
    // Values come in pairs; a trailing attribute without a value is ignored.
    for (int i = 0; i + 1 < attributeValues.length; i += 2) {
      column.setAttribute(attributeValues[i], attributeValues[i + 1]);
    }
  }

  /** An argument { name, type, column, default } of the operation, its value from the column's input (value when there is none). */
  protected String[] buildArgument(String operation, int ordinal, int sqlType, String value, String type, String name, String path, String column) {
    return new String[] { name, type, column, value };
  }

  /** The request of the mutation, each column set or given going to the argument its attribute names. */
  private MutationRequest buildRequest() throws ServiceException {
    // A chosen mutation replaces both name and config, even when its config is null.
    String name = mutationName != null ? mutationName : board.getProperty(MutationLabels.label(kindOf(opType), MutationLabels.Part.NAME));
    String config = mutationName != null ? mutationConfig : board.getProperty(MutationLabels.label(kindOf(opType), MutationLabels.Part.CONFIG));
    if (OperationUtil.isEmpty(name)) {
      throw MessageFormatter.format("The {0} statement is not supported by the table {1}.", ResultSender.typeName(opType), board.getName());
    }
    MutationRequest request = new MutationRequest(name);
    String pathAttr = pathFor(opType, PathKind.PATH);
    String[] arguments = OperationUtil.split(config, true, ",", true);
    for (int i = 0; i < arguments.length; i++) {
      // Each config entry is "name:Type": "ids:[ID!]" gives argument ids of type [ID!].
      String argument = arguments[i].substring(0, arguments[i].indexOf(':'));
      for (String key : attributes.keys()) {
        Column column = columnSet.get(key);
        // The first segment of the column's path picks the argument, ignoring case:
        // "attributes/name" matches attributes.
        if (OperationUtil.equalsIgnoreCase(OperationUtil.nvl(column.getAttribute(pathAttr), "").split("/")[0], argument)) {
          // The argument becomes { path, type, column, null }, with no default value.
          request.addArgument(buildArgument(name, i, column.getType(), null, arguments[i].substring(argument.length() + 1), column.getAttribute(pathAttr), column.getAttribute(pathFor(opType, PathKind.RETURN_PATH)), column.getName()));
        }
      }
    }
    return request;
  }
}
