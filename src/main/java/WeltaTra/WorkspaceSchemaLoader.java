/*
 * Writes schema entries into the request data. The fixed schemas come first. Then, unless the
 * connection's schema property matches a fixed name, one entry follows for each workspace read
 * from Information.Workspaces, ordered by name. A synthetic "Main workspace" entry precedes them
 * when no row is flagged default or named that. Each entry sets the catalog and a formatted schema
 * name, plus a workspace id when it has one, and is committed before the next. All formatting
 * shares one set of names.
 */
package WeltaTra;

import java.util.HashSet;

public class WorkspaceSchemaLoader implements MetadataLoader {
   private static final String[] SCHEMA_NAMES = new String[]{"Information", "AuditLog"};

   @Override
   public void load(DriverConnection conn, ExecutionContext context, OperationInput input) throws ServiceException {
      RequestData data = input.getRequestData();
      // Uses the CatalogName request parameter, or the connection's catalog when that parameter is
      // empty.
      String catalogName = OperationUtil.ifEmpty(data.getParam("CatalogName"), conn.getCatalog());
      HashSet<String> allNames = new HashSet();
      String[] fixedSchemas = SCHEMA_NAMES;
      int fixedCount = fixedSchemas.length;

      for(int i = 0; i < fixedCount; ++i) {
         String schemaName = fixedSchemas[i];
         writeSchemaParams(catalogName, schemaName, null, allNames, conn, data);
      }

      String schemaName = conn.getProperty("schema");
      // When the connection is set to one of the fixed schemas, no workspace entries are written
      // at all.
      if (!OperationUtil.contains(SCHEMA_NAMES, schemaName, true)) {
         SelectQuery select = buildWorkspacesQuery(catalogName);
         ExecutionContext queryContext = new ExecutionContext(select);
         Record[] tuples = MetadataHelper.readTable(queryContext, conn);
         boolean hasMainWorkspace = this.hasDefaultWorkspace(tuples);
         // The synthetic entry is written before the workspace entries and carries no workspace
         // id.
         if (!hasMainWorkspace) {
            writeSchemaParams(catalogName, "Main workspace", null, allNames, conn, data);
         }

         boolean useDisplaySchemaNames = conn.getBoolean("UseDisplaySchemaNames", true);
         int rowCount = tuples.length;

         for(int j = 0; j < rowCount; ++j) {
            Record tuple = tuples[j];
            String workspaceName = tuple.get("Name");
            String workspaceId = tuple.get("Id");
            // With UseDisplaySchemaNames (default true) the workspace name is used; otherwise the
            // id, so id 42 gives "Workspace_42".
            writeSchemaParams(catalogName, useDisplaySchemaNames ? workspaceName : "Workspace_" + workspaceId, workspaceId, allNames, conn, data);
         }

      }
   }

   private static SelectQuery buildWorkspacesQuery(String catalogName) {
      SelectQuery select = new SelectQuery(null);
      select.setTable(TableRef.of(catalogName, "Information", "Workspaces"));
      ArgumentList<ColumnRef> queryCols = new ArgumentList();
      queryCols.add(new ColumnRef("Id"));
      queryCols.add(new ColumnRef("Name"));
      queryCols.add(new ColumnRef("IsDefaultWorkspace"));
      select.setColumns(queryCols);
      ArgumentList<OrderByItem> orderCols = new ArgumentList();
      orderCols.add(new OrderByItem(new ColumnRef("Name"), SortDirection.Asc, true, false));
      select.setOrderBy(orderCols);
      return select;
   }

   private static void writeSchemaParams(String catalogName, String schemaName, String workspaceId, HashSet<String> allNames, DriverConnection conn, RequestData data) throws ServiceException {
      data.put("BaseCatalogName", catalogName);
      data.put("BaseSchemaName", MondayUtils.formatColumnName(schemaName, allNames, conn));
      // Fixed schemas and the synthetic main workspace pass null here, so only real workspaces get
      // an id.
      if (!OperationUtil.isEmpty(workspaceId)) {
         data.put("other:WorkspaceId", workspaceId);
      }

      data.commit();
   }

   private boolean hasDefaultWorkspace(Record[] tuples) throws ServiceException {
      boolean mainWorkspaceContainedInResponse = false;
      int rowCount = tuples.length;

      for(int i = 0; i < rowCount; ++i) {
         Record tuple = tuples[i];
         // A row flagged default returns true at once. A row merely named "Main workspace" is
         // remembered and decides the result only if no flagged row follows.
         if (OperationUtil.toBoolean(tuple.get("IsDefaultWorkspace"), false)) {
            return true;
         }

         if (OperationUtil.equalsIgnoreCase("Main workspace", tuple.get("Name"))) {
            mainWorkspaceContainedInResponse = true;
         }
      }

      return mainWorkspaceContainedInResponse;
   }
}
