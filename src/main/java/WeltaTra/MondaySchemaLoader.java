/*
 * Lists table metadata for a schema. For the AuditLog and Information schemas, it writes the
 * predefined tables, filtered by table and view request flags and by account tier. For any other
 * schema, it resolves a board schema and writes one table per board, built from a template and the
 * rows of an Information.Boards query. Two static checks recognize the Information.Workspaces
 * table, and the Information.Users table when IncludeCustomFields is on.
 */
package WeltaTra;

import static WeltaTra.TextHelper.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

public class MondaySchemaLoader implements MetadataLoader {

    @Override
    public void load(DriverConnection connection, ExecutionContext context, OperationInput input) throws ServiceException {
        RequestData requestData = input.getRequestData();
        // Missing catalog and schema parameters fall back to the connection's defaults.
        String catalogName = defaultIfEmpty(requestData.getParam("CatalogName"), connection.getDefaultCatalog());
        String schemaName = defaultIfEmpty(requestData.getParam("SchemaName"), connection.getSchema());

        // System schemas are listed regardless of the tables flag, while board schemas are listed
        // only when tables are requested.
        if (isSystemSchema(schemaName)) {
            loadSchemaTables(requestData, connection, catalogName, schemaName);
        } else if (FilterSupport.includeTables(requestData)) {
            BoardSchema boardSchema = FilterSupport.findBoardSchema(connection, catalogName, schemaName);
            // A schema name that resolves to no board schema is reported as a metadata error.
            if (boardSchema == null) {
                throw ErrorFactory.create(MessageBuilder
                        .of("The schema name '{0}' is invalid.", schemaName)
                        .type(DialectType.METADATA)
                        .build()
                );
            }
            loadBoards(boardSchema, connection, requestData);
        }
    }

    private static boolean isSystemSchema(String schemaName) {
        return contains(new String[] { "AuditLog", "Information" }, schemaName, true);
    }

    private static void loadSchemaTables(RequestData requestData, DriverConnection connection, String catalogName, String schemaName) throws ServiceException {
        // Pattern is the schema name plus an underscore, e.g. Information_%.
        ArrayList<TableInfo> tables = MetadataHelper.listTables(catalogName, schemaName, schemaName + "_%", connection);

        final boolean includeTables = FilterSupport.includeTables(requestData);
        final boolean includeViews = FilterSupport.includeViews(requestData);
        final boolean isEnterprise = MondayUtils.isEnterpriseTier(connection);
        for (TableInfo table : tables) {
            Hashtable props = table.getProperties();
            // Marking happens before filtering, so skipped tables are also updated. Every table
            // here is flagged as standard.
            if (props.containsKey("other:ishidden")) {
                props.put("IsHidden", boolValue(true));
            }
            props.put("IsStandardTable", boolValue(true));

            if (shouldIncludeTable(connection, table, includeTables, includeViews, isEnterprise)) {
                MetadataHelper.writeTableInfo(table, requestData);
            }
        }
    }

    private static boolean shouldIncludeTable(DriverConnection connection, TableInfo table, boolean includeTables, boolean includeViews, boolean isEnterprise) throws ServiceException {
        // Enterprise-only tables are dropped, with a log entry, when the connection is not on that
        // tier.
        if (toBoolean(table.getProperty("other:isenterprise"), false) && !isEnterprise) {
            connection.log(
                    2,
                    LoggingSupport.EXTENSIONS,
                    format("Skipped [{0}] table. This table is available only with a Monday Enterprise account.", table.getName()));
            return false;
        }

        String type = table.getType();
        // A table with no type is always kept. Otherwise it must be a TABLE with tables requested
        // or a VIEW with views requested.
        return isBlank(type) || (includeTables && equalsIgnoreCase("TABLE", type)) || (includeViews && equalsIgnoreCase("VIEW", type));
    }

    private static void loadBoards(BoardSchema boardSchema, DriverConnection connection, RequestData requestData) throws ServiceException {
        // Display names are on unless the connection turns them off.
        final boolean useDisplayNames = connection.getBoolean("UseDisplayTableNames", true);

        TableInfo.Builder builder = MetadataHelper.getTable(boardSchema.getCatalog(), boardSchema.getSchema(), "TEMPLATE_Board.rsd", connection);

        final Record[] boards = queryBoards(connection, boardSchema.getProperty("other:WorkspaceId"));
        // Shared by every formatColumnName call, so all boards in the schema are named against one
        // set.
        final HashSet<String> nameRegister = new HashSet<String>();
        for (Record fields : boards) {
            String tableName;
            if (useDisplayNames) {
                String boardName = fields.get("Name");
                // Sub-items boards are renamed with toSubitemsName. Without display names, tables
                // are named Board_ plus the id, e.g. Board_42.
                if (equalsIgnoreCase("sub_items_board", fields.get("Type"))) {
                    tableName = toSubitemsName(boardName);
                } else {
                    tableName = boardName;
                }
            } else {
                tableName = "Board_" + fields.get("Id");
            }
            // Each board starts from a clone of the template builder rather than the builder
            // itself.
            TableInfo table = ((TableInfo.Builder) builder
                    .clone())
                    .catalog(boardSchema.getCatalog())
                    .schema(boardSchema.getSchema())
                    .name(MondayUtils.formatColumnName(tableName, nameRegister, connection))
                    .description(defaultIfEmpty(fields.get("Description"), ""))
                    .property("other:BoardId", fields.get("Id"))
                    .property("other:FolderId", fields.get("BoardFolderId"))
                    .property("other:ItemTerminology", defaultIfEmpty(fields.get("ItemTerminology"), "Item"))
                    .property("other:MondayType", fields.get("Type"))
                    .property("IsInsertable", boolValue(true))
                    .property("IsUpdateable", boolValue(true))
                    .property("IsDeletable", boolValue(true))
                    .property("IsStandardTable", boolValue(false))
            .build();

            // Sub-items boards get the insert mutation name and argument list used to create
            // sub-items.
            if (MondayUtils.isSubItemsBoard(table)) {
                Hashtable props = table.getProperties();
                String nameProp = normalize(MutationLabels.label(MutationKind.INSERT, MutationLabels.Part.NAME));
                String configProp = normalize(MutationLabels.label(MutationKind.INSERT, MutationLabels.Part.CONFIG));
                props.put(nameProp, "create_subitem");
                props.put(configProp,
                        "parent_item_id:ID!,item_name:String!,column_values:JSON,create_labels_if_missing:Boolean");
            }
            MetadataHelper.writeTableInfo(table, requestData);
        }
    }

    private static String toSubitemsName(String boardName) {
        String prefix = "Subitems of ";
        String name = boardName;
        // E.g. "Subitems of Tasks" becomes "TasksSubitems", and "Plan" becomes "PlanSubitems".
        if (startsWith(name, prefix, true)) {
            name = name.substring(prefix.length());
        }
        return name + "Subitems";
    }

    private static Record[] queryBoards(DriverConnection connection, String workspaceId) throws ServiceException {
        SelectQuery builder = new SelectQuery(null);
        builder.setTable(TableRef.of(connection.getDefaultCatalog(), "Information", "Boards"));

        ArgumentList columns = new ArgumentList();
        for (String columnName : new String[] { "Id", "Name", "Description", "BoardFolderId", "ItemTerminology", "Type" }) {
            columns.add(new ColumnRef(columnName));
        }
        builder.setColumns(columns);

        // A blank workspace id selects boards whose WorkspaceId is null, not every board.
        if (isBlank(workspaceId)) {
            builder.addFilter(new ComparisonFilter(new ColumnRef("WorkspaceId"), FilterOperator.IS, ValueLiteral.nullLiteral()));
        } else {
            builder.addFilter(new ComparisonFilter(
                    new ColumnRef("WorkspaceId"),
                    FilterOperator.EQUAL,
                    new ValueLiteral(ValueKind.STRING, workspaceId)
            ));
        }
        ArgumentList sorts = new ArgumentList();
        // Boards come back ordered by name, which sets the order the tables are written.
        sorts.add(new OrderByItem(new ColumnRef("Name"), SortDirection.Asc, true, false));
        builder.setOrderBy(sorts);

        return MetadataHelper.readTable(new ExecutionContext(builder), connection);
    }

    public static boolean isWorkspacesInfo(Options options) {
        // True for the Workspaces table in the Information group.
        return equalsIgnoreCase(options.getGroup(), "Information") && equalsIgnoreCase(options.getName(), "Workspaces");
    }

    public static boolean isUsersWithCustomFields(DriverConnection connection, Options options) throws TranslationException {
        // Needs IncludeCustomFields on (off by default) and the Users table in the Information
        // group.
        return toBoolean(connection.getProperty("IncludeCustomFields"), false)
                && equalsIgnoreCase("Information", options.getGroup())
                && equalsIgnoreCase("Users", options.getName());
    }
}
