/*
 * Holds a fixed catalogue of table and view settings and copies into a table script's record
 * whichever of those settings the script leaves out. The static initializer runs once, when the
 * class is first used. It has addDefinitions fill a list of string arrays, turns each array into a
 * map of record keys to values, derives a comma list of allowed methods from the three is*able
 * flags, and stores the map in the shared tableSettings. addSettings later picks one stored map,
 * first by the script's file name without its extension and then by the record's title, and adds
 * every attribute the record does not already hold. Nothing writes to tableSettings after
 * initialization, so addSettings only reads that shared state.
 */
package WeltaTra;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class is never instantiated. The catalogue is built during class
 * initialization, which the JVM runs at most once and under its own lock. A call to addSettings
 * from another thread therefore waits until the map is complete and never sees it half filled.
 */
public class MondayTableDefinitions {

    /**
     * Maps a table key to that table's settings. Each inner map holds record keys, such as
     * info:title and the derived info:methods, with plain string values. The key is a definition's
     * title, or Information_ plus the title when that title is already taken. Only the static
     * initializer writes to it. Hashtable rejects null keys and null values, so every definition
     * must yield a title and every mapped key must be non-null.
     */
    private static Hashtable<String, Hashtable<String, String>> tableSettings = new Hashtable<String, Hashtable<String, String>>();

    // by title, under the names the table record of a script uses (title -> info:title); the methods follow from the
    // entry's is*able flags. A title given twice (AuditLogs): the first entry is the AuditLog schema's view, the later
    // one the Information table, kept as Information_<title>.
    static {
        // The list keeps the order in which addDefinitions adds entries, and that order decides
        // which of two entries with the same title gets the bare title key. Swapping the two
        // AuditLogs entries would change which one a plain AuditLogs lookup in addSettings
        // returns.
        List<String[]> definitions = new ArrayList<String[]>();
        // Must run before the loop below. The list starts empty, so without this call
        // tableSettings would stay empty and addSettings would find nothing to add.
        addDefinitions(definitions);
        // Read as pairs: a flag key at an even index, followed by the method name to add when that
        // flag holds true. The pair order fixes the order in the result, so a table with all three
        // flags true gets get,post,merge,delete in exactly that order.
        String[] methods = { "other:isInsertable", "post", "other:isUpdateable", "merge", "other:isDeletable", "delete" };
        // Each definition gets its own settings map, so no values leak from one table into
        // another.
        for (String[] definition : definitions) {
            Hashtable<String, String> settings = new Hashtable<String, String>();
            // Starts at 1 because index 0 holds the kind, TABLE or VIEW, which is never copied;
            // the kind has no effect on the settings or on info:methods. The i + 1 < length test
            // stops at the last complete pair. The first AuditLogs entry has 15 elements, so i
            // runs 1, 3, up to 13 and the last pair read is at indexes 13 and 14. A trailing key
            // with no value would be dropped without an error.
            for (int i = 1; i + 1 < definition.length; i += 2) {
                // Each definition key passes through ParseParentElement.recordKey before it is
                // stored, and the value is stored as written. If two pairs in one definition map
                // to the same record key, Hashtable.put keeps the later value. The flag lookups
                // below and the info:title lookup use these mapped keys, so they find values only
                // under the names recordKey returns.
                settings.put(ParseParentElement.recordKey(definition[i]), definition[i + 1]);
            }
            // get is always granted. A definition whose three flags are all false therefore ends
            // with info:methods equal to get, and every VIEW entry below is such a case.
            StringBuilder allowed = new StringBuilder("get");
            // Steps by two so that i always lands on a flag key and i + 1 on its method name.
            for (int i = 0; i < methods.length; i += 2) {
                // The comparison is exact and case-sensitive. Calling equals on the literal also
                // tolerates a missing flag: null, false, True or any other text leaves the method
                // out. For example, Users has false, true and false, which yields get,merge, and
                // Apps has true, true and false, which yields get,post,merge.
                if ("true".equals(settings.get(methods[i]))) {
                    allowed.append(',').append(methods[i + 1]);
                }
            }
            // Written after the copy loop, so the derived list replaces any value a definition
            // might have mapped to info:methods. Every stored map therefore carries info:methods.
            settings.put("info:methods", allowed.toString());
            // Looked up under the mapped key. A definition without a title gives null here, and
            // the containsKey and put calls below then throw NullPointerException, which aborts
            // class initialization.
            String title = settings.get("info:title");
            // The first definition with a given title takes the bare title key, and a later one
            // with the same title is stored as Information_ plus the title. Here the first
            // AuditLogs entry becomes AuditLogs and the one flagged isEnterprise becomes
            // Information_AuditLogs. The check only tests the bare title, so a third entry with
            // that title would overwrite the Information_ key.
            tableSettings.put(tableSettings.containsKey(title) ? "Information_" + title : title, settings);
        }
    }

    // adds to the record of a table script the table-level attributes of its file (<schema>_<title>), else of its title,
    // that the script does not give
    static void addSettings(String fileName, Record table) {
        // The file name loses everything from its last dot: Information_AuditLogs.ext becomes
        // Information_AuditLogs, and a.b.ext becomes a.b. A name without a dot makes lastIndexOf
        // return -1, and substring then throws StringIndexOutOfBoundsException. The fallback
        // argument to getOrDefault is computed on every call, even when the file stem matches.
        // Both lookups are exact and case-sensitive. For a file X_Boards.ext whose record title is
        // Boards, the first key misses and the Boards settings are used.
        Hashtable<String, String> settings = tableSettings.getOrDefault(fileName.substring(0, fileName.lastIndexOf('.')),
                tableSettings.get(String.valueOf(table.get("info:title"))));
        // Null when neither the file stem nor the title names a stored entry; the record is then
        // left unchanged and no error is raised. In the fallback, String.valueOf turns an absent
        // title into the text null instead of passing a null key, which Hashtable.get would
        // reject. No stored entry has that text as its key.
        if (settings != null) {
            // Hashtable entries do not come back in the definition's order, so attributes reach
            // the record in an unspecified order. Code that depends on the order of the add calls
            // cannot rely on it.
            for (Map.Entry<String, String> setting : settings.entrySet()) {
                // Only attributes the record has none of are added. Anything the script states
                // itself, including its own flags or info:methods, wins over the catalogue. Keys
                // in the settings map are unique, so one call adds each attribute at most once.
                if (table.count(setting.getKey()) == 0) {
                    // Values go in as the catalogue stores them, for example the single-quoted
                    // path, paging and cost maps, which this class never parses or checks.
                    table.add(setting.getKey(), setting.getValue());
                }
            }
        }
    }

    // Each entry starts with its kind (TABLE or VIEW), followed by key/value pairs.
    private static void addDefinitions(List<String[]> definitions) {
        // Stored under the bare AuditLogs key because it is added before the other entry with that
        // title. It locates its data with other:xpath instead of a path map, and its three false
        // flags give info:methods get. Moving it below the other AuditLogs entry would give that
        // key to the enterprise entry instead.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true", "title", "AuditLogs", "description",
                "Get a board's audit log events.", "other:xpath", "/json/data/", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        // A read-only view: all three flags are false, so only get is allowed. Its key is spelled
        // other:possiblepaths in lower case. Hashtable compares keys exactly, so this key differs
        // from other:possiblePaths unless recordKey maps both spellings to one name.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true", "title", "AccountProducts", "description",
                "Retrieve information about the account's active products.", "other:possiblepaths",
                "{'path':'/account/products'}", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false" });
        // Same shape as the entry above: one path, no cost or paging data, and info:methods get.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true", "title", "AccountRoles", "description",
                "Retrieve metadata about an account's default and custom user roles.", "other:possiblepaths",
                "{'path':'/account_roles'}", "other:isInsertable", "false", "other:isUpdateable", "false",
                "other:isDeletable", "false" });
        // Pages at two levels: boards at depth 1 and activity_logs at depth 2. Each level uses a
        // limit argument and a page offset that starts at 1. Both levels carry the multiplier
        // pageSize in the cost map, a string this class passes on untouched. info:methods is get.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true", "title", "ActivityLogs", "description",
                "Get a board's log events.", "other:objectsFieldsCosts",
                "{'boards':{'cost':'10','multiplier':'pageSize','activity_logs':{'cost':'10','multiplier':'pageSize','account_id':{'cost':'0'},'created_at':{'cost':'0'},'data':{'cost':'0'},'entity':{'cost':'0'},'event':{'cost':'0'},'id':{'cost':'0'},'user_id':{'cost':'0'}},'id':{'cost':'0'}}}",
                "other:paginationObjects",
                "{'boards':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'},'activity_logs':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'2','paginationType':'Offset','isConnection':'False'}}",
                "other:possiblePaths", "{'path':'/boards/activity_logs'}", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Its path map has no top-level path, only one entry nested under AppId. Read-only, so
        // info:methods is get.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true", "title", "AppCollaborators", "description",
                "Get all app collaborators.", "other:possiblePaths", "{'AppId':{'path':'/app/collaborators'}}",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Insert and update are enabled, each with a mutation name and argument list. Delete is
        // not enabled and has no delete mutation, so info:methods is get,post,merge. The argument
        // lists follow GraphQL notation: name:Type pairs separated by commas, with ! marking a
        // non-null value.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true", "title", "Apps",
                "description", "Retrieve metadata about apps built with the apps framework.",
                "other:insertMutationName", "create_app", "other:insertMutationConfig", "input:CreateAppInput!",
                "other:updateMutationName", "update_app", "other:updateMutationConfig",
                "id:ID!,input:UpdateAppInput!", "other:possiblepaths",
                "{'Id':{'path':'/app'}}", "other:isInsertable",
                "true", "other:isUpdateable", "true", "other:isDeletable", "false" });
        // Read-only, get only. The cost string nests uploaded_by inside assets, and account and
        // out_of_office inside uploaded_by. Like every map-shaped value here, it uses single
        // quotes and is stored verbatim.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true", "title", "Assets",
                "description", "Get a collection of assets by ids.", 
                "other:objectsFieldsCosts", "{'assets':{'cost':'10','id':{'cost':'1'},'file_size':{'cost':'1'},'file_extension':{'cost':'1'},'name':{'cost':'1'},'original_geometry':{'cost':'1'},'public_url':{'cost':'1'},'url':{'cost':'1'},'url_thumbnail':{'cost':'1'},'created_at':{'cost':'1'},'uploaded_by':{'cost':'10','id':{'cost':'1'},'utc_hours_diff':{'cost':'1'},'country_code':{'cost':'1'},'current_language':{'cost':'1'},'email':{'cost':'1'},'location':{'cost':'1'},'mobile_phone':{'cost':'1'},'name':{'cost':'1'},'phone':{'cost':'1'},'photo_original':{'cost':'1'},'photo_small':{'cost':'1'},'photo_thumb':{'cost':'1'},'photo_thumb_small':{'cost':'1'},'photo_tiny':{'cost':'1'},'sign_up_product_kind':{'cost':'1'},'time_zone_identifier':{'cost':'1'},'title':{'cost':'1'},'url':{'cost':'1'},'enabled':{'cost':'1'},'is_admin':{'cost':'1'},'is_guest':{'cost':'1'},'is_pending':{'cost':'1'},'is_verified':{'cost':'1'},'is_view_only':{'cost':'1'},'birthday':{'cost':'1'},'created_at':{'cost':'1'},'join_date':{'cost':'1'},'last_activity':{'cost':'1'},'account':{'cost':'10','id':{'cost':'1'},'country_code':{'cost':'1'},'first_day_of_the_week':{'cost':'1'},'logo':{'cost':'1'},'name':{'cost':'1'},'sign_up_product_kind':{'cost':'1'},'slug':{'cost':'1'},'tier':{'cost':'1'},'show_timeline_weekends':{'cost':'1'}},'out_of_office':{'cost':'10','type':{'cost':'1'},'active':{'cost':'1'},'disable_notifications':{'cost':'1'},'end_date':{'cost':'1'},'start_date':{'cost':'1'}}}}}",
                "other:possiblePaths", "{'path':'/assets'}",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Read-only, with the lower-case possiblepaths key. The cost map gives metadata_details a
        // cost of 2 against 1 for the other fields. info:methods is get.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true", "title", "AuditEventCatalogues",
                "description", "Get a list of all supported audit log events.", "other:possiblepaths",
                "{'path':'/audit_event_catalogue'}", "other:objectsFieldsCosts",
                "{'audit_event_catalogue':{'cost':'1','multiplier':'1','description':{'cost':'1'},'metadata_details':{'cost':'2'},'name':{'cost':'1'}}}",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // The second entry titled AuditLogs, so the initializer stores it as
        // Information_AuditLogs. addSettings reaches it only through a file stem of exactly that
        // text, because a title lookup for AuditLogs returns the first entry. It alone lists
        // pageInfo fields in its paging map, and it carries isEnterprise.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true",
                "other:isEnterprise", "true", "title", "AuditLogs", "description",
                "Get detailed records of an account's security-related activities, including login attempts," +
                " board data exports, and more.", "other:possiblepaths",
                "{'path':'/audit_logs/logs'}", "other:paginationObjects",
                "{'audit_logs':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False','pageInfo':['has_more_pages','next_page_number','page']}}",
                "other:objectsFieldsCosts",
                "{'audit_logs':{'cost':'1','multiplier':'pageSize','logs':{'cost':'1','multiplier':'1','account_id':{'cost':'1'},'activity_metadata':{'cost':'2'},'client_name':{'cost':'1'},'client_version':{'cost':'1'},'device_name':{'cost':'1'},'device_type':{'cost':'1'},'event':{'cost':'1'},'ip_address':{'cost':'1'},'os_name':{'cost':'1'},'os_version':{'cost':'1'},'slug':{'cost':'1'},'timestamp':{'cost':'1'},'user':{'cost':'1','multiplier':'1','id':{'cost':'1'}},'user_agent':{'cost':'1'}}}}",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // All three flags are true, so info:methods is get,post,merge,delete, and each method has
        // a mutation. The mutation names and argument lists are identical to those of DocBlocks,
        // so editing them here leaves that entry as it was. Paging runs docs at depth 1 and blocks
        // at depth 2.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
                "other:insertMutationName", "create_doc_block", "other:insertMutationConfig",
                "doc_id:ID!,after_block_id:String,parent_block_id:String,type:DocBlockContentType!,content:JSON!",
                "other:updateMutationName", "update_doc_block",
                "other:updateMutationConfig",
                "block_id:String!,content:JSON!",
                "other:deleteMutationName", "delete_doc_block",
                "other:deleteMutationConfig",
                "block_id:String!",
                "title", "BoardDocBlocks", "description",
                "Get content blocks for documents in boards."
                        + " This table requires specifying a DocId or DocObjectId filter.",
                
                "other:objectsFieldsCosts", "{'docs':{'cost':'10','multiplier':'pageSize','blocks':{'cost':'10','multiplier':'pageSize','content':{'cost':'0'},'created_at':{'cost':'0'},'created_by':{'cost':'1','multiplier':'1','id':{'cost':'0'}},'id':{'cost':'0'},'parent_block_id':{'cost':'0'},'position':{'cost':'0'},'type':{'cost':'0'},'updated_at':{'cost':'0'}},'id':{'cost':'0'}}}",
                "other:paginationObjects",
                "{'docs':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int',"
                        + "'offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'},"
                        + "'blocks':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':"
                        + "'Int','offsetArgumentDefaultValue':'1','depth':'2','paginationType':'Offset','isConnection':'False'}}",
                "other:possiblePaths", "{'path':'/docs/blocks'}", "other:isInsertable", "true", "other:isUpdateable",
                "true", "other:isDeletable", "true" });
        // Only insert is enabled, so info:methods is get,post. The create_doc mutation and its
        // single location argument match the Docs entry. Paging is a single offset level over
        // docs.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
                "other:insertMutationName", "create_doc",
                "other:insertMutationConfig",
                "location:CreateDocInput!",
                "title", "BoardDocs", "description",
                "Get a collection of docs from boards."
                        + " This table requires specifying an Id or ObjectId filter.",
                "other:paginationObjects",
                "{'docs':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int',"
                        + "'offsetArgumentPath':'page','offsetArgumentType':'Int',"
                        + "'offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'}}",
                "other:objectsFieldsCosts",
                "{'docs':{'cost':'10','multiplier':'pageSize','created_at':{'cost':'0'},'created_by':{'cost':'1','multiplier':'1','id':{'cost':'0'}},'doc_kind':{'cost':'0'},'id':{'cost':'0'},'name':{'cost':'0'},'object_id':{'cost':'0'},'relative_url':{'cost':'0'},'settings':{'cost':'0'},'url':{'cost':'0'},'workspace_id':{'cost':'0'}}}",
                "other:possiblePaths", "{'path':'/docs'}", 
                "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Fully writable: get,post,merge,delete. The update mutation takes a single
        // board_attribute and new_value. The cost map gives items_count a cost of 5000, against 0
        // for most other board fields.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
                "other:deleteMutationName", "delete_board",
                "other:deleteMutationConfig",
                "board_id:ID!",
                "other:updateMutationName", "update_board",
                "other:updateMutationConfig",
                "board_id:ID!,board_attribute:BoardAttributes!,new_value:String!",
                "other:insertMutationName", "create_board", "other:insertMutationConfig",
                "board_name:String!,description:String,board_kind:BoardKind!,"
                        + "folder_id:ID,workspace_id:ID,template_id:ID,board_owner_ids:[ID!],"
                        + "board_owner_team_ids:[ID!],board_subscriber_ids:[ID!],"
                        + "board_subscriber_teams_ids:[ID!],empty:Boolean,item_nickname:ItemNicknameInput",
                "title", "Boards", "description", "Get a collection of boards.", 
                "other:objectsFieldsCosts",
                "{'boards':{'cost':'10','multiplier':'pageSize','access_level':{'cost':'0'},'board_folder_id':{'cost':'0'},'board_kind':{'cost':'0'},'communication':{'cost':'0'},'created_at':{'cost':'0'},'creator':{'cost':'1','multiplier':'1','id':{'cost':'0'}},'description':{'cost':'0'},'id':{'cost':'0'},'item_terminology':{'cost':'0'},'items_count':{'cost':'5000'},'name':{'cost':'0'},'object_type_unique_key':{'cost':'0'},'permissions':{'cost':'0'},'state':{'cost':'0'},'tags':{'cost':'10','multiplier':'100','id':{'cost':'0'}},'top_group':{'cost':'1','multiplier':'1','id':{'cost':'0'}},'type':{'cost':'0'},'updated_at':{'cost':'0'},'url':{'cost':'0'},'workspace_id':{'cost':'0'}}}",
                "other:paginationObjects",
                "{'boards':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'}}",
                "other:possiblePaths", "{'path':'/boards'}", 
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Insert and delete only, so info:methods is get,post,delete. The top-level path reads
        // team_subscribers, while the entries nested under Kind and BoardId point at team_owners.
        // Paging covers boards at depth 1 and both team lists at depth 2.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true", 
                "other:insertMutationName", "add_teams_to_board",
                "other:insertMutationConfig", "board_id:ID!,team_ids:[ID!]!,kind:BoardSubscriberKind",
                "other:deleteMutationName", "delete_teams_from_board",
                "other:deleteMutationConfig", "board_id:ID!,team_ids:[ID!]!",
                "title", "BoardTeams", "description", "Get a board's team subscribers.",
                "other:objectsFieldsCosts",
                "{'boards':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'},'team_owners':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'}},'team_subscribers':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'}}}}",
                "other:paginationObjects",
                "{'boards':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'},'team_owners':{'depth':2,'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','paginationType':'Offset','isConnection':'False'},'team_subscribers':{'depth':2,'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','paginationType':'Offset','isConnection':'False'}}",
                "other:possiblePaths",
                "{'path':'/boards/team_subscribers','Kind':{'path':'/boards/team_owners','BoardId':{'path':'/boards/team_owners'}}}",
                "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
        // Same pattern as BoardTeams, but for users: add and delete mutations, get,post,delete,
        // and a path map with owners under Kind and BoardId. Only boards is paged. The cost map
        // fixes owners at multiplier 5 and subscribers at 100 instead of pageSize.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:insertMutationName", "add_users_to_board",
            "other:insertMutationConfig", "board_id:ID!,user_ids:[ID!]!,kind:BoardSubscriberKind",
            "other:deleteMutationName", "delete_subscribers_from_board",
            "other:deleteMutationConfig", "board_id:ID!,user_ids:[ID!]!",
            "title", "BoardUsers", "description",
            "Get a board's subscribers.",
            "other:objectsFieldsCosts",
            "{'boards':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'},'owners':{'cost':'10','multiplier':'5','id':{'cost':'0'}},'subscribers':{'cost':'10','multiplier':'100','id':{'cost':'0'}}}}",
            "other:paginationObjects",
            "{'boards':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page',"
                    + "'offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset',"
                    + "'isConnection':'False'}}",
            "other:possiblePaths",
            "{'path':'/boards/subscribers/','Kind':{'path':'/boards/owners','BoardId':{'path':'/boards/owners'}}}",
            "other:isInsertable",
            "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. The update list requires view_id:ID!, and delete
        // needs both board_id and view_id. Views are not paged themselves; only boards is, and
        // views carry multiplier 100 in the cost map.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "title", "BoardViews", "description",
            "Get a board's views.",
            "other:insertMutationName", "create_view", "other:insertMutationConfig",
            "board_id:ID!,filter:ItemsQueryGroup,filter_user_id:ItemQueryGroup,"
                    + "filter_user_id:ID,filter_team_id:ID,name:String,settings:JSON,"
                    + "sort:[ItemsQueryOrderBy!],tags:[String!],type:ViewKind!",
            "other:updateMutationName", "update_view", "other:updateMutationConfig",
            "board_id:ID!,filter:ItemsQueryGroup,filter_user_id:ID,filter_team_id:ID,name:String,"
                    + "settings:JSON,sort:[ItemsQueryOrderBy!],tags:[String!],type:ViewKind!,view_id:ID!",
            "other:deleteMutationName", "delete_view", "other:deleteMutationConfig",
            "board_id:ID!,view_id:ID!",
            "other:paginationObjects",
            "{'boards':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'}}",
            "other:objectsFieldsCosts",
            "{'boards':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'},'views':{'cost':'10','multiplier':'100','access_level':{'cost':'0'},'filter':{'cost':'1'},'filter_team_id':{'cost':'0'},'filter_user_id':{'cost':'0'},'id':{'cost':'0'},'name':{'cost':'0'},'settings':{'cost':'1'},'sort':{'cost':'10'},'source_view_id':{'cost':'0'},'tags':{'cost':'0'},'type':{'cost':'0'},'view_specific_data_str':{'cost':'0'}}}}",
            "other:possiblePaths", "{'path':'/boards/views'}", 
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. Besides board_id and column_type, update requires
        // id and revision; delete needs board_id and column_id. Columns carry multiplier 25 under
        // the paged boards level.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:deleteMutationName", "delete_column",
            "other:deleteMutationConfig", "board_id:ID!,column_id:String!",
            "other:updateMutationName", "update_column", 
            "other:updateMutationConfig", "board_id:ID!,capabilities:ColumnCapabilitiesInput,column_type:ColumnType!,"
            + "description:String,id:String!,revision:String!,settings:JSON,title:String",
            "other:insertMutationName", "create_column", 
            "other:insertMutationConfig", "after_column_id:ID,board_id:ID!,capabilities:ColumnCapabilitiesInput,"
            + "column_type:ColumnType!,defaults:JSON,description:String,id:String,title:String!",
            "title", "Columns", "description", "The board's visible columns.",
            "other:objectsFieldsCosts", "{'boards':{'cost':'10','multiplier':'pageSize','columns':{'cost':'1','multiplier':'25','capabilities':{'cost':'1','multiplier':'1','calculated':{'cost':'0','multiplier':'1'}},'settings':{'cost':'1'}}}}",
            "other:paginationObjects", 
            "{'boards':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'}}",
            "other:possiblePaths", "{'path':'/boards/columns'}", 
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // A hidden, read-only view with no path, cost or paging keys. Its only settings are the
        // internal and hidden flags, its title and description, the three flags, and info:methods
        // get.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true",
            "other:ishidden", "true", 
            "title", "ColumnSettings", "description", "The dropdown or status column's settings.",
            "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Read-only, get only. Its path map holds a single path, the root /.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true",  
            "title", "ColumnTypeSchema", "description", "The schema for a specific column type.",
            "other:possiblePaths", "{'path':'/'}",
            "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Insert and delete only, so info:methods is get,post,delete. Delete takes a single
        // id:String!. The cost map holds only custom_activity at cost 0, with no fields under it.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "title", "CustomActivities", "other:insertMutationName", "create_custom_activity",
            "other:insertMutationConfig", "name:String!,icon_id:CustomActivityIcon!,color:CustomActivityColor!",
            "other:deleteMutationName", "delete_custom_activity", "other:deleteMutationConfig",
            "id:String!",
            "description", "Get metadata about custom activities in the Email and Activities timeline.",
            "other:objectsFieldsCosts", "{'custom_activity':{'cost':'0'}}",
            "other:possiblePaths", "{'path':'/custom_activity/'}", 
            "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
        // Same mutations, costs, paging and path as BoardDocBlocks; only the title and description
        // differ, and this description names no required filter. Fully writable:
        // get,post,merge,delete.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:insertMutationName", "create_doc_block", "other:insertMutationConfig",
            "doc_id:ID!,after_block_id:String,parent_block_id:String,type:DocBlockContentType!,content:JSON!",
            "other:updateMutationName", "update_doc_block", "other:updateMutationConfig",
            "block_id:String!,content:JSON!",
            "other:deleteMutationName", "delete_doc_block", "other:deleteMutationConfig",
            "block_id:String!",
            "title", "DocBlocks", "description", "Get content blocks for documents in workspaces.",
            "other:objectsFieldsCosts",
            "{'docs':{'cost':'10','multiplier':'pageSize','blocks':{'cost':'10','multiplier':'pageSize','content':{'cost':'0'},'created_at':{'cost':'0'},'created_by':{'cost':'1','multiplier':'1','id':{'cost':'0'}},'id':{'cost':'0'},'parent_block_id':{'cost':'0'},'position':{'cost':'0'},'type':{'cost':'0'},'updated_at':{'cost':'0'}},'id':{'cost':'0'}}}",
            "other:paginationObjects",
            "{'docs':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page',"
                    + "'offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset',"
                    + "'isConnection':'False'},'blocks':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page',"
                            + "'offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'2','paginationType':'Offset',"
                            + "'isConnection':'False'}}", "other:possiblePaths", "{'path':'/docs/blocks'}", 
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. The delete and update arguments use docId in
        // camel case, where most entries use snake case. The update arguments are just docId and
        // name. Paging is a single offset level over docs.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:deleteMutationName", "delete_doc",
            "other:deleteMutationConfig", "docId:ID!",
            "other:updateMutationName", "update_doc_name", "other:updateMutationConfig",
            "docId:ID!,name:String!",
            "other:insertMutationName", "create_doc", "other:insertMutationConfig",
            "location:CreateDocInput!",
            "title", "Docs", "description", "Get a collection of docs from workspaces.",
            "other:objectsFieldsCosts",
            "{'docs':{'cost':'10','multiplier':'pageSize','created_at':{'cost':'0'},'created_by':{'cost':'1','multiplier':'1','id':{'cost':'0'}},'doc_folder_id':{'cost':'0'},'doc_kind':{'cost':'0'},'id':{'cost':'0'},'name':{'cost':'0'},'object_id':{'cost':'0'},'relative_url':{'cost':'0'},'settings':{'cost':'0'},'url':{'cost':'0'},'workspace_id':{'cost':'0'}}}",
            "other:paginationObjects",
            "{'docs':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page',"
                    + "'offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1',"
                    + "'paginationType':'Offset','isConnection':'False'}}",
            "other:possiblePaths", "{'path':'/docs'}", 
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. Each mutation takes a single input object. No
        // paging key is given, and every field in the camel-case cost map costs 1.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true", "other:insertMutationName", "create_favorite", 
                "other:insertMutationConfig", "input:CreateFavoriteInput!",
                "other:updateMutationName", "update_favorite_position",
                "other:updateMutationConfig", "input:UpdateObjectHierarchyPositionInput!",
                "other:deleteMutationName", "delete_favorite",
                "other:deleteMutationConfig", "input:DeleteFavoriteInput!",
                "title", "Favorites", "description",
                "Retrieve a user's favorites data via the API.",
                "other:possiblePaths", "{'path':'/favorites'}",
                "other:objectsFieldsCosts",
                "{'favorites':{'cost':'1','multiplier':'1','accountId':"
                        + "{'cost':'1'},'createdAt':{'cost':'1'},'folderId':"
                        + "{'cost':'1'},'hierarchyListData':{'cost':'1',"
                        + "'multiplier':'1','id':{'cost':'1'},'type':{'cost':'1'}},"
                        + "'id':{'cost':'1'},'object':{'cost':'1',"
                        + "'multiplier':'1','id':{'cost':'1'},'type':{'cost':'1'}},"
                        + "'position':{'cost':'1'},'updatedAt':{'cost':'1'}}}",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. Insert requires only name, update requires
        // folder_id, and delete takes folder_id alone. Folders page at one level, and sub_folders
        // carry multiplier 50.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:insertMutationName", "create_folder",
            "other:insertMutationConfig", "workspace_id:ID,name:String!,color:FolderColor,parent_folder_id:ID",
            "other:updateMutationName", "update_folder",
            "other:updateMutationConfig", "account_product_id:ID,folder_id:ID!,name:String,color:FolderColor,"
                                        + "parent_folder_id:ID,position:DynamicPosition,workspace_id:ID",
            "other:deleteMutationName", "delete_folder",
            "other:deleteMutationConfig", "folder_id:ID!",
            "title", "Folders",
            "description", "Get a collection of folders. Note that this won't return folders from closed workspaces to which you are not subscribed.",
            "other:objectsFieldsCosts", "{'folders':{'cost':'10','multiplier':'pageSize','color':{'cost':'0'},'created_at':{'cost':'0'},'id':{'cost':'0'},'name':{'cost':'0'},'owner_id':{'cost':'0'},'parent':{'cost':'10','multiplier':'1','id':{'cost':'0'}},'sub_folders':{'cost':'10','multiplier':'50','id':{'cost':'0'}},'workspace':{'cost':'10','multiplier':'1','id':{'cost':'0'}}}}",
            "other:paginationObjects",
            "{'folders':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'}}",
            "other:possiblePaths", "{'path':'/folders'}", 
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. The mutation names are listed before their
        // argument lists; pair order within a definition does not matter because every pair lands
        // in the same map. Update sets one group_attribute to new_value.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "title", "Groups", "description", "Get a board's visible groups.", 
            "other:deleteMutationName", "delete_group",
            "other:insertMutationName", "create_group",
            "other:updateMutationName", "update_group",
            "other:insertMutationConfig", "board_id:ID!,group_color:String,group_name:String!,"
                    + "relative_to:String,position_relative_method:PositionRelative",
            "other:updateMutationConfig", "board_id:ID!,group_id:String!,group_attribute:GroupAttributes!,new_value:String!",
            "other:deleteMutationConfig", "board_id:ID!,group_id:String!",
            "other:paginationObjects", "{'boards':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int',"
                    + "'offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1',"
                    + "'depth':'1','paginationType':'Offset','isConnection':'False'}}",
            "other:objectsFieldsCosts", "{'boards':{'cost':'10','multiplier':'pageSize','groups':{'cost':'10','multiplier':'100','archived':{'cost':'0'},'color':{'cost':'0'},'deleted':{'cost':'0'},'id':{'cost':'0'},'position':{'cost':'0'},'title':{'cost':'0'}},'id':{'cost':'0'},'url':{'cost':'0'}}}",
            "other:possiblePaths", "{'path':'/boards/groups'}", 
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. Update requires id and an Int! revision. There is
        // no paging key, and settings_json costs 2 where the other fields cost 1.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:deleteMutationName", "delete_managed_column",
            "other:deleteMutationConfig", "id:String!",
            "other:updateMutationName", "update_dropdown_managed_column", 
            "other:updateMutationConfig", "settings:UpdateDropdownColumnSettingsInput,title:String,"
            + "description:String,id:String!,revision:Int!",
            "other:insertMutationName", "create_dropdown_managed_column", 
            "other:insertMutationConfig", "settings:CreateDropdownColumnSettingsInput,title:String!,description:String",
            "title", "ManagedColumns", 
            "description", "Your accounts managed columns.", "other:possiblePaths", "{'path':'/managed_column'}", 
            "other:objectsFieldsCosts", "{'managed_column':{'cost':'1','multiplier':'1','created_at':{'cost':'1'},'created_by':{'cost':'1'},'description':{'cost':'1'},'id':{'cost':'1'},'revision':{'cost':'1'},'settings_json':{'cost':'2'},'state':{'cost':'1'},'title':{'cost':'1'},'updated_at':{'cost':'1'},'updated_by':{'cost':'1'}}}",
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. The paging entry names only a limit argument,
        // depth and isConnection, with no offset or paginationType key. owners and subscribers use
        // fixed multipliers of 5 and 100.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:insertMutationName", "create_object",
            "other:insertMutationConfig", "description:String,folder_id:ID,name:String!,"
                + "object_type_unique_key:String!,owner_ids:[ID!],owner_team_ids:[ID!],payload:JSON,privacy_kind:PrivacyKind!,"
                + "subscriber_ids:[ID!],subscriber_teams_ids:[ID!],workspace_id:ID",
            "other:updateMutationName", "update_object", "other:updateMutationConfig",
            "id:String!,input:UpdateObjectInput!",
            "other:deleteMutationName", "delete_object", "other:deleteMutationConfig",
            "id:ID!",
            "title", "Objects", "description", "Get metadata for a collection of objects.",
            "other:paginationObjects",
            "{'objects':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','depth':'1','isConnection':'False'}}",
            "other:objectsFieldsCosts", "{'objects':{'cost':'1','multiplier':'1','creator':{'cost':'0'}," 
                    + "'description':{'cost':'0'},'folder_id':{'cost':'0'},'id':{'cost':'0'},'name':{'cost':'0'},"
                            + "'owners':{'cost':'1','multiplier':'5','id':{'cost':'0'}},'privacy_kind':{'cost':'0'},"
                                    + "'state':{'cost':'0'},'subscribers':{'cost':'1','multiplier':'100','id':{'cost':'0'}},"
                                            + "'updated_at':{'cost':'0'},'workspace_id':{'cost':'0'}}}",
            "other:possiblePaths", "{'path':'/objects'}",
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Flagged isEnterprise. Read-only, get only, with the lower-case possiblepaths key and no
        // cost or paging data.
        definitions.add(new String[] { "VIEW", "other:isEnterprise", "true", "other:isinternal", "true",
                "title", "PlatformUsageByApp", "description",
                "Breakdown of API usage for the top six apps over the past 14 days. This table is" +
                        " available only with a Monday Enterprise account.",
                "other:possiblepaths", "{'path':'/platform_api/daily_analytics/by_app'}", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Same keys as PlatformUsageByApp, with a by_day path; info:methods is get.
        definitions.add(new String[] { "VIEW", "other:isEnterprise", "true", "other:isinternal", "true",
            "title", "PlatformUsageByDay", "description",
            "Breakdown of API usage per day over the past 14 days. This table is available only with a Monday Enterprise account.",
            "other:possiblepaths", "{'path':'/platform_api/daily_analytics/by_day'}", "other:isInsertable", "false",
            "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Same keys again, with a by_user path; info:methods is get.
        definitions.add(new String[] { "VIEW", "other:isEnterprise", "true", "other:isinternal", "true",
                "title", "PlatformUsageByUser", "description",
                "Breakdown of API usage for the top six users over the past 14 days. This table" +
                        " is available only with a Monday Enterprise account.",
                "other:possiblepaths", "{'path':'/platform_api/daily_analytics/by_user'}", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Insert only, so info:methods is get,post. The create_or_get_tag mutation takes two
        // arguments, both optional. The path map has the top-level path /tags and nests BoardId
        // under IsPrivate. Tags under boards carry multiplier 1000.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true", "other:insertMutationName", "create_or_get_tag", 
            "other:insertMutationConfig", "tag_name:String,board_id:ID",
            "title", "Tags", "description", "Get a collection of tags.",
            "other:objectsFieldsCosts", "{'boards':{'cost':'10','multiplier':'pageSize','tags':{'cost':'10','multiplier':'1000','id':{'cost':'1'},'color':{'cost':'1'},'name':{'cost':'1'}},'id':{'cost':'1'}},'tags':{'cost':'1','multiplier':'1'}}",
            "other:possiblePaths", "{'path':'/tags','IsPrivate':{'BoardId':{'path':'/boards/tags'}}}", 
            "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Insert and delete, so info:methods is get,post,delete; there is no update mutation.
        // Teams are not paged, and the cost map fixes the multiplier at 1000.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:deleteMutationName", "delete_team",
            "other:deleteMutationConfig", "team_id:ID!",
            "other:insertMutationName", "create_team", "other:insertMutationConfig",
            "input:CreateTeamAttributesInput!,options:CreateTeamOptionsInput",
            "title", "Teams", "description", 
            "Get a collection of teams.", "other:objectsFieldsCosts", "{'teams':{'cost':'10','multiplier':'1000','id':{'cost':'1'},'name':{'cost':'1'},'picture_url':{'cost':'1'}}}",
            "other:possiblePaths", "{'path':'/teams'}", 
            "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. All three mutations take the same team_id and
        // user_ids arguments, and assign_team_owners serves as the update. Only users is paged, at
        // depth 2. The Kind and TeamId paths point at owners.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:updateMutationName", "assign_team_owners",
            "other:updateMutationConfig", "team_id:ID!,user_ids:[ID!]!",
            "other:insertMutationName", "add_users_to_team",
            "other:insertMutationConfig", "team_id:ID!,user_ids:[ID!]!",
            "other:deleteMutationName", "remove_users_from_team", 
            "other:deleteMutationConfig", "team_id:ID!,user_ids:[ID!]!",
            "title", "TeamUsers", 
            "description", "Get a team's users.",
            "other:objectsFieldsCosts",
            "{'teams':{'cost':'10','multiplier':'100','id':{'cost':'0'},'owners':{'cost':'10','multiplier':'5',"
                    + "'id':{'cost':'0'}},'users':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'}}}}",
            "other:paginationObjects",
            "{'users':{'depth':2,'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page',"
            + "'offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','paginationType':'Offset','isConnection':'False'}}",
            "other:possiblePaths",
            "{'path':'/teams/users','Kind':{'path':'/teams/owners','TeamId':{'path':'/teams/owners'}}}",  
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Insert and delete, so info:methods is get,post,delete. Paging is by cursor on
        // timeline_items_page and next_timeline_items_page, with only a limit argument. The path
        // map has no top-level path, only Id and ItemId entries.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true", 
                "title", "TimelineItems", "description",
                "Get metadata about items in the Email and Activities timeline.",
                "other:deleteMutationName", "delete_timeline_item",
                "other:deleteMutationConfig", "id:String!",
                "other:insertMutationName", "create_timeline_item",
                "other:insertMutationConfig", "item_id:ID!,title:String!,timestamp:ISO8601DateTime!,summary:String,content:String,"
                        + "location:String,phone:String,url:String,time_range:TimelineItemTimeRange,custom_activity_id:String!",
                "other:objectsFieldsCosts", 
                "{'timeline':{'cost':'1','multiplier':'1','timeline_items_page':{'cost':'1','multiplier':'1','cursor':"
                + "{'cost':'0'},'timeline_items':{'cost':'1','multiplier':'pageSize','board':{'cost':'1','multiplier':'1',"
                + "'id':{'cost':'0'},'name':{'cost':'0'},'workspace':{'cost':'10','multiplier':'1','name':{'cost':'0'}},"
                + "'workspace_id':{'cost':'0'}},'content':{'cost':'0'},'created_at':{'cost':'0'},'custom_activity_id':"
                + "{'cost':'0'},'id':{'cost':'0'},'item':{'cost':'1','multiplier':'1','id':{'cost':'0'}},'title':"
                + "{'cost':'0'},'type':{'cost':'0'},'user':{'cost':'1','multiplier':'1','id':{'cost':'0'},'name':"
                + "{'cost':'0'}}}}}}",
                "other:paginationObjects",
                "{'timeline_items_page':{'pageSizeArgumentPath':'limit','paginationType':'Cursor','isConnection':'False'},"
                + "'next_timeline_items_page':{'pageSizeArgumentPath':'limit','paginationType':'Cursor','isConnection':'False'}}",
                "other:possiblePaths",
                "{'Id':{'path':'/timeline_item/'},'ItemId':{'path':'/timeline/timeline_items_page/timeline_items/'}}", 
                "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
        // Hidden, read-only, get only. Its hidden flag is spelled other:isHidden, while the other
        // hidden entries use other:ishidden; whether the two spellings land on one record key
        // depends on recordKey.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true",
            "other:isHidden", "true",
            "title", "UpdateMention", 
            "description", "The update's mention.",
            "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Insert and delete, so info:methods is get,post,delete. Paging mixes offset levels for
        // updates and boards with a cursor level, updates_page at depth 2, whose offset argument
        // is cursor of type String. The path map has a default of /updates, with alternatives
        // under BoardId and ItemId.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:insertMutationName", "create_update",
            "other:insertMutationConfig", "use_app_info:Boolean,original_creation_date:String,body:String!,"
                    + "item_id:ID,parent_id:ID,mentions_list:[UpdateMention]",
            "other:deleteMutationName", "delete_update",
            "other:deleteMutationConfig", "id:ID!",
            "title", "Updates",
            "description", "Get a collection of updates.",
            "other:objectsFieldsCosts",
            "{'boards':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'},'updates_page':{'cost':'1',"
                + "'multiplier':'pageSize','updates':{'cost':'0','assets':{'cost':'1','multiplier':'5',"
                    + "'id':{'cost':'0'}},'body':{'cost':'0'},'created_at':{'cost':'0'},'creator_id':"
                        + "{'cost':'0'},'edited_at':{'cost':'0'},'id':{'cost':'0'},'item_id':{'cost':'0'},"
                                + "'likes':{'cost':'1','multiplier':'10'},'pinned_to_top':{'cost':'1',"
                                    + "'multiplier':'1','item_id':{'cost':'0'}},'replies':{'cost':'1',"
                                        + "'multiplier':'10'},'text_body':{'cost':'0'},'updated_at':{'cost':'0'}}},"
            + "'updates':{'cost':'1','multiplier':'pageSize','assets':{'cost':'1','multiplier':'5',"
                + "'id':{'cost':'0'}},'body':{'cost':'0'},'created_at':{'cost':'0'},'creator_id':"
                    + "{'cost':'0'},'edited_at':{'cost':'0'},'id':{'cost':'0'},'item_id':"
                        + "{'cost':'0'},'likes':{'cost':'1','multiplier':'10'},'pinned_to_top':"
                            + "{'cost':'1','multiplier':'1','item_id':{'cost':'0'}},'replies':"
                                + "{'cost':'1','multiplier':'10'},'text_body':{'cost':'0'},"
                                    + "'updated_at':{'cost':'0'}}},'items':{'cost':'10','multiplier':'1',"
                                        + "'board':{'cost':'10','multiplier':'1','id':{'cost':'0'}},"
                                            + "'updates':{'cost':'1','multiplier':'pageSize',"
                                                + "'assets':{'cost':'1','multiplier':'5',"
                                                    + "'id':{'cost':'0'}},'body':{'cost':'0'},"
                                                        + "'created_at':{'cost':'0'},'creator_id':"
                                                            + "{'cost':'0'},'edited_at':{'cost':'0'},"
                                                                + "'id':{'cost':'0'},'item_id':{'cost':'0'},"
                                                                    + "'likes':{'cost':'1','multiplier':'10'},"
                                                                        + "'pinned_to_top':{'cost':'1','multiplier':'1',"
                                                                            + "'item_id':{'cost':'0'}},"
                                                                                + "'replies':{'cost':'1','multiplier':"
                                                                                    + "'10'},'text_body':{'cost':'0'},"
                                                                                        + "'updated_at':{'cost':'0'}}},"
            + "'updates':{'cost':'10','multiplier':'pageSize','assets':{'cost':'1','multiplier':'5',"
                + "'id':{'cost':'0'}},'body':{'cost':'0'},'created_at':{'cost':'0'},'creator_id':"
                    + "{'cost':'0'},'edited_at':{'cost':'0'},'id':{'cost':'0'},'item':{'cost':'1',"
                        + "'multiplier':'1','board':{'cost':'10','multiplier':'1','id':{'cost':'0'}}},"
                        + "'item_id':{'cost':'0'},'likes':{'cost':'1','multiplier':'10'},"
                            + "'pinned_to_top':{'cost':'1','multiplier':'1','item_id':{'cost':'0'}},"
                                + "'replies':{'cost':'1','multiplier':'10'},'text_body':{'cost':'0'},"
                                    + "'updated_at':{'cost':'0'}}}",
                "other:paginationObjects",
                "{'updates':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page',"
                    + "'offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','paginationType':'Offset','isConnection':'False'},"
                    + "'updates_page':{'depth':'2','pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'cursor',"
                        + "'offsetArgumentType':'String','paginationType':'Cursor','isConnection':'False'},"
                        + "'boards':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page',"
                            + "'offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'}}",
                "other:possiblePaths",
                "{'path':'/updates','BoardId':{'path':'/boards/updates_page/updates'},'ItemId':{'path':'/items/updates'}}", 
                "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
        // Read-only, get only. It has three offset paging levels, boards, updates at depth 2 and
        // viewers, each with a page that starts at 1. An UpdateId path reads viewers directly from
        // updates.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true",
                "title", "UpdateViewers", "description", "Get viewers associated with updates.",
                "other:objectsFieldsCosts",
                "{'boards':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'},'updates':{'cost':'1',"
                    + "'multiplier':'pageSize','viewers':{'cost':'1','multiplier':'pageSize','medium':"
                        + "{'cost':'0'},'user_id':{'cost':'0'}}}},'updates':{'cost':'10','multiplier':"
                            + "'100','id':{'cost':'0'},'viewers':{'cost':'1','multiplier':'pageSize','medium':"
                                + "{'cost':'0'},'user_id':{'cost':'0'}}}}",
                    "other:paginationObjects",
                    "{'boards':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page',"
                        + "'offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1',"
                            + "'paginationType':'Offset','isConnection':'False'},"
                            + "'updates':{'depth':2,'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int',"
                                + "'offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1',"
                                    + "'paginationType':'Offset','isConnection':'False'},"
                                        + "'viewers':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int',"
                                            + "'offsetArgumentPath':'page','offsetArgumentType':'Int',"
                                                + "'offsetArgumentDefaultValue':'1','paginationType':'Offset',"
                                                    + "'isConnection':'False'}}",
                        "other:possiblePaths",
                        "{'path':'/boards/updates/viewers/','UpdateId':{'path':'/updates/viewers'}}", "other:isInsertable", "false",
                        "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Hidden, read-only, get only, with the lower-case possiblepaths key and no cost or paging
        // data.
        definitions.add(new String[] { "VIEW", "other:ishidden", "true", "other:isinternal", "true",
                "title", "UserCustomFieldMetas", "description", "The custom fields meta data for user profile.",
                "other:possiblepaths", "{'path':'/users/custom_field_metas'}", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Only update is enabled, so info:methods is get,merge, and there is no insert or delete
        // mutation. update_multiple_users takes a required list of user updates. The path map
        // defaults to /users and switches to /teams/users under TeamsIds. The cost map has roots
        // for both teams and users.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "title", "Users", "description", "Get a collection of users.", 
            "other:updateMutationName", "update_multiple_users",
            "other:updateMutationConfig", "user_updates:[UserUpdateInput!]!,"
                    + "bypass_confirmation_for_claimed_domains:Boolean,role_id:ID,new_role:BaseRoleName",
            "other:objectsFieldsCosts",
            "{'teams':{'cost':'10','multiplier':'1','users':{'cost':'10','multiplier':'pageSize','account':{'cost':'10','multiplier':'1','country_code':"
                + "{'cost':'0'},'first_day_of_the_week':{'cost':'0'},'id':{'cost':'0'},'logo':{'cost':'0'},'name':{'cost':'0'},'plan':{'cost':'10',"
                + "'multiplier':'1','max_users':{'cost':'0'},'period':{'cost':'0'},'tier':{'cost':'0'},'version':{'cost':'0'}},'products':{'cost':'1',"
                + "'multiplier':'10'},'show_timeline_weekends':{'cost':'0'},'sign_up_product_kind':{'cost':'0'},'slug':{'cost':'0'},'tier':{'cost':'0'}},"
                + "'birthday':{'cost':'0'},'country_code':{'cost':'0'},'created_at':{'cost':'0'},'current_language':{'cost':'0'},'email':{'cost':'0'},"
                + "'enabled':{'cost':'0'},'id':{'cost':'0'},'is_admin':{'cost':'0'},'is_guest':{'cost':'0'},'is_pending':{'cost':'0'},"
                + "'is_verified':{'cost':'0'},'is_view_only':{'cost':'0'},'join_date':{'cost':'0'},'last_activity':{'cost':'10'},'location':{'cost':'0'},"
                + "'mobile_phone':{'cost':'0'},'name':{'cost':'0'},'out_of_office':{'cost':'10','multiplier':'1','active':{'cost':'0'},'disable_notifications':"
                + "{'cost':'0'},'end_date':{'cost':'0'},'start_date':{'cost':'0'},'type':{'cost':'0'}},'phone':{'cost':'0'},'photo_original':{'cost':'0'},"
                + "'photo_small':{'cost':'0'},'photo_thumb':{'cost':'0'},'photo_thumb_small':{'cost':'0'},'photo_tiny':{'cost':'0'},'sign_up_product_kind':"
                + "{'cost':'0'},'teams':{'cost':'10','multiplier':'50','id':{'cost':'0'}},'time_zone_identifier':{'cost':'0'},'title':{'cost':'0'},"
                + "'url':{'cost':'0'},'utc_hours_diff':{'cost':'0'}}},"
            + "'users':{'cost':'10','multiplier':'pageSize','account':{'cost':'10','multiplier':'1','country_code':{'cost':'0'},"
                + "'first_day_of_the_week':{'cost':'0'},'id':{'cost':'0'},'logo':{'cost':'0'},'name':{'cost':'0'},'plan':{'cost':'10','multiplier':'1',"
                    + "'max_users':{'cost':'0'},'period':{'cost':'0'},'tier':{'cost':'0'},'version':{'cost':'0'}},'products':"
                        + "{'cost':'1','multiplier':'10'},'show_timeline_weekends':{'cost':'0'},'sign_up_product_kind':{'cost':'0'},"
                            + "'slug':{'cost':'0'},'tier':{'cost':'0'}},'birthday':{'cost':'0'},'country_code':{'cost':'0'},"
                + "'created_at':{'cost':'0'},'current_language':{'cost':'0'},'email':{'cost':'0'},'enabled':{'cost':'0'},'id':{'cost':'0'},"
                    + "'is_admin':{'cost':'0'},'is_guest':{'cost':'0'},'is_pending':{'cost':'0'},'is_verified':{'cost':'0'},"
                        + "'is_view_only':{'cost':'0'},'join_date':{'cost':'0'},'last_activity':{'cost':'10'},"
                            + "'location':{'cost':'0'},'mobile_phone':{'cost':'0'},'name':{'cost':'0'},'out_of_office':{'cost':'10',"
                                + "'multiplier':'1','active':{'cost':'0'},'disable_notifications':{'cost':'0'},'end_date':{'cost':'0'},"
                                    + "'start_date':{'cost':'0'},'type':{'cost':'0'}},'phone':{'cost':'0'},'photo_original':{'cost':'0'},"
                                        + "'photo_small':{'cost':'0'},'photo_thumb':{'cost':'0'},'photo_thumb_small':{'cost':'0'},'photo_tiny':{'cost':'0'},"
                                            + "'sign_up_product_kind':{'cost':'0'},'teams':{'cost':'10','multiplier':'50','id':{'cost':'0'}},"
                                                + "'time_zone_identifier':{'cost':'0'},'title':{'cost':'0'},'url':{'cost':'0'},"
                                                    + "'utc_hours_diff':{'cost':'0'}}}",
            "other:paginationObjects", "{'users':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int',"
                    + "'offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1',"
                        + "'paginationType':'Offset','isConnection':'False'}}",
            "other:possiblePaths", "{'path':'/users', 'TeamsIds':{'path':'/teams/users'}}", 
            "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "false" });
        // Hidden, read-only, get only. Its title, description and flags are its only settings.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true",  
            "other:ishidden", "true",
            "title", "ViewQueryGroup", "description", "The rule groups to filter your queries.",
            "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Same keys as ViewQueryGroup, with its own title and description; info:methods is get.
        definitions.add(new String[] { "VIEW", "other:isinternal", "true", 
            "other:ishidden", "true", 
            "title", "ViewQueryRule", "description", "The rules to filter your queries.",
            "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // Insert and delete, so info:methods is get,post,delete. Insert requires board_id, url and
        // event; delete takes a single id. The cost map gives webhooks a cost of 10 with no
        // fields.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true", 
            "other:deleteMutationName", "delete_webhook",
            "other:deleteMutationConfig", "id:ID!",
            "other:insertMutationName", "create_webhook",
            "other:insertMutationConfig", "board_id:ID!,url:String!,event:WebhookEventType!,config:JSON",
            "title", "Webhooks",
            "description", "Get a collection of webhooks.", 
            "other:objectsFieldsCosts", "{'webhooks':{'cost':'10'}}",
            "other:possiblePaths", "{'path':'/webhooks'}", 
            "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. Every mutation needs formToken, and update and
        // delete also need questionId. There is no cost or paging data, and the only path sits
        // under Token.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:insertMutationName", "create_form_question", "other:insertMutationConfig",
            "formToken:String!,question:CreateQuestionInput!",
            "other:updateMutationName", "update_form_question", "other:updateMutationConfig",
            "formToken:String!,question:UpdateQuestionInput!,questionId:String!",
            "other:deleteMutationName", "delete_question",
            "other:deleteMutationConfig", "formToken:String!,questionId:String!",
            "title", "WorkformQuestions",
            "description", "Get a collection of question for the specified formToken.",
            "other:possiblePaths", "{'Token':{'path':'/form/questions'}}", "other:isInsertable",
            "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Insert and update, so info:methods is get,post,merge; there is no delete mutation.
        // Insert requires only destination_workspace_id, and update takes formToken and an input
        // object. As with the question and tag entries, the only path sits under Token.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:insertMutationName", "create_form",
            "other:insertMutationConfig", "board_kind:BoardKind,board_owner_ids:[ID!],"
                    + "board_owner_team_ids:[ID!],board_subscriber_ids:[ID!],"
                    + "board_subscriber_teams_ids:[ID!],destination_folder_id:ID,"
                    + "destination_folder_name:String,destination_name:String,destination_workspace_id:ID!",
            "other:updateMutationName", "update_form", "other:updateMutationConfig",
             "formToken:String!,input:UpdateFormInput!",
            "title", "Workforms",
            "description", "Get a collection of forms.",
            "other:possiblePaths", "{'Token':{'path':'/form'}}",
            "other:isInsertable", "true", "other:isUpdateable",
            "true", "other:isDeletable", "false" });
        // Fully writable: get,post,merge,delete. Each mutation needs formToken, and update and
        // delete also need tagId. There is no cost or paging data.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:insertMutationName", "create_form_tag",
            "other:insertMutationConfig", "formToken:String!,tag:CreateFormTagInput!",
            "other:updateMutationName", "update_form_tag",
            "other:updateMutationConfig", "formToken:String!,tag:UpdateFormTagInput!,tagId:String!",
            "other:deleteMutationName", "delete_form_tag",
            "other:deleteMutationConfig", "formToken:String!,options:DeleteFormTagInput,tagId:String!",
            "title", "WorkformTags",
            "description", "Get a collection of tags for the specified formToken.",
            "other:possiblePaths", "{'Token':{'path':'/form/tags'}}",
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. The cost map has an account root beside
        // workspaces, and workspaces page at one offset level. Update takes an optional id and a
        // required attributes object.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:updateMutationName", "update_workspace", 
            "other:updateMutationConfig", "id:ID,attributes:UpdateWorkspaceAttributesInput!",
            "other:insertMutationName", "create_workspace",
            "other:insertMutationConfig", "name:String!,kind:WorkspaceKind!,description:String,account_product_id:ID",
            "other:deleteMutationName", "delete_workspace",
            "other:deleteMutationConfig", "workspace_id:ID!",
            "title", "Workspaces",
            "description", "Get a collection of workspaces.",
            "other:objectsFieldsCosts",
            "{'account':{'cost':'10','multiplier':'1','slug':{'cost':'0'}},'workspaces':{'cost':'10','multiplier':'pageSize','account_product':{'cost':'10','multiplier':'1','id':{'cost':'0'},'kind':{'cost':'0'}},'created_at':{'cost':'0'},'description':{'cost':'0'},'id':{'cost':'0'},'is_default_workspace':{'cost':'0'},'kind':{'cost':'0'},'name':{'cost':'0'},'settings':{'cost':'1','multiplier':'1','icon':{'cost':'1','multiplier':'1','color':{'cost':'0'},'image':{'cost':'0'}}},'state':{'cost':'0'}}}",
            "other:paginationObjects",
            "{'workspaces':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'}}",
            "other:possiblePaths", "{'path':'/workspaces'}",
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // Insert and delete, so info:methods is get,post,delete, laid out like BoardTeams. The
        // default path reads teams_subscribers, and under Kind and WorkspaceId the path reads
        // team_owners_subscribers. Both lists page at depth 2 below workspaces.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:deleteMutationName", "delete_teams_from_workspace",
            "other:deleteMutationConfig", "workspace_id:ID!,team_ids:[ID!]!",
            "other:insertMutationName", "add_teams_to_workspace",
            "other:insertMutationConfig", "workspace_id:ID!,team_ids:[ID!]!,kind:WorkspaceSubscriberKind",
            "title", "WorkspaceTeams",
            "description", "Get the teams subscribed to the workspace.",
            "other:objectsFieldsCosts",
            "{'workspaces':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'},'team_owners_subscribers':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'}},'teams_subscribers':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'}}}}",
            "other:paginationObjects",
            "{'workspaces':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'},'teams_subscribers':{'depth':2,'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','paginationType':'Offset','isConnection':'False'},'team_owners_subscribers':{'depth':2,'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','paginationType':'Offset','isConnection':'False'}}",
            "other:possiblePaths",
            "{'path':'/workspaces/teams_subscribers','Kind':{'path':'/workspaces/team_owners_subscribers','WorkspaceId':{'path':'/workspaces/team_owners_subscribers'}}}",
            "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
        // Same layout as WorkspaceTeams, but for users: get,post,delete, users_subscribers by
        // default, and owners_subscribers under Kind and WorkspaceId.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:deleteMutationName", "delete_users_from_workspace",
            "other:deleteMutationConfig", "workspace_id:ID!,user_ids:[ID!]!",
            "other:insertMutationName", "add_users_to_workspace",
            "other:insertMutationConfig", "workspace_id:ID!,user_ids:[ID!]!,kind:WorkspaceSubscriberKind",
            "title", "WorkspaceUsers",
            "description", "Get the users subscribed to the workspace.",
            "other:objectsFieldsCosts", "{'workspaces':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'},'owners_subscribers':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'}},'users_subscribers':{'cost':'10','multiplier':'pageSize','id':{'cost':'0'}}}}",
            "other:paginationObjects",
            "{'workspaces':{'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','depth':'1','paginationType':'Offset','isConnection':'False'},'users_subscribers':{'depth':2,'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','paginationType':'Offset','isConnection':'False'},'owners_subscribers':{'depth':2,'pageSizeArgumentPath':'limit','pageSizeArgumentType':'Int','offsetArgumentPath':'page','offsetArgumentType':'Int','offsetArgumentDefaultValue':'1','paginationType':'Offset','isConnection':'False'}}",
            "other:possiblePaths",
            "{'path':'/workspaces/users_subscribers','Kind':{'path':'/workspaces/owners_subscribers','WorkspaceId':{'path':'/workspaces/owners_subscribers'}}}",
            "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
        // Fully writable: get,post,merge,delete. It has no description key, so addSettings
        // supplies none for it. Items page by cursor through items_page and next_items_page. The
        // cost map repeats one item field tree for both, and uses inline fragments of the form ...
        // on TypeName to cost each value type. Update uses change_multiple_column_values, which
        // requires a JSON of column values.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true",
            "other:insertMutationName", "create_item", "other:insertMutationConfig",
            "item_name:String!,board_id:ID!,group_id:String,column_values:JSON,"
                    + "relative_to:ID,position_relative_method:PositionRelative,create_labels_if_missing:Boolean",
            "other:deleteMutationName", "delete_item",
            "other:deleteMutationConfig", "item_id:ID!",
            "other:updateMutationName", "change_multiple_column_values",
            "other:updateMutationConfig", "item_id:ID,board_id:ID!,column_values:JSON!,"
                    + "create_labels_if_missing:Boolean",
            "title", "Board", "other:possiblePaths", "{'path':'/boards/items_page/items'}",
            "other:paginationObjects",
            "{'items_page':{'pageSizeArgumentPath':'limit','paginationType':'Cursor','isConnection':'False'},"
            + "'next_items_page':{'pageSizeArgumentPath':'limit','paginationType':'Cursor','isConnection':'False'}}",
            "other:objectsFieldsCosts",
            "{'boards':{'cost':'10','multiplier':'1','items_page':{'cost':'10','multiplier':'1','cursor':{'cost':'0'},'items':{'cost':'10','multiplier':'pageSize','assets':{'cost':'10','multiplier':'10','id':{'cost':'0'}},'column_values':{'cost':'1','multiplier':'25','... on BoardRelationValue':{'cost':'0','display_value':{'cost':'10'},'linked_item_ids':{'cost':'0'}},'... on ButtonValue':{'cost':'0','color':{'cost':'0'},'label':{'cost':'0'}},'... on CheckboxValue':{'cost':'0','checked':{'cost':'0'}},'... on ColorPickerValue':{'cost':'0','color':{'cost':'0'}},'... on CountryValue':{'cost':'0','country':{'cost':'1','multiplier':'1','code':{'cost':'0'},'name':{'cost':'0'}}},'... on DateValue':{'cost':'0','date':{'cost':'0'},'icon':{'cost':'0'}},'... on DependencyValue':{'cost':'0','display_value':{'cost':'10'},'linked_item_ids':{'cost':'0'}},'... on DocValue':{'cost':'0','file':{'cost':'1','multiplier':'1','creator_id':{'cost':'0'},'doc':{'cost':'1','multiplier':'1','id':{'cost':'0'}},'file_id':{'cost':'0'},'object_id':{'cost':'0'},'url':{'cost':'0'}}},'... on EmailValue':{'cost':'0','email':{'cost':'0'},'label':{'cost':'0'}},'... on IntegrationValue':{'cost':'0','entity_id':{'cost':'0'},'issue_api_url':{'cost':'0'},'issue_id':{'cost':'0'}},'... on LastUpdatedValue':{'cost':'0','updater_id':{'cost':'0'}},'... on LinkValue':{'cost':'0','url':{'cost':'0'},'url_text':{'cost':'0'}},'... on LocationValue':{'cost':'0','address':{'cost':'0'},'city':{'cost':'0'},'city_short':{'cost':'0'},'country':{'cost':'0'},'country_short':{'cost':'0'},'lat':{'cost':'0'},'lng':{'cost':'0'},'place_id':{'cost':'0'},'street':{'cost':'0'},'street_number':{'cost':'0'},'street_number_short':{'cost':'0'},'street_short':{'cost':'0'}},'... on MirrorValue':{'cost':'0','display_value':{'cost':'10'},'mirrored_items':{'cost':'11','multiplier':'5'}},'... on NumbersValue':{'cost':'0','number':{'cost':'0'}},'... on PhoneValue':{'cost':'0','country_short_name':{'cost':'0'},'phone':{'cost':'0'}},'... on RatingValue':{'cost':'0','rating':{'cost':'0'}},'... on StatusValue':{'cost':'0','index':{'cost':'0'},'is_done':{'cost':'0'},'label':{'cost':'0'},'label_style':{'cost':'1','multiplier':'1','border':{'cost':'0'},'color':{'cost':'0'}},'update_id':{'cost':'0'}},'... on TagsValue':{'cost':'0','tag_ids':{'cost':'0'}},'... on TimeTrackingValue':{'cost':'0','duration':{'cost':'0'},'running':{'cost':'0'},'started_at':{'cost':'0'}},'... on TimelineValue':{'cost':'0','from':{'cost':'0'},'to':{'cost':'0'},'visualization_type':{'cost':'0'}},'... on VoteValue':{'cost':'0','vote_count':{'cost':'0'},'voter_ids':{'cost':'0'}},'... on WeekValue':{'cost':'0','end_date':{'cost':'0'},'start_date':{'cost':'0'}},'column':{'cost':'1','multiplier':'1','settings_str':{'cost':'0'}},'text':{'cost':'0'},'value':{'cost':'0'}},'created_at':{'cost':'0'},'creator_id':{'cost':'0'},'email':{'cost':'0'},'group':{'cost':'10','multiplier':'1','id':{'cost':'0'},'title':{'cost':'0'}},'id':{'cost':'0'},'name':{'cost':'0'},'relative_link':{'cost':'0'},'state':{'cost':'0'},'updated_at':{'cost':'0'},'url':{'cost':'0'}}},'next_items_page':{'cost':'10','multiplier':'1','cursor':{'cost':'0'},'items':{'cost':'10','multiplier':'pageSize','assets':{'cost':'10','multiplier':'10','id':{'cost':'0'}},'column_values':{'cost':'1','multiplier':'25','... on BoardRelationValue':{'cost':'0','display_value':{'cost':'10'},'linked_item_ids':{'cost':'0'}},'... on ButtonValue':{'cost':'0','color':{'cost':'0'},'label':{'cost':'0'}},'... on CheckboxValue':{'cost':'0','checked':{'cost':'0'}},'... on ColorPickerValue':{'cost':'0','color':{'cost':'0'}},'... on CountryValue':{'cost':'0','country':{'cost':'1','multiplier':'1','code':{'cost':'0'},'name':{'cost':'0'}}},'... on DateValue':{'cost':'0','date':{'cost':'0'},'icon':{'cost':'0'}},'... on DependencyValue':{'cost':'0','display_value':{'cost':'10'},'linked_item_ids':{'cost':'0'}},'... on DocValue':{'cost':'0','file':{'cost':'1','multiplier':'1','creator_id':{'cost':'0'},'doc':{'cost':'1','multiplier':'1','id':{'cost':'0'}},'file_id':{'cost':'0'},'object_id':{'cost':'0'},'url':{'cost':'0'}}},'... on EmailValue':{'cost':'0','email':{'cost':'0'},'label':{'cost':'0'}},'... on IntegrationValue':{'cost':'0','entity_id':{'cost':'0'},'issue_api_url':{'cost':'0'},'issue_id':{'cost':'0'}},'... on LastUpdatedValue':{'cost':'0','updater_id':{'cost':'0'}},'... on LinkValue':{'cost':'0','url':{'cost':'0'},'url_text':{'cost':'0'}},'... on LocationValue':{'cost':'0','address':{'cost':'0'},'city':{'cost':'0'},'city_short':{'cost':'0'},'country':{'cost':'0'},'country_short':{'cost':'0'},'lat':{'cost':'0'},'lng':{'cost':'0'},'place_id':{'cost':'0'},'street':{'cost':'0'},'street_number':{'cost':'0'},'street_number_short':{'cost':'0'},'street_short':{'cost':'0'}},'... on MirrorValue':{'cost':'0','display_value':{'cost':'10'},'mirrored_items':{'cost':'11','multiplier':'5'}},'... on NumbersValue':{'cost':'0','number':{'cost':'0'}},'... on PhoneValue':{'cost':'0','country_short_name':{'cost':'0'},'phone':{'cost':'0'}},'... on RatingValue':{'cost':'0','rating':{'cost':'0'}},'... on StatusValue':{'cost':'0','index':{'cost':'0'},'is_done':{'cost':'0'},'label':{'cost':'0'},'label_style':{'cost':'1','multiplier':'1','border':{'cost':'0'},'color':{'cost':'0'}},'update_id':{'cost':'0'}},'... on TagsValue':{'cost':'0','tag_ids':{'cost':'0'}},'... on TimeTrackingValue':{'cost':'0','duration':{'cost':'0'},'running':{'cost':'0'},'started_at':{'cost':'0'}},'... on TimelineValue':{'cost':'0','from':{'cost':'0'},'to':{'cost':'0'},'visualization_type':{'cost':'0'}},'... on VoteValue':{'cost':'0','vote_count':{'cost':'0'},'voter_ids':{'cost':'0'}},'... on WeekValue':{'cost':'0','end_date':{'cost':'0'},'start_date':{'cost':'0'}},'column':{'cost':'1','multiplier':'1','settings_str':{'cost':'0'}},'text':{'cost':'0'},'value':{'cost':'0'}},'created_at':{'cost':'0'},'creator_id':{'cost':'0'},'email':{'cost':'0'},'group':{'cost':'10','multiplier':'1','id':{'cost':'0'},'title':{'cost':'0'}},'id':{'cost':'0'},'name':{'cost':'0'},'relative_link':{'cost':'0'},'state':{'cost':'0'},'updated_at':{'cost':'0'},'url':{'cost':'0'}}}}}", 
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
        // All three flags are true, giving get,post,merge,delete, yet the entry names no
        // mutations, paths, costs or paging. Its settings are just the internal flag, the title,
        // the description, the three flags and the derived info:methods.
        definitions.add(new String[] { "TABLE", "other:isinternal", "true", 
            "title", "ColumnValues", "description", "The item's column values.",
            "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
    }
}
