/*
 * Turns write statements against Monday boards into GraphQL mutation requests, on top of
 * BaseMutationRewriter. prepareRequest runs first for item boards: it folds every argument whose
 * column path starts with "column_values/" into one compact JSON ColumnValues argument, built from
 * the literal arguments or, when the mutation names a board id, from rows read through a schema
 * cursor. For the fixed system tables (Users, TeamUsers, ManagedColumns, Boards, Columns, Objects,
 * Workforms, Groups), buildUpdateRequest and buildCreateRequest choose a named mutation from the
 * arguments present and register its signature and field mappings before the base class builds the
 * request. Values are checked against each column's allowed list, and dates, hours and checkboxes
 * are converted into the JSON shapes Monday expects; compound columns must be updated together.
 */
package WeltaTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds Monday.com GraphQL mutation requests for write operations.
 *
 * <p>Chooses the Monday.com GraphQL mutation for the target table, translates column operations
 * and constructs JSON column value payloads.</p>
 */
public class MondayMutationRewriter extends BaseMutationRewriter implements Rewriter {

  /**
   * Passes only the operation payload to the base execute; the connection and context are not
   * forwarded.
   */
  @Override
  public void execute(DriverConnection connection, ExecutionContext context, OperationInput input) throws ServiceException {
    super.execute(input.getPayload());
  }

  @Override
  protected MutationRequest prepareRequest() throws Exception {
    // A board with an id is an item board, so its arguments are reshaped into ColumnValues; system
    // tables such as Users have no board id and fall to the else branch.
    if (MondayUtils.hasBoardId(board)) {
      // When the mutation itself carries a board id, the values come from rows read through a
      // cursor (rebuildColumnValues); otherwise they come from the statement's literal arguments.
      if (!OperationUtil.isEmpty(ResultSender.boardIdOf(mutation))) {
        rebuildColumnValues();
      } else {
        buildColumnValues();
      }
    } else if (mutation instanceof UserMutation &&
               OperationUtil.equalsIgnoreCase("Users", board.getBoardId()) && (
                   RuleMatcher.start().column("RoleId").any("Id").matches(mutation.getArguments(), opType) ||
                   RuleMatcher.start().column("RoleName").any("Id").none().matches(mutation.getArguments(), opType)
               )) {
      // Setting RoleId or RoleName on Users sends update_users_role instead of a generic update.
      addMutation("update_users_role", "user_ids:[ID!]!,role_id:ID,new_role:BaseRoleName");
      // The Id column feeds the user_ids list as strings, and the affected ids are read back from
      // updated_users/id.
      addMapping("Id", "other:updateMutation",
          "user_ids", "other:updateResolvePath",
          "updated_users/id",
          "other:mutationArgListOfType", "string");
    }
    // The base class builds the request from the arguments and any mutation registered above.
    return super.prepareRequest();
  }

  /**
   * Each if/else chain below stops at the first rule that matches, so when a statement fits more
   * than one rule the earlier branch decides the mutation, and a statement matching no rule
   * registers nothing here and is left to the base class.
   */
  @Override
  protected MutationRequest buildUpdateRequest() throws ServiceException {
    String boardId = board.getBoardId();
    // For item boards only the last branch runs, and the base request is returned early without
    // attribute arguments.
    boolean hasBoardId = MondayUtils.hasBoardId(board);
    if (!hasBoardId) {
      if (OperationUtil.equalsIgnoreCase("Users", boardId)) {
        // Enabled set to true on Users becomes activate_users; the ids go into user_ids as strings
        // and are read back from activated_users/id.
        if (RuleMatcher.start().is("Enabled", "true", false, true).none().matches(mutation.getArguments(), opType)) {
          addMutation("activate_users", "user_ids:[ID!]!");
          addMapping("Id", BaseMutationRewriter.pathFor(opType, PathKind.PATH), "user_ids",
              pathFor(opType, PathKind.RETURN_PATH), "activated_users/id",
              "other:mutationArgListOfType", "string");

        } else if (RuleMatcher.start().is("Enabled", "false", true, true).none().matches(mutation.getArguments(), opType)) {
          // Enabled set to false is the mirror case, read back from deactivated_users/id.
          addMutation("deactivate_users", "user_ids:[ID!]!");
          addMapping("Id", BaseMutationRewriter.pathFor(opType, PathKind.PATH), "user_ids",
              pathFor(opType, PathKind.RETURN_PATH), "deactivated_users/id",
              "other:mutationArgListOfType", "string");
        }
      } else if (OperationUtil.equalsIgnoreCase("TeamUsers", boardId)) {
        // Kind "owner" assigns team owners and Kind "member" removes them; both take the team id
        // and a list of user ids, and no field mappings are added here.
        if (RuleMatcher.start().is("Kind", "owner", false, true).none().matches(mutation.getArguments(), opType)) {
          addMutation("assign_team_owners", "team_id:ID!,user_ids:[ID!]!");
        } else if (RuleMatcher.start().is("Kind", "member", false, true).none().matches(mutation.getArguments(), opType)) {
          addMutation("remove_team_owners", "team_id:ID!,user_ids:[ID!]!");
        }
      } else if (OperationUtil.equalsIgnoreCase("ManagedColumns", boardId)) {
        // ManagedColumns are checked for activation first, then deactivation, then a status column
        // settings update that requires Revision.
        if (RuleMatcher.start().is("State", "active", false, true).none().matches(mutation.getArguments(), opType)) {
          addMutation("activate_managed_column", "id:String!");
        } else if (RuleMatcher.start().is("State", "inactive", true, true).none().matches(mutation.getArguments(), opType)) {
          addMutation("deactivate_managed_column", "id:String!");
        } else if (RuleMatcher.start().is("Type", "status", false, true).column("Revision").any("Description", "Title", "Settings").none().matches(mutation.getArguments(), opType)) {
          addMutation("update_status_managed_column", "description:String,id:String!,revision:Int!,settings:UpdateStatusColumnSettingsInput,title:String");
        } else {
          // dropdown managed columns are matched, but no mutation is registered for them
          RuleMatcher.start().is("Type", "dropdown", false, true).column("Revision").any("Description", "Title", "Settings").none().matches(mutation.getArguments(), opType);
        }
      } else if (OperationUtil.equalsIgnoreCase("Boards", boardId)) {
        // Archiving is checked before a permission change, so only one of the two mutations is
        // sent per statement.
        if (RuleMatcher.start().is("State", "archived", true, true).none().matches(mutation.getArguments(), opType)) {
          addMutation("archive_board", "board_id:ID!");
          addMapping("Id", pathFor(opType, PathKind.RETURN_PATH), "id");
        } else if (RuleMatcher.start().column("BasicRoleName").none().matches(mutation.getArguments(), opType)) {
          addMutation("set_board_permission", "board_id:ID!,basic_role_name:BoardBasicRoleName!");
        }
      } else if (OperationUtil.equalsIgnoreCase("Columns", boardId)) {
        // Dropdown and status columns get type-specific updates that require Revision and Title;
        // any other Title or Description change falls to change_column_metadata.
        if (RuleMatcher.start().is("Type", "dropdown", false, true).column("Revision", "Title").any("Description", "SettingsLabels", "SettingsDropdownLimitCount", "SettingsDropdownLimitSelect").matches(mutation.getArguments(), opType)) {
          addMutation("update_dropdown_column", "board_id:ID!,description:String,id:String!,revision:String!,settings:UpdateDropdownColumnSettingsInput,title:String!");
        } else if (RuleMatcher.start().is("Type", "status", false, true).column("Revision", "Title").any("Description", "CapabilitiesFunction", "SettingsLabels").matches(mutation.getArguments(), opType)) {
          addMutation("update_status_column", "board_id:ID!,capabilities:StatusColumnCapabilitiesInput,description:String,id:String!,revision:String!,settings:UpdateStatusColumnSettingsInput,title:String!");
        } else if (RuleMatcher.start().column("Title").matches(mutation.getArguments(), opType) ||
                   RuleMatcher.start().column("Description").matches(mutation.getArguments(), opType)) {
          // Both Title and Description map to the single value argument; which property is meant
          // is added as column_property after the base build.
          addMutation("change_column_metadata", "board_id:ID!,column_id:String!,column_property:ColumnProperty,value:String");
          addMapping("Id", pathFor(opType, PathKind.PATH), "column_id");
          addMapping("Title", pathFor(opType, PathKind.PATH), "value");
          addMapping("Description", pathFor(opType, PathKind.PATH), "value");
        }

      } else if (OperationUtil.equalsIgnoreCase("Objects", boardId)) {
        // Archiving wins over subscriber changes; the OWNER and SUBSCRIBER cases both use
        // add_subscribers_to_object, differing only in the id column that accompanies Kind.
        if (RuleMatcher.start().is("State", "archived", true, true).none().matches(mutation.getArguments(), opType)) {
          addMutation("archive_object", "id:ID!");
        } else if (RuleMatcher.start().is("Kind", "OWNER", false, false).any("OwnerIds").none().matches(mutation.getArguments(), opType) ||
                   RuleMatcher.start().is("Kind", "SUBSCRIBER", true, false).any("SubscriberIds").none().matches(mutation.getArguments(), opType)) {
          addMutation("add_subscribers_to_object", "id:ID!,user_ids:[ID!]!,kind:SubscriberKind");
        }
      } else if (OperationUtil.equalsIgnoreCase("Workforms", boardId)) {
        // A Password change is checked first, then activation and deactivation, then any mix of
        // the listed settings columns.
        if (RuleMatcher.start().column("Password").none().matches(mutation.getArguments(), opType)) {
          addMutation("set_form_password", "formToken:String!,input:SetFormPasswordInput!");
        } else if (RuleMatcher.start().is("Active", "true", false, true).none().matches(mutation.getArguments(), opType)) {
          addMutation("activate_form", "formToken:String!");
          // The Token column is mapped with an empty return path for both activation and
          // deactivation.
          addMapping("Token", pathFor(opType, PathKind.RETURN_PATH), "");
        } else if (RuleMatcher.start().is("Active", "false", true, true).none().matches(mutation.getArguments(), opType)) {
          addMutation("deactivate_form", "formToken:String!");
          addMapping("Token", pathFor(opType, PathKind.RETURN_PATH), "");
        } else if (RuleMatcher.start().except(
            "AccessibilityLanguage",
            "AccessibilityLogoAltText",
            "AppearanceHideBranding",
            "AppearancePrimaryColor",
            "AppearanceShowProgressBar",
            "AppearanceSubmitButton",
            "AppearanceTextColor",
            "AppearanceTextFont",
            "AppearanceTextSize",
            "AppearanceBackgroundType",
            "AppearanceBackgroundValue",
            "AppearanceLayoutAlignment",
            "AppearanceLayoutDirection",
            "AppearanceLayoutFormFormat",
            "AppearanceFormLogoPosition",
            "AppearanceFormLogoSize",
            "FeaturesDraftSubmissionEnabled",
            "FeaturesIsInternal",
            "FeaturesPasswordEnabled",
            "FeaturesReCaptchaChallenge",
            "FeaturesAfterSubmissionViewAllowEditSubmission",
            "FeaturesAfterSubmissionViewAllowResubmit",
            "FeaturesAfterSubmissionViewAllowViewSubmission",
            "FeaturesAfterSubmissionViewDescription",
            "FeaturesAfterSubmissionViewRedirectAfterSubmissionEnabled",
            "FeaturesAfterSubmissionViewRedirectAfterSubmissionRedirectURL",
            "FeaturesAfterSubmissionViewShowSuccessImage",
            "FeaturesAfterSubmissionViewTitle",
            "FeaturesCloseDate",
            "FeaturesCloseDateEnabled",
            "FeaturesMondayIncludeNameQuestion",
            "FeaturesMondayIncludeUpdateQuestion",
            "FeaturesMondayItemGroupId",
            "FeaturesMondaySyncQuestionAndColumnsTitles",
            "FeaturesPreSubmissionViewDescription",
            "FeaturesPreSubmissionViewEnabled",
            "FeaturesPreSubmissionViewStartButton",
            "FeaturesPreSubmissionViewTitle",
            "FeaturesRequireLoginEnabled",
            "FeaturesRequireLoginRedirectToLogin",
            "FeaturesResponseLimit",
            "FeaturesResponseLimitEnabled",
            "FeaturesShortenedLinkEnabled",
            "FeaturesShortenedLinkURL"
        ).none().matches(mutation.getArguments(), opType)) {
          addMutation("update_form_settings", "formToken:String!,settings:UpdateFormSettingsInput!");
        }
      } else if (OperationUtil.equalsIgnoreCase("Groups", boardId)) {
        // Groups only get a dedicated mutation for archiving; other group updates are left to the
        // base request and the attribute handling after it.
        if (RuleMatcher.start().is("Archived", "true", true, true).none().matches(mutation.getArguments(), opType)) {
          addMutation("archive_group", "board_id:ID!,group_id:String!");
        }
      }
    } else {
      // Item board updates: archiving first, then moving to a group when GroupId is given, then a
      // position change when any positioning column is present.
      if (RuleMatcher.start().is("State", "archived", true, true).none().matches(mutation.getArguments(), opType)) {
        addMutation("archive_item", "item_id:ID!");
      } else if (RuleMatcher.start().column("GroupId").matches(mutation.getArguments(), opType)) {
        addMutation("move_item_to_group", "item_id:ID,group_id:String!");
      } else if (RuleMatcher.start().any("GroupId", "PositionRelativeMethod", "RelativeTo", "GroupTop").matches(mutation.getArguments(), opType)) {
        addMutation("change_item_position", "item_id:ID!,group_id:ID,position_relative_method:PositionRelative,relative_to:ID,group_top:Boolean");
      }
    }
    // Built after the branches above, so it uses whichever mutation and mappings they registered.
    MutationRequest request = super.buildUpdateRequest();
    if (hasBoardId) {
      return request;
    }
    // Groups add a group_attribute argument for each present attribute column listed.
    if (OperationUtil.equalsIgnoreCase("Groups", boardId)) {
      appendAttributeUpdates(request, "GroupAttributes", "group_attribute", "GroupAttributes!", "Color", "Title", "RelativePositionAfter", "RelativePositionBefore");
      // Only when the group update targets color is the hex value replaced by its label, and
      // mapColorToLabel throws for any code not in its table.
      if (OperationUtil.equalsIgnoreCase(request.getName(), "update_group") && OperationUtil.equalsIgnoreCase(attributes.get("groupattributes"), "color")) {
        attributes.put("color", mapColorToLabel(attributes.get("color")));
      }
    } else if (OperationUtil.equalsIgnoreCase("Boards", boardId)) {
      // Boards add board_attribute only when the base build produced update_board.
      if (OperationUtil.equalsIgnoreCase(request.getName(), "update_board")) {
        appendAttributeUpdates(request, "BoardAttributes", "board_attribute", "BoardAttributes!", "Name", "Description", "Communication");
      }
    } else if (OperationUtil.equalsIgnoreCase("Columns", boardId)) {
      // Columns add column_property to the change_column_metadata request chosen above.
      if (OperationUtil.equalsIgnoreCase(request.getName(), "change_column_metadata")) {
        appendAttributeUpdates(request, "ColumnProperty", "column_property", "ColumnProperty", "Title", "Description");
      }
    }
    return request;
  }

  /**
   * Checks the value against the column's supported values and formats timestamps.
   */
  @Override
  protected String resolveValue(Column column, String value) throws ServiceException {
    // Values holds a comma-separated list of allowed values; when it is empty any value passes,
    // otherwise the match ignores case, so with "a,b" the value "B" passes and "c" throws an error
    // listing "a,b".
    String values = column.getAttribute("Values");
    if (!OperationUtil.isEmpty(values) && !OperationUtil.containsIgnoreCase(OperationUtil.split(values, true, ",", true), value, true)) {
      throw MessageFormatter.format("The value [{0}] is not supported by {1} for statement type {2}. Supported values are: {3}.", value, column.getName(), ResultSender.typeName(opType), values);
    }
    // Timestamps are reparsed and returned in ISO form with a zone offset, bypassing the base
    // conversion.
    if (column.getType() == Types.TIMESTAMP) {
      DateTime time = DateTime.parse(value, false, true);
      return time.format("yyyy-MM-dd'T'HH:mm:ssZ");
    }
    return super.resolveValue(column, value);
  }

  @Override
  protected boolean isAllowedStatement(String aggregateStatement, boolean external) {
    // These four item statements are accepted whenever the call is external; every other case
    // defers to the base rule.
    if (external && OperationUtil.containsIgnoreCase(new String[]{"create_item", "create_subitem", "change_multiple_column_values", "delete_item"}, aggregateStatement, true)) {
      return true;
    }
    return super.isAllowedStatement(aggregateStatement, external);
  }

  /**
   * Results of these mutations are collected in a MondayBatchResultSet.
   */
  @Override
  public ResultWriter createResultWriter() throws ServiceException {
    return new MondayBatchResultSet();
  }

  @Override
  protected MutationRequest buildCreateRequest() throws ServiceException {
    // Creates only get special handling on system tables; item boards go straight to the base
    // build.
    String boardId = board.getBoardId();
    if (!MondayUtils.hasBoardId(board)) {
      if (OperationUtil.equalsIgnoreCase("ManagedColumns", boardId)) {
        // A status managed column requires Title, with Description and Settings optional.
        if (RuleMatcher.start().is("Type", "status", false, true).column("Title").any("Description", "Settings").matches(mutation.getArguments(), opType)) {
          addMutation("create_status_managed_column", "description:String,settings:CreateStatusColumnSettingsInput,title:String!");
        } else {
          // dropdown managed columns are matched, but no mutation is registered for them
          RuleMatcher.start().is("Type", "dropdown", true, true).column("Title").any("Description", "Settings").matches(mutation.getArguments(), opType);
        }
      } else if (OperationUtil.equalsIgnoreCase("DocBlocks", boardId) || OperationUtil.equalsIgnoreCase("BoardDocBlocks", boardId)) {
        // Spaces in the block type become underscores, so "a b c" is sent as "a_b_c"; no mutation
        // is registered here.
        attributes.put("type", OperationUtil.replace(attributes.get("type"), " ", "_"));
      } else if (OperationUtil.equalsIgnoreCase("Columns", boardId)) {
        // Dropdown and status column creation both require Title and BoardId; the remaining listed
        // columns are optional.
        if (RuleMatcher.start().is("Type", "dropdown", false, true).column("Title", "BoardId").any("AfterColumnId", "Description", "SettingsLabels", "SettingsDropdownLimitCount", "SettingsDropdownLimitSelect").matches(mutation.getArguments(), opType)) {
          addMutation("create_dropdown_column", "after_column_id:ID,board_id:ID!,defaults:CreateDropdownColumnSettingsInput,description:String,id:String,title:String!");
        } else if (RuleMatcher.start().is("Type", "status", false, true).column("Title", "BoardId").any("AfterColumnId", "Description", "CapabilitiesFunction", "SettingsLabels", "Id").matches(mutation.getArguments(), opType)) {
          addMutation("create_status_column", "after_column_id:ID,board_id:ID!,capabilities:StatusColumnCapabilitiesInput,defaults:CreateStatusColumnSettingsInput,description:String,id:String,title:String!");
        }
      }
    }
    return super.buildCreateRequest();
  }

  /**
   * For every given column present in the attributes, adds the attribute argument to the request
   * and stores the column's snake case name under the attribute key.
   */
  private void appendAttributeUpdates(MutationRequest request, String columnName, String argName, String argType, String... columns) throws ServiceException {
    // The key list is read once, before any attribute is written inside the loop.
    String[] keys = attributes.keys();
    for (String column : columns) {
      // Each listed column that is present adds another argument with the same name and overwrites
      // the stored attribute, so the last present column in the given order wins; for Groups with
      // both Color and Title present, "title" is stored.
      if (OperationUtil.containsIgnoreCase(keys, column, true)) {
        request.addArgument(buildArgument(request.getName(), 1, Types.VARCHAR, null, argType, argName, null, columnName));
        attributes.put(columnName, toSnakeCase(column));
      }
    }
  }

  /**
   * The method converts the passed columnName into snake case
   * Ex. BoardId -> board_id or TaskName -> task_name
   */
  private static String toSnakeCase(String columnName) {
    char[] chars = columnName.toCharArray();
    StringBuilder builder = new StringBuilder();
    // An underscore goes before each upper-case letter except a leading one, so runs of capitals
    // split letter by letter: "RelativePositionAfter" gives "relative_position_after" and "URLId"
    // gives "u_r_l_id".
    for (int i = 0; i < chars.length; i++) {
      char curChar = chars[i];
      if (Character.isUpperCase(curChar) && builder.length() > 0) {
        builder.append("_");
      }
      builder.append(curChar);
    }
    // Lower-casing with the root locale keeps the result independent of the default locale.
    return builder.toString().toLowerCase(java.util.Locale.ROOT);
  }

  /**
   * Only item and user mutations are reshaped; arguments outside column_values keep their order,
   * and the rest become one JSON argument, so Name plus two column values yields Name,
   * ColumnValues and possibly BoardId.
   */
  private void buildColumnValues() throws ServiceException {
    if (!(mutation instanceof ItemMutation || mutation instanceof UserMutation)) {
      return;
    }
    String pathAttr = pathFor(opType, PathKind.PATH);
    JsonBody builder = newColumnValueBuilder();
    ArgumentList<Argument> arguments = new ArgumentList<>();
    for (Argument argument : mutation.getArguments()) {
      // Every argument name is expected to resolve in columnSet, since its path attribute is read
      // at once.
      Column column = columnSet.get(argument.getName());
      String path = column.getAttribute(pathAttr);
      if (!OperationUtil.startsWith(path, "column_values/", false)) {
        arguments.add(argument);
      } else {
        appendColumnValue(column, path, builder, argument.getValue().getLiteral());
      }
    }
    String columnValues = builder.toString();
    // Without any column_values argument no ColumnValues argument is added.
    if (!OperationUtil.isEmpty(columnValues)) {
      arguments.add(new NamedArgument("ColumnValues", new ValueHolder(new Literal(LiteralType.STRING, columnValues))));
    }
    // BoardId is considered for every update and for creates outside a subitems board.
    if (opType == CommandType.UPDATE || !MondayUtils.isSubItemsBoard(board)) {
      Argument lastArgument = null;
      if (opType == CommandType.UPDATE) {
        ServiceException error = MessageFormatter.format("GroupId, State and column values cannot be updated in the same statement.");
        // On update at most one of ColumnValues, GroupId and State may appear; a second one throws
        // the prepared error, so GroupId together with a column value fails.
        lastArgument = findSingleColumn(arguments, error, "ColumnValues", "GroupId", "State");
        validateColumnPairs(columnSet.getAll(), mutation, pathAttr);
      }
      // BoardId accompanies column value changes and statements with none of the three, but not
      // GroupId or State updates.
      if (lastArgument == null || OperationUtil.equalsIgnoreCase(lastArgument.getName(), "ColumnValues")) {
        String boardId = board.getProperty("other:BoardId");
        arguments.add(new NamedArgument("BoardId", new ValueHolder(new Literal(LiteralType.STRING, boardId))));
      }
    }
    mutation.setArguments(arguments);
  }

  /**
   * Does the same split as buildColumnValues, but row by row from a cursor over the board named in
   * the mutation, producing one record per row.
   */
  private void rebuildColumnValues() throws Exception {
    if (!(mutation instanceof ItemMutation || mutation instanceof UserMutation)) {
      return;
    }
    SchemaAccess schemaAccess = schema.access();
    String boardId = IdentifierUtil.normalize(ResultSender.boardIdOf(mutation));
    ColumnSpec columnSpec = ColumnSpec.of(boardId).build();
    ColumnCursor columnCursor = schemaAccess.openCursor(columnSpec);
    // The cursor's current value is stored in currentValue before any row is read.
    currentValue = columnCursor.getValue();
    String[] names = columnCursor.names();

    // If the cursor already supplies ColumnValues, the rows are submitted as they stand, without
    // re-encoding.
    if (OperationUtil.containsIgnoreCase(names, "ColumnValues", true)) {
      ItemColumns itemColumns = schemaAccess.resolve(columnSpec).resolve(columnSpec, false);
      submitItemColumns(itemColumns);
      return;
    }
    // The board is ensured before its columns are resolved with the true flag.
    schemaAccess.ensureBoard(boardId);
    ItemColumns itemColumns = schemaAccess.resolve(columnSpec).resolve(columnSpec, true);
    boolean hasColumnValues = false;
    boolean addBoardId = (opType == CommandType.UPDATE || !MondayUtils.isSubItemsBoard(board));
    // Columns are added in this order: BoardId, plain argument columns, ColumnValues, then
    // restricted column names.
    if (addBoardId) {
      itemColumns.addColumn(columnSet.get("BoardId"));
    }
    String pathAttr = pathFor(opType, PathKind.PATH);
    List<String> restricted = new ArrayList<>();
    for (Argument argument : mutation.getArguments()) {
      Column column = columnSet.get(argument.getName());
      String path = column.getAttribute(pathAttr);
      if (!OperationUtil.startsWith(path, "column_values/", false)) {
        itemColumns.addColumn(columnSet.get(argument.getName()));
        // Restricted columns among the plain arguments are also collected by name, each only once,
        // and added after ColumnValues.
        if (restrictedColumns.contains(column)) {
          String columnName = column.getName();
          if (!restricted.contains(columnName)) {
            restricted.add(columnName);
          }
        }
      } else {
        hasColumnValues = true;
      }
    }

    if (hasColumnValues) {
      itemColumns.addColumn(columnSet.get("ColumnValues"));
    }
    itemColumns.addColumns(restricted);
    String boardRef = board.getProperty("other:BoardId");
    // Each cursor row becomes one record: values of column_values columns go into a fresh JSON
    // builder, all others are copied by name.
    while (columnCursor.hasNext()) {
      JsonBody builder = newColumnValueBuilder();
      Record record = Records.create();
      record.setIncludeAll(true);
      record.setKeys(itemColumns.getKeys());
      for (String name : names) {
        Column column = columnSet.get(name);
        String path = column.getAttribute(pathAttr);
        String value = columnCursor.getValue(columnCursor.indexOf(name));
        if (hasColumnValues && OperationUtil.startsWith(path, "column_values/", false)) {
          // The raw cell text is wrapped as a string literal so it passes through the same
          // conversion as literal arguments.
          appendColumnValue(column, path, builder, new Literal(LiteralType.STRING, value));
        } else {
          record.set(name, value);
        }
      }
      if (hasColumnValues) {
        record.set("ColumnValues", builder.toString());
      }
      if (addBoardId) {
        // Every record gets the board property as BoardId, matching the column added earlier.
        record.set("BoardId", boardRef);
      }
      itemColumns.addRecord(record);
    }
    submitItemColumns(itemColumns);
  }

  /**
   * Replaces the mutation's arguments with one name-only argument per resolved column, in column
   * order, and puts the same list on the request body.
   */
  private void submitItemColumns(ItemColumns itemColumns) {
    ArgumentList<Argument> arguments = new ArgumentList<>();
    Column[] columns = itemColumns.getColumns();
    for (Column column : columns) {
      String name = column.getName();
      arguments.add(new NamedArgument(name));
    }
    mutation.setArguments(arguments);
    RequestBody body = extractRequestBody(mutation);
    body.setArguments(arguments);
  }

  /**
   * Returns the body of the first matching mutation kind, in the order sub, user, item, group,
   * that has one; any other kind, or a null body, gives null.
   */
  public static RequestBody extractRequestBody(Mutation mutation) {
    if (mutation instanceof SubMutation && ((SubMutation) mutation).getBody() != null) {
      return ((SubMutation) mutation).getBody();
    }
    if (mutation instanceof UserMutation && ((UserMutation) mutation).getBody() != null) {
      return ((UserMutation) mutation).getBody();
    }
    if (mutation instanceof ItemMutation && ((ItemMutation) mutation).getBody() != null) {
      return ((ItemMutation) mutation).getBody();
    }
    if (mutation instanceof GroupMutation && ((GroupMutation) mutation).getBody() != null) {
      return ((GroupMutation) mutation).getBody();
    }
    return null;
  }

  private void appendColumnValue(Column column, String path, JsonBody builder, Literal value) throws ServiceException {
    Literal literal = convertColumnValue(column, value);
    // A null literal, including an unchecked checkbox, is written as a raw null; a null for
    // "column_values/x/y" is written at "column_values/x".
    if (literal.getType() == LiteralType.NULL) {
      // a null value clears the whole column, so only the first two path segments are used
      builder.put(OperationUtil.join("/", OperationUtil.split(path, true, "/", true), 0, 2), "null", ApiConstants.LITERAL);
      return;
    }
    // The column type decides whether the value is embedded as raw JSON, a number or a quoted
    // string.
    builder.put(path, literal.asString(""), resolveColumnType(column));
  }

  private Literal convertColumnValue(Column column, Literal literal) throws ServiceException {
    if (literal.getType() == LiteralType.NULL) {
      return literal;
    }
    String monType = column.getAttribute("other:MondayType");
    String text = literal.asString("");
    String value;
    // The Monday date type is checked before the SQL DATE type, so a date column typed DATE still
    // gets the JSON form.
    if (OperationUtil.equalsIgnoreCase("date", monType)) {
      JsonBody builder = newColumnValueBuilder();
      if (column.getType() == Types.TIMESTAMP) {
        DateTime time = DateTime.parse(text, false, true);
        // The formatted timestamp is split at the space: element 0 is the date, element 1 the
        // time, with a trailing Z removed.
        String[] dateTime = OperationUtil.split(time.format("u"), true, " ", true);
        builder.put("/Json/date", dateTime[0], ApiConstants.STRING);
        builder.put("/Json/time", OperationUtil.removeSuffix(dateTime[1], "Z"), ApiConstants.STRING);
      } else {
        builder.put("/Json/date", MondayFilterTranslator.formatDate(text), ApiConstants.STRING);
      }
      value = builder.toString();
    } else if (column.getType() == Types.DATE) {

      // A DATE column of another Monday type is sent as the plain formatted date string.
      value = MondayFilterTranslator.formatDate(text);
    } else if (OperationUtil.equalsIgnoreCase("hour", monType)) {
      JsonBody builder = newColumnValueBuilder();
      TimeOfDay time = TimeOfDay.parse(text);
      builder.put("/Json/hour", OperationUtil.toText(time.getHours()), ApiConstants.NUMBER);
      builder.put("/Json/minute", OperationUtil.toText(time.getMinutes()), ApiConstants.NUMBER);
      value = builder.toString();
    } else if (OperationUtil.equalsIgnoreCase("checkbox", monType) && !OperationUtil.toBoolean(text, true)) {
      return Literal.nullValue();
    } else {
      return literal;
    }

    return new Literal(LiteralType.STRING, value);
  }

  /**
   * Aggregate columns are embedded as raw JSON, integers as numbers and everything else as
   * strings.
   */
  private static int resolveColumnType(Column column) throws ServiceException {
    int type;
    if (OperationUtil.toBoolean(column.getAttribute("other:isAggregate"), false)) {
      type = ApiConstants.LITERAL;
    } else if (column.getType() == Types.INTEGER) {
      type = ApiConstants.NUMBER;
    } else {
      type = ApiConstants.STRING;
    }
    return type;
  }

  /**
   * Returns the one argument whose name is in names, or null if none is; a second match throws the
   * given exception.
   */
  private static Argument findSingleColumn(ArgumentList<Argument> arguments, ServiceException serviceException, String... names) throws ServiceException {
    Argument argument = null;
    for (Argument candidate : arguments) {
      if (OperationUtil.containsIgnoreCase(names, candidate.getName(), true)) {
        if (argument == null) {
          argument = candidate;
        } else {
          throw serviceException;
        }
      }
    }
    return argument;
  }

  /**
   * For update operations, Monday.com compound columns must be set with all the related columns.
   * The method ensures that for any column that is updated, all the related columns are also present.
   */
  private static void validateColumnPairs(Column[] columns, Mutation mutation, String pathAttr) throws ServiceException {
    // columnsFound groups every compound column part by Monday id; references holds only the parts
    // the statement sets.
    HashMap<String, ArrayList<String>> references = new HashMap<>();
    HashMap<String, ArrayList<String>> columnsFound = new HashMap<>();
    for (Column column : columns) {
      String path = column.getAttribute(pathAttr);
      String monType = column.getAttribute("other:MondayType");
      if (OperationUtil.startsWith(path, "column_values/", false) &&
          OperationUtil.containsIgnoreCase(new String[]{"email", "link", "location", "phone", "timeline", "week"}, monType, true)) {
        String columnId = column.getAttribute("other:MondayId");
        String columnName = column.getName();
        addToMultiMap(columnsFound, columnId, columnName);
        if (!mutation.lookup(columnName, null).isEmpty()) {
          addToMultiMap(references, columnId, columnName);
        }
      }
    }
    StringBuilder stringBuilder = new StringBuilder();
    // Keys are walked in sorted order so messages come out in a stable order; groups the statement
    // does not touch are skipped.
    for (String key : OperationUtil.sortedKeys(columnsFound)) {
      ArrayList<String> list1 = references.get(key);
      if (list1 != null) {
        ArrayList<String> list2 = columnsFound.get(key);
        // Both lists are sorted so the comparison ignores order; for parts A, B, C with only A
        // set, [A] against [A, B, C] fails and all three names are listed.
        list1.sort(null);
        list2.sort(null);
        if (!sameValues(list1, list2)) {
          if (stringBuilder.length() > 0) {
            stringBuilder.append(OperationUtil.NEWLINE);
          }
          String join = OperationUtil.join(", ", list2);
          stringBuilder.append(MessageFormatter.formatList("The following columns must all be specified to update the '{0}' Monday column: {1}.", key, join));
        }
      }
    }
    // All failing groups are reported together in one error, one message per line.
    if (stringBuilder.length() > 0) {
      throw ErrorFactory.create(new ErrorCodes(stringBuilder.toString()));
    }
  }

  /**
   * Creates the list for a new key on first use; duplicates are kept.
   */
  private static void addToMultiMap(HashMap<String, ArrayList<String>> map, String key, String column) {
    ArrayList<String> found = map.get(key);
    if (found == null) {
      found = new ArrayList<>();
    }
    found.add(column);
    map.put(key, found);
  }

  /**
   * After sorting, two lists match when they have the same size and equal elements ignoring case;
   * two nulls also count as equal.
   */
  private static boolean sameValues(ArrayList<String> list1, ArrayList<String> list2) {
    if (list1 != null && list2 != null) {
      if (list1.size() != list2.size()) {
        return false;
      }
      for (int i = 0; i < list1.size(); i++) {
        String v1 = list1.get(i);
        String v2 = list2.get(i);
        if (!OperationUtil.equalsIgnoreCase(v1, v2)) {
          return false;
        }
      }
      return true;
    } else {
      return list1 == null && list2 == null;
    }
  }

  /**
   * Compact output keeps the embedded JSON on one line.
   */
  private static JsonBody newColumnValueBuilder() {
    JsonBody builder = new JsonBody();
    builder.setFormatted(false);
    return builder;
  }

  /**
   * Maps each fixed hex code to a label name; the match is exact and case-sensitive, so upper-case
   * hex digits fall to the error, and an empty value returns null.
   */
  private String mapColorToLabel(String color) throws ServiceException {
    if (OperationUtil.isEmpty(color)) {
      return null;
    }
    switch (color) {
      case "#037f4c":
        return "dark-green";
      case "#fdab3d":
        return "orange";
      case "#579bfc":
        return "blue";
      case "#e2445c":
        return "red";
      case "#00c875":
        return "green";
      case "#c4c4c4":
        return "grey";
      case "#0086c0":
        return "dark-blue";
      case "#a25ddc":
        return "purple";
      case "#ffcb00":
        return "yellow";
      case "#9cd326":
        return "lime-green";
      case "#7f5347":
        return "brown";
      case "#bb3354":
        return "dark-red";
      case "#808080":
        return "trolley-grey";
      case "#784bd1":
        return "dark-purple";
      case "#ff642e":
        return "dark-orange";
      case "#ff158a":
        return "dark-pink";
      case "#66ccff":
        return "turquoise";
      case "#ff5ac4":
        return "light-pink";
      default: {
        // The error lists the Color column's option values with one code removed.
        String optionValues = OperationUtil.replace(ResultSender.optionsFor("Color", columnSet).getAttribute("values"), ",#cab641", "");
        throw MessageFormatter.format(
            "The value [{0}] is not supported by {1} for statement type {2}. Supported values are: {3}.",
            color,
            "Color",
            ResultSender.typeName(opType),
            optionValues
        );
      }
    }
  }

  /**
   * Update operations for this rewriter are MondayUpdateOperation instances.
   */
  @Override
  public OperationDefinition createOperation() {
    return  new MondayUpdateOperation();
  }
}
