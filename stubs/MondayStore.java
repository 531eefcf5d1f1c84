// Stand-in for Monday.com's API (test double, not the real service): the in-memory account, the GraphQL
// resolver that applies queries and mutations to it, and Monday's column value formats.
package stubs;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class MondayStore {

    /** An answer Monday gives as an error: message, extensions code and HTTP status. */
    static final class ApiError extends RuntimeException {
        final String code;
        final int status;
        String path;
        final Map<String, Object> data = new LinkedHashMap<>();

        ApiError(String message, String code, int status) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    // GraphQL type of each field name (the type of a field's value; ids of a type's objects live in COLLECTIONS)
    private static final Map<String, String> TYPES = new HashMap<>();
    private static final Map<String, String> COLLECTIONS = Map.of("Board", "boards", "Item", "items", "User", "users",
            "Team", "teams", "Workspace", "workspaces", "Folder", "folders", "Update", "updates", "Asset", "assets", "Tag", "tags");

    static {
        String table = "Board:boards,board,create_board,archive_board,delete_board,children;"
                + "Item:items,item,subitems,parent_item,create_item,create_subitem,change_multiple_column_values,"
                + "move_item_to_group,change_item_position,archive_item,delete_item;"
                + "Group:groups,group,top_group,create_group,update_group,archive_group,delete_group;"
                + "Column:columns,column,create_column,change_column_metadata,delete_column;"
                + "ColumnValue:column_values;ItemsPage:items_page,next_items_page;"
                + "User:users,user,me,creator,owners,subscribers,uploaded_by,created_by,activated_users,deactivated_users,"
                + "updated_users,successful_users,failed_users,users_subscribers,owners_subscribers,add_users_to_workspace,"
                + "delete_users_from_workspace,add_users_to_board,delete_subscribers_from_board;"
                + "Team:teams,team,team_owners,team_subscribers,teams_subscribers,team_owners_subscribers,create_team,"
                + "delete_team,add_teams_to_workspace,delete_teams_from_workspace,add_teams_to_board,delete_teams_from_board;"
                + "Workspace:workspaces,workspace,create_workspace,update_workspace,delete_workspace;"
                + "Folder:folders,folder,parent,sub_folders,create_folder,update_folder,delete_folder;"
                + "Update:updates,replies,create_update,delete_update;"
                + "Asset:assets,add_file_to_column,add_file_to_update;Tag:tags,create_or_get_tag";
        for (String entry : table.split(";")) {
            String[] kv = entry.split(":");
            for (String field : kv[1].split(",")) TYPES.put(field, kv[0]);
        }
    }

    final Map<String, Object> db;
    private final Map<String, List<String>> cursors = new HashMap<>();
    private long nextId = 900000;

    MondayStore(String json) {
        db = m(Json.parse(json));
        for (Map<String, Object> board : coll("boards"))
            for (Map<String, Object> g : m2(board.get("groups"))) g.put("board_id", board.get("id"));
        for (Map<String, Object> asset : coll("assets"))
            asset.put("content", String.valueOf(asset.get("content")).getBytes(StandardCharsets.UTF_8));
        for (Map<String, Object> item : coll("items")) {
            Map<String, Object> given = m(item.remove("column_values"));
            item.put("column_values", new LinkedHashMap<>());
            if (given != null) setValues(item, given, false);
        }
    }

    // ---------------------------------------------------------------- execution

    /** Runs one operation of a parsed document; returns the "data" object. */
    /** The tier of the account of the token that sends the query, when its entry names one (a token of a smaller account). */
    private String tokenTier;

    synchronized Map<String, Object> execute(GraphQl doc, GraphQl.Operation op, Map<String, Object> vars, Map<String, Object> complexity, String tier) {
        tokenTier = tier;
        Map<String, Object> values = new LinkedHashMap<>(op.defaults);
        if (vars != null) values.putAll(vars);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Object sel : op.selections) {
            GraphQl.Field f = (GraphQl.Field) sel;
            Map<String, Object> a = args(f, values);
            try {
                Object v;
                if (f.name.equals("complexity")) v = complexity;
                else if (op.kind.equals("mutation")) v = mutate(f.name, a);
                else v = field("Query", db, f.name, a);
                out.put(f.key(), select(TYPES.getOrDefault(f.name, "Object"), v, f.selections, doc, values));
            } catch (ApiError e) {
                e.path = f.key();
                throw e;
            }
        }
        return out;
    }

    /** The cost Monday-style: every field costs the product of the page sizes above it. */
    static long cost(List<Object> selections, long multiplier, GraphQl doc, Map<String, Object> vars) {
        long total = 0;
        for (Object sel : selections) {
            if (sel instanceof GraphQl.Field) {
                GraphQl.Field f = (GraphQl.Field) sel;
                Object limit = GraphQl.resolve(f.args.get("limit"), vars);
                long inner = limit instanceof Number ? ((Number) limit).longValue() : f.name.equals("items_page") ? 25 : 1;
                total += multiplier + cost(f.selections, multiplier * inner, doc, vars);
            } else {
                GraphQl.Inline body = sel instanceof GraphQl.Inline ? (GraphQl.Inline) sel : doc.fragments.get(((GraphQl.Spread) sel).name);
                if (body != null) total += cost(body.selections, multiplier, doc, vars);
            }
        }
        return total;
    }

    private static Map<String, Object> args(GraphQl.Field f, Map<String, Object> vars) {
        return m(GraphQl.resolve(f.args, vars));
    }

    private Object select(String type, Object v, List<Object> selections, GraphQl doc, Map<String, Object> vars) {
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) v) list.add(select(type, o, selections, doc, vars));
            return list;
        }
        if (v == null || selections.isEmpty()) return v instanceof byte[] ? null : v;
        Map<String, Object> o = m(v), out = new LinkedHashMap<>();
        for (Object sel : selections) {
            if (sel instanceof GraphQl.Field) {
                GraphQl.Field f = (GraphQl.Field) sel;
                String t = TYPES.getOrDefault(f.name, "Object");
                Object value = f.name.equals("__typename") ? typeName(type, o) : field(type, o, f.name, args(f, vars));
                merge(out, f.key(), select(t, value, f.selections, doc, vars));
            } else {
                GraphQl.Inline in = sel instanceof GraphQl.Inline ? (GraphQl.Inline) sel : doc.fragments.get(((GraphQl.Spread) sel).name);
                if (in == null) throw new ApiError("Fragment " + ((GraphQl.Spread) sel).name + " was used, but not defined", "undefinedFragment", 200);
                if (in.type == null || in.type.equals(typeName(type, o)) || in.type.equals(type))
                    for (Map.Entry<String, Object> e : m(select(type, o, in.selections, doc, vars)).entrySet()) merge(out, e.getKey(), e.getValue());
            }
        }
        return out;
    }

    private static void merge(Map<String, Object> out, String key, Object value) {
        Object old = out.get(key);
        if (old instanceof Map && value instanceof Map) {
            for (Map.Entry<String, Object> e : m(value).entrySet()) merge(m(old), e.getKey(), e.getValue());
        } else if (old instanceof List && value instanceof List && ((List<?>) old).size() == ((List<?>) value).size()) {
            for (int i = 0; i < ((List<?>) old).size(); i++)
                if (((List<?>) old).get(i) instanceof Map)
                    for (Map.Entry<String, Object> e : m(((List<?>) value).get(i)).entrySet()) merge(m(((List<?>) old).get(i)), e.getKey(), e.getValue());
        } else {
            out.put(key, value);
        }
    }

    private static String typeName(String type, Map<String, Object> o) {
        Object t = o.get("__typename");
        return t != null ? (String) t : type;
    }

    /** The value of one field of an object: computed ones first, then stored keys and stored references. */
    private Object field(String type, Map<String, Object> o, String name, Map<String, Object> a) {
        String self = str(o.get("id"));
        Object v;
        switch (type + "." + name) {
            case "Query.me": return find("users", db.get("me"));
            case "Query.account": case "User.account":
                if (tokenTier == null) return db.get("account");
                Map<String, Object> account = new LinkedHashMap<>(m(db.get("account")));
                account.put("tier", tokenTier);
                return account;
            case "Query.boards": v = filter(coll("boards"), defaults(a, "state", "active", "limit", 25L)); break;
            case "Query.workspaces": v = filter(coll("workspaces"), defaults(a, "state", "active")); break;
            case "Query.users": v = users(a); break;
            case "Query.updates": v = filter(sortDesc(where("updates", "parent_id", null), "created_at"), a); break;
            case "Query.tags": v = filter(where("tags", "board_id", null), a); break;
            case "Query.next_items_page": return nextPage(str(a.get("cursor")), a.get("limit"));
            case "Query.audit_logs": return auditLogs(a, "limit");
            case "Board.items_page": return itemsPage(boardItems(self, null), a);
            case "Group.items_page": return itemsPage(boardItems(str(o.get("board_id")), self), a);
            case "Board.items_count": return (long) boardItems(self, null).size();
            case "Board.groups": v = filter(groups(o), a); break;
            case "Board.top_group": return groups(o).isEmpty() ? null : groups(o).get(0);
            case "Board.columns": v = filter(columns(o), a); break;
            case "Board.tags": v = boardTags(o); break;
            case "Board.activity_logs": v = activityLogs(self, a); break;
            case "Board.updates": v = filter(boardUpdates(self), a); break;
            case "Board.updates_page": return cursorPage("updates", boardUpdates(self), a);
            case "Board.url": return accountUrl() + "/boards/" + self;
            case "Folder.children": v = filter(where("boards", "board_folder_id", self), a); break;
            case "Folder.sub_folders": v = filter(where("folders", "parent_id", self), a); break;
            case "Item.column_values": v = filter(columnValues(o), a); break;
            case "Item.group": return group(board(o.get("board_id")), str(o.get("group_id")));
            case "Item.subitems":
                v = where("items", "parent_item_id", self);
                ((List<?>) v).removeIf(u -> "deleted".equals(m(u).get("state")));
                v = filter(m2(v), a);
                break;
            case "Item.updates":
                v = sortDesc(where("updates", "item_id", self), "created_at");
                ((List<?>) v).removeIf(u -> m(u).get("parent_id") != null);
                v = filter(m2(v), a);
                break;
            case "Item.assets": v = itemAssets(o, a); break;
            case "Item.url": return accountUrl() + field(type, o, "relative_link", a);
            case "Item.relative_link": return "/boards/" + o.get("board_id") + "/pulses/" + self;
            case "Column.settings_str": return Json.write(o.get("settings"));
            case "User.custom_field_metas": return db.get("custom_field_metas");
            case "Update.replies": v = filter(where("updates", "parent_id", self), a); break;
            case "Update.text_body": return str(o.get("body")).replaceAll("<[^>]*>", "");
            case "Asset.file_size": return (long) ((byte[]) o.get("content")).length;
            case "Asset.public_url": return "https://files-monday-com.s3.amazonaws.com/" + assetPath(o);
            case "Asset.url": return accountUrl() + "/protected_static/" + assetPath(o);
            default:
                if (o.containsKey(name)) v = o.get(name);
                else v = linked(name, o);
                if (v instanceof List && ((List<?>) v).stream().anyMatch(x -> x instanceof Map)) v = filter(m2(v), a);
        }
        return v;
    }

    /** A stored reference: name_id holds one object's id, singular(name)_ids a list of ids, name a root collection. */
    private Object linked(String name, Map<String, Object> o) {
        String collection = COLLECTIONS.get(TYPES.getOrDefault(name, ""));
        if (o.containsKey(name + "_id")) return collection == null ? null : find(collection, o.get(name + "_id"));
        String ids = name.replaceAll("s$", "") + "_ids";
        if (o.containsKey(ids) && collection != null) {
            List<Object> list = new ArrayList<>();
            for (Object id : l(o.get(ids))) list.add(find(collection, id));
            return list;
        }
        if (o == db) throw new ApiError("Field '" + name + "' doesn't exist on type 'Query'", "undefinedField", 200);
        // Only a field unknown on the root Query raises an error here; an unknown field on any
        // other type just reads as null. GraphQL validation instead rejects a field that its type
        // does not define.
        return null;
    }

    /** Applies ids/limit/page and plain filter arguments (key equal, or plural key listing the value). */
    private static List<Map<String, Object>> filter(List<Map<String, Object>> list, Map<String, Object> a) {
        List<Map<String, Object>> out = new ArrayList<>();
        next:
        for (Map<String, Object> o : list) {
            if (o == null) continue;
            // An argument that matches neither a key of the object nor, without its trailing s,
            // such a key is skipped without error. GraphQL instead rejects an argument that the
            // field does not declare.
            for (Map.Entry<String, Object> e : a.entrySet()) {
                String k = e.getKey(), single = k.replaceAll("s$", "");
                Object want = e.getValue();
                if (want == null || k.equals("limit") || k.equals("page") || "all".equals(want)) continue;
                if (k.equals("name")) {
                    if (!str(o.get("name")).toLowerCase().contains(str(want).toLowerCase())) continue next;
                } else if (o.containsKey(k) && !(want instanceof List)) {
                    if (!str(want).equals(str(o.get(k)))) continue next;
                } else if (!single.equals(k) && o.containsKey(single)) {
                    if (!strings(want).contains(str(o.get(single)))) continue next;
                }
            }
            out.add(o);
        }
        if ("created_at".equals(a.get("order_by")) || Boolean.TRUE.equals(a.get("newest_first"))) out = sortDesc(out, "created_at");
        if ("used_at".equals(a.get("order_by"))) out = sortDesc(out, "updated_at");
        if (a.get("limit") != null) {
            int limit = num(a.get("limit")).intValue(), page = a.get("page") == null ? 1 : num(a.get("page")).intValue();
            int from = Math.min(out.size(), Math.max(0, (page - 1) * limit));
            out = new ArrayList<>(out.subList(from, Math.min(out.size(), from + limit)));
        }
        return out;
    }

    private static Map<String, Object> defaults(Map<String, Object> a, Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>(a);
        for (int i = 0; i < kv.length; i += 2) out.putIfAbsent((String) kv[i], kv[i + 1]);
        return out;
    }

    private static List<Map<String, Object>> sortDesc(List<Map<String, Object>> list, String key) {
        List<Map<String, Object>> out = new ArrayList<>(list);
        out.sort(Comparator.comparing((Map<String, Object> o) -> str(o.get(key))).reversed());
        return out;
    }

    // ---------------------------------------------------------------- readers

    private List<Map<String, Object>> users(Map<String, Object> a) {
        String kind = str(a.getOrDefault("kind", "all"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : coll("users")) {
            boolean guest = Boolean.TRUE.equals(u.get("is_guest")), pending = Boolean.TRUE.equals(u.get("is_pending"));
            if (kind.equals("guests") && !guest || kind.equals("non_guests") && guest || kind.equals("non_pending") && pending) continue;
            if (Boolean.TRUE.equals(a.get("non_active")) && !Boolean.FALSE.equals(u.get("enabled"))) continue;
            out.add(u);
        }
        Map<String, Object> rest = new LinkedHashMap<>(a);
        rest.remove("kind");
        rest.remove("non_active");
        return filter(out, rest);
    }

    private List<Map<String, Object>> boardItems(String boardId, String groupId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> board = board(boardId);
        for (Map<String, Object> g : groups(board))
            for (Map<String, Object> it : coll("items"))
                if (boardId.equals(it.get("board_id")) && g.get("id").equals(it.get("group_id")) && "active".equals(it.get("state"))
                        && (groupId == null || groupId.equals(g.get("id")))) out.add(it);
        return out;
    }

    private List<Map<String, Object>> groups(Map<String, Object> board) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : m2(board.get("groups")))
            if (!Boolean.TRUE.equals(g.get("deleted")) && !Boolean.TRUE.equals(g.get("archived"))) out.add(g);
        return out;
    }

    private static List<Map<String, Object>> columns(Map<String, Object> board) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : m2(board.get("columns")))
            if (!Boolean.TRUE.equals(c.get("deleted"))) out.add(c);
        return out;
    }

    private List<Map<String, Object>> boardTags(Map<String, Object> board) {
        List<Map<String, Object>> out = where("tags", "board_id", str(board.get("id")));
        for (Map<String, Object> it : boardItems(str(board.get("id")), null))
            for (Map<String, Object> c : columns(board))
                if ("tags".equals(c.get("type")) && it.get("column_values") != null && m(m(it.get("column_values")).get(c.get("id"))) != null)
                    for (Object id : l(m(m(it.get("column_values")).get(c.get("id"))).get("tag_ids"))) {
                        Map<String, Object> tag = find("tags", id);
                        if (tag != null && !out.contains(tag)) out.add(tag);
                    }
        return out;
    }

    private List<Map<String, Object>> boardUpdates(String boardId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : sortDesc(where("updates", "parent_id", null), "created_at")) {
            Map<String, Object> it = find("items", u.get("item_id"));
            if (it != null && boardId.equals(it.get("board_id"))) out.add(u);
        }
        return out;
    }

    private List<Map<String, Object>> activityLogs(String boardId, Map<String, Object> a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> log : sortDesc(where("activity_logs", "board_id", boardId), "created_at")) {
            Instant at = Instant.ofEpochMilli(Long.parseLong(str(log.get("created_at"))) / 10000);
            if (a.get("from") != null && at.isBefore(instant(a.get("from"))) || a.get("to") != null && at.isAfter(instant(a.get("to"))))
                continue;
            out.add(log);
        }
        Map<String, Object> rest = new LinkedHashMap<>(a);
        rest.remove("from");
        rest.remove("to");
        return filter(out, rest);
    }

    private List<Map<String, Object>> itemAssets(Map<String, Object> item, Map<String, Object> a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : columns(board(item.get("board_id"))))
            if ("file".equals(c.get("type")) && (a.get("column_ids") == null || strings(a.get("column_ids")).contains(str(c.get("id")))))
                for (Map<String, Object> file : files(item, c)) out.add(find("assets", file.get("assetId")));
        return out;
    }

    private static List<Map<String, Object>> files(Map<String, Object> item, Map<String, Object> column) {
        Map<String, Object> v = m(m(item.get("column_values")).get(column.get("id")));
        return v == null ? new ArrayList<>() : m2(v.get("files"));
    }

    private String assetPath(Map<String, Object> asset) {
        return m(db.get("account")).get("id") + "/resources/" + asset.get("id") + "/" + asset.get("name");
    }

    String accountUrl() {
        return "https://" + m(db.get("account")).get("slug") + ".monday.com";
    }

    /** An ISO 8601 date-time argument; its offset as Z, +00:00 or +0000. */
    static Instant instant(Object value) {
        return java.time.OffsetDateTime.parse(str(value), new java.time.format.DateTimeFormatterBuilder()
                .append(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME).appendPattern("[XXX][XX]").toFormatter()).toInstant();
    }

    /** The audit log page of the REST API and of the GraphQL audit_logs field. */
    synchronized Map<String, Object> auditLogs(Map<String, Object> a, String limitName) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> log : sortDesc(coll("audit_logs"), "timestamp")) {
            Instant at = Instant.parse(str(log.get("timestamp")));
            if (a.get("start_time") != null && at.isBefore(instant(a.get("start_time")))
                    || a.get("end_time") != null && at.isAfter(instant(a.get("end_time")))
                    || a.get("user_id") != null && !str(a.get("user_id")).equals(str(log.get("user_id")))
                    || a.get("events") != null && !strings(a.get("events")).contains(str(log.get("event")))
                    || a.get("ip_address") != null && !str(a.get("ip_address")).equals(log.get("ip_address"))) continue;
            out.add(log);
        }
        int page = a.get("page") == null ? 1 : num(a.get("page")).intValue();
        int limit = a.get(limitName) == null ? 25 : num(a.get(limitName)).intValue();
        int from = Math.min(out.size(), (page - 1) * limit), to = Math.min(out.size(), from + limit);
        Map<String, Object> pagination = new LinkedHashMap<>();
        pagination.put("has_more_pages", to < out.size());
        pagination.put("next_page_number", to < out.size() ? (Object) (long) (page + 1) : null);
        pagination.put("page", (long) page);
        pagination.put("page_size", (long) limit);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("logs", new ArrayList<>(out.subList(from, to)));
        result.put("pagination", pagination);
        return result;
    }

    // ---------------------------------------------------------------- items_page, query_params and cursors

    private Map<String, Object> itemsPage(List<Map<String, Object>> items, Map<String, Object> a) {
        if (a.get("cursor") != null) return nextPage(str(a.get("cursor")), a.get("limit"));
        Map<String, Object> q = m(a.get("query_params"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : items)
            if (q == null || (q.get("ids") == null || strings(q.get("ids")).contains(str(it.get("id")))) && matches(it, q)) out.add(it);
        if (q != null && q.get("order_by") != null) {
            List<Object> orders = l(q.get("order_by"));
            for (int i = orders.size() - 1; i >= 0; i--) {
                Map<String, Object> order = m(orders.get(i));
                String column = str(order.get("column_id"));
                Comparator<Map<String, Object>> cmp = Comparator.comparing(it -> sortKey(it, column), MondayStore::compareValues);
                out.sort("desc".equals(order.get("direction")) ? cmp.reversed() : cmp);
            }
        }
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> it : out) ids.add(str(it.get("id")));
        return page("items", ids, a.get("limit"));
    }

    private Map<String, Object> cursorPage(String key, List<Map<String, Object>> list, Map<String, Object> a) {
        if (a.get("cursor") != null) {
            Map<String, Object> next = nextPage(str(a.get("cursor")), a.get("limit"));
            next.put(key, next.remove("items"));
            return next;
        }
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> o : list) ids.add(key + ":" + o.get("id"));
        return page(key, ids, a.get("limit"));
    }

    private Map<String, Object> page(String key, List<String> ids, Object limit) {
        int n = Math.min(500, limit == null ? 25 : num(limit).intValue());
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : ids.subList(0, Math.min(n, ids.size())))
            items.add(id.contains(":") ? find(id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1)) : find("items", id));
        String cursor = null;
        if (ids.size() > n) {
            cursor = "MSw" + UUID.randomUUID().toString().replace("-", "");
            // A cursor stays in this map until the store is rebuilt, so it never expires. The
            // service's cursors last only a limited time, and there CursorExpiredError also covers
            // a cursor that has aged out, while here it only covers one that was never handed out.
            cursors.put(cursor, new ArrayList<>(ids.subList(n, ids.size())));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("cursor", cursor);
        out.put(key, items);
        return out;
    }

    private Map<String, Object> nextPage(String cursor, Object limit) {
        List<String> rest = cursors.get(cursor);
        if (rest == null) throw new ApiError("CursorExpiredError: The cursor provided for pagination has expired. Please refresh your query and obtain a new cursor to continue fetching items", "CursorExpiredError", 200);
        return page("items", rest, limit);
    }

    private boolean matches(Map<String, Object> item, Map<String, Object> group) {
        boolean or = "or".equals(group.get("operator"));
        List<Boolean> results = new ArrayList<>();
        for (Object rule : l(group.get("rules"))) results.add(matchRule(item, m(rule)));
        for (Object g : l(group.get("groups"))) results.add(matches(item, m(g)));
        if (results.isEmpty()) return true;
        return or ? results.contains(true) : !results.contains(false);
    }

    private boolean matchRule(Map<String, Object> item, Map<String, Object> rule) {
        String column = str(rule.get("column_id")), op = str(rule.getOrDefault("operator", "any_of"));
        List<String> keys = keys(item, column, str(rule.get("compare_attribute")));
        List<String> want = new ArrayList<>();
        for (String w : strings(rule.get("compare_value"))) if (!w.equals("EXACT")) want.add(w);
        String text = keys.isEmpty() ? "" : String.join(" ", keys).toLowerCase();
        String first = want.isEmpty() ? "" : want.get(0).toLowerCase();
        switch (op) {
            case "is_empty": return keys.isEmpty();
            case "is_not_empty": return !keys.isEmpty();
            case "any_of": return anyOf(keys, want);
            case "not_any_of": return !anyOf(keys, want);
            case "contains_text": return text.contains(first);
            case "not_contains_text": return !text.contains(first);
            case "contains_terms": return text.contains(first);
            case "starts_with": return !keys.isEmpty() && keys.get(0).toLowerCase().startsWith(first);
            case "ends_with": return !keys.isEmpty() && keys.get(0).toLowerCase().endsWith(first);
            case "greater_than": return !keys.isEmpty() && compareValues(keys.get(0), want.get(0)) > 0;
            case "greater_than_or_equals": return !keys.isEmpty() && compareValues(keys.get(0), want.get(0)) >= 0;
            case "lower_than": return !keys.isEmpty() && compareValues(keys.get(0), want.get(0)) < 0;
            case "lower_than_or_equal": return !keys.isEmpty() && compareValues(keys.get(0), want.get(0)) <= 0;
            case "between": return !keys.isEmpty() && compareValues(keys.get(0), want.get(0)) >= 0 && compareValues(keys.get(0), want.get(1)) <= 0;
            default: throw new ApiError("Operator " + op + " is not supported for column " + column, "InvalidArgumentException", 200);
        }
    }

    private boolean anyOf(List<String> keys, List<String> want) {
        for (String w : want) {
            if (w.isEmpty() && keys.isEmpty()) return true;
            for (String k : keys) if (k.equalsIgnoreCase(w) || dateLabel(w, k)) return true;
        }
        return false;
    }

    /** Whether a date (or date time) falls in one of Monday's relative periods, in the user's time zone. */
    private boolean dateLabel(String label, String value) {
        if (!value.matches("\\d{4}-\\d{2}-\\d{2}.*") || !label.matches("[A-Z_]+")) return false;
        ZoneId zone = ZoneId.of(str(find("users", db.get("me")).get("time_zone_identifier")));
        LocalDate today = LocalDate.now(zone);
        LocalDate d = value.length() > 10 && value.endsWith("Z") ? Instant.parse(value).atZone(zone).toLocalDate() : LocalDate.parse(value.substring(0, 10));
        int weekStart = "sunday".equals(m(db.get("account")).get("first_day_of_the_week")) ? 7 : 1;
        LocalDate week = today.minusDays((today.getDayOfWeek().getValue() - weekStart + 7) % 7);
        switch (label) {
            case "TODAY": return d.equals(today);
            case "YESTERDAY": return d.equals(today.minusDays(1));
            case "TOMORROW": return d.equals(today.plusDays(1));
            case "THIS_WEEK": return !d.isBefore(week) && d.isBefore(week.plusDays(7));
            case "ONE_WEEK_AGO": return !d.isBefore(week.minusDays(7)) && d.isBefore(week);
            case "ONE_WEEK_FROM_NOW": return !d.isBefore(week.plusDays(7)) && d.isBefore(week.plusDays(14));
            case "THIS_MONTH": return d.withDayOfMonth(1).equals(today.withDayOfMonth(1));
            case "ONE_MONTH_AGO": return d.withDayOfMonth(1).equals(today.withDayOfMonth(1).minusMonths(1));
            case "ONE_MONTH_FROM_NOW": return d.withDayOfMonth(1).equals(today.withDayOfMonth(1).plusMonths(1));
            case "PAST_DATETIME": return d.isBefore(today);
            case "FUTURE_DATETIME": return d.isAfter(today);
            default: return false;
        }
    }

    /** The comparable values of an item's column: what compare_value is matched against. */
    private List<String> keys(Map<String, Object> item, String column, String attribute) {
        List<String> keys = new ArrayList<>();
        if (column.equals("name")) keys.add(str(item.get("name")));
        else if (column.equals("__creation_log__")) {
            if ("CREATED_BY".equals(attribute)) { keys.add(str(item.get("creator_id"))); keys.add("person-" + item.get("creator_id")); }
            else keys.add(str(item.get("created_at")));
        } else if (column.equals("__last_updated__")) keys.add(str(item.get("updated_at")));
        else if (column.equals("__group__") || column.equals("group")) keys.add(str(item.get("group_id")));
        else {
            Map<String, Object> cv = null;
            for (Map<String, Object> c : columnValues(item)) if (column.equals(c.get("id"))) cv = c;
            if (cv == null) throw new ApiError("Column " + column + " does not exist on board " + item.get("board_id"), "InvalidColumnIdException", 200);
            if (cv.get("value") == null) return keys;
            switch (str(cv.get("type"))) {
                case "status": keys.add(str(cv.get("index"))); keys.add(str(cv.get("label"))); break;
                case "dropdown": for (Object o : l(cv.get("values"))) { keys.add(str(m(o).get("id"))); keys.add(str(m(o).get("label"))); } break;
                case "people":
                    for (Object o : l(cv.get("persons_and_teams"))) { keys.add(str(m(o).get("id"))); keys.add(m(o).get("kind") + "-" + m(o).get("id")); }
                    break;
                case "tags": keys.addAll(strings(cv.get("tag_ids"))); break;
                case "date": keys.add(cv.get("date") + (cv.get("time") != null ? "T" + cv.get("time") : "")); break;
                case "numbers": keys.add(str(cv.get("number"))); break;
                case "rating": keys.add(str(cv.get("rating"))); break;
                case "email": keys.add(str(cv.get("email"))); keys.add(str(cv.get("label"))); break;
                case "link": keys.add(str(cv.get("url"))); keys.add(str(cv.get("url_text"))); break;
                case "phone": keys.add(str(cv.get("phone"))); keys.add(str(cv.get("country_short_name"))); break;
                case "timeline": keys.add(str(cv.get("from"))); keys.add(str(cv.get("to"))); break;
                case "hour": keys.add(dayPart(num(cv.get("hour")).intValue())); keys.add(str(cv.get("text"))); break;
                default: keys.add(str(cv.get("text")));
            }
        }
        return keys;
    }

    private static String dayPart(int hour) {
        return hour >= 4 && hour < 7 ? "Early morning" : hour >= 7 && hour < 12 ? "Morning" : hour >= 12 && hour < 20 ? "Afternoon"
                : hour >= 20 && hour < 23 ? "Evening" : "Night";
    }

    private String sortKey(Map<String, Object> item, String column) {
        if (column.equals("__creation_log__")) return str(item.get("created_at"));
        List<String> keys = keys(item, column, column.equals("__last_updated__") ? "UPDATED_AT" : null);
        return keys.isEmpty() ? null : keys.get(0);
    }

    /** Numbers compare as numbers, other text as text; empty values sort last. */
    private static int compareValues(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    // ---------------------------------------------------------------- column values

    /** The item's column values as the API shows them: id, type, text, value (JSON text), column and typed fields. */
    private List<Map<String, Object>> columnValues(Map<String, Object> item) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : columns(board(item.get("board_id")))) {
            if ("name".equals(c.get("type"))) continue;
            String type = str(c.get("type"));
            Object v = m(item.get("column_values")).get(c.get("id"));
            Map<String, Object> cv = new LinkedHashMap<>(), j = v instanceof Map ? m(v) : new HashMap<>(), set = m(c.get("settings"));
            StringBuilder t = new StringBuilder();
            cv.put("id", c.get("id"));
            cv.put("type", type);
            cv.put("column", c);
            cv.put("__typename", camel(type) + "Value");
            switch (type) {
                case "status": {
                    String index = str(j.get("index"));
                    Map<String, Object> style = v == null ? null : m(m(set.get("labels_colors")).get(index));
                    cv.put("index", j.get("index"));
                    cv.put("label", v == null ? null : m(set.get("labels")).get(index));
                    cv.put("is_done", v != null && strings(set.get("done_colors")).contains(index));
                    cv.put("label_style", style);
                    t.append(v == null ? "" : str(m(set.get("labels")).get(index)));
                    break;
                }
                case "dropdown": {
                    List<Object> values = new ArrayList<>();
                    for (Object id : l(j.get("ids")))
                        for (Object label : l(set.get("labels")))
                            if (str(id).equals(str(m(label).get("id")))) {
                                values.add(map("id", m(label).get("id"), "label", m(label).get("name")));
                                t.append(t.length() > 0 ? ", " : "").append(m(label).get("name"));
                            }
                    cv.put("values", values);
                    break;
                }
                case "people": {
                    List<Object> persons = new ArrayList<>();
                    for (Object p : l(j.get("personsAndTeams"))) {
                        persons.add(map("id", str(m(p).get("id")), "kind", m(p).get("kind")));
                        Map<String, Object> who = find("team".equals(m(p).get("kind")) ? "teams" : "users", m(p).get("id"));
                        t.append(t.length() > 0 ? ", " : "").append(who == null ? "" : who.get("name"));
                    }
                    cv.put("persons_and_teams", persons);
                    break;
                }
                case "tags": {
                    cv.put("tag_ids", j.get("tag_ids"));
                    for (Object id : l(j.get("tag_ids"))) t.append(t.length() > 0 ? ", " : "").append(str(find("tags", id).get("name")));
                    break;
                }
                case "file": {
                    for (Map<String, Object> f : files(item, c))
                        t.append(t.length() > 0 ? ", " : "").append(field("Asset", find("assets", f.get("assetId")), "url", Map.of()));
                    cv.put("files", j.get("files"));
                    break;
                }
                case "subtasks": {
                    List<Object> ids = new ArrayList<>();
                    for (Object o : l(j.get("linkedPulseIds"))) {
                        ids.add(str(m(o).get("linkedPulseId")));
                        t.append(t.length() > 0 ? ", " : "").append(find("items", m(o).get("linkedPulseId")).get("name"));
                    }
                    cv.put("linked_item_ids", ids);
                    break;
                }
                case "date":
                    cv.put("date", j.get("date"));
                    cv.put("time", j.get("time"));
                    if (v != null) t.append(j.get("date")).append(j.get("time") == null ? "" : " " + str(j.get("time")).substring(0, 5));
                    break;
                case "numbers":
                    cv.put("number", v == null ? null : Double.valueOf(str(v)));
                    if (v != null) t.append(v);
                    break;
                case "checkbox":
                    cv.put("checked", v != null && "true".equals(str(j.get("checked"))));
                    if (v != null) t.append("v");
                    break;
                case "email":
                    cv.put("email", j.get("email"));
                    cv.put("label", j.get("text"));
                    if (v != null) t.append(j.get("email"));
                    break;
                case "link":
                    cv.put("url", j.get("url"));
                    cv.put("url_text", j.get("text"));
                    if (v != null) t.append(j.get("text") == null ? str(j.get("url")) : j.get("text") + " - " + j.get("url"));
                    break;
                case "phone":
                    cv.put("phone", j.get("phone"));
                    cv.put("country_short_name", j.get("countryShortName"));
                    if (v != null) t.append(j.get("phone"));
                    break;
                case "timeline":
                    cv.put("from", j.get("from"));
                    cv.put("to", j.get("to"));
                    cv.put("visualization_type", j.get("visualization_type"));
                    if (v != null) t.append(j.get("from")).append(" - ").append(j.get("to"));
                    break;
                case "hour":
                    cv.put("hour", j.get("hour"));
                    cv.put("minute", j.get("minute"));
                    if (v != null) t.append(String.format("%02d:%02d", num(j.get("hour")).intValue(), num(j.get("minute")).intValue()));
                    break;
                case "rating":
                    cv.put("rating", j.get("rating"));
                    if (v != null) t.append(j.get("rating"));
                    break;
                case "long_text":
                    if (v != null) t.append(j.get("text"));
                    break;
                default:
                    if (v != null) t.append(v instanceof Map ? str(j.get("text")) : str(v));
            }
            cv.put("text", t.toString());
            cv.put("value", v == null ? null : Json.write(v));
            out.add(cv);
        }
        return out;
    }

    /** Writes change_multiple_column_values / create_item input into the item (name included). */
    private void setValues(Map<String, Object> item, Map<String, Object> values, boolean createLabels) {
        Map<String, Object> board = board(item.get("board_id"));
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Map<String, Object> column = null;
            for (Map<String, Object> c : columns(board)) if (c.get("id").equals(e.getKey())) column = c;
            if (column == null) {
                ApiError err = new ApiError("This column ID doesn't exist for the board", "InvalidColumnIdException", 200);
                err.data.put("column_id", e.getKey());
                throw err;
            }
            if ("name".equals(column.get("type"))) item.put("name", str(e.getValue()));
            else m(item.get("column_values")).put(e.getKey(), toValue(column, e.getValue(), createLabels));
        }
    }

    /** Monday's input formats (JSON or the simple string form) to the stored value of a column type. */
    private Object toValue(Map<String, Object> column, Object in, boolean createLabels) {
        if (in == null || "".equals(in) || in instanceof Map && m(in).isEmpty()) return null;
        String type = str(column.get("type"));
        Map<String, Object> j = in instanceof Map ? m(in) : null, set = m(column.get("settings"));
        String s = j == null ? str(in) : null;
        try {
            switch (type) {
                case "text": return s != null ? s : str(j.get("text"));
                case "long_text": return map("text", s != null ? s : j.get("text"));
                case "numbers": {
                    String n = s != null ? s : str(j.get("number"));
                    Double.parseDouble(n);
                    return n;
                }
                case "status": {
                    Map<String, Object> labels = m(set.get("labels"));
                    if (j != null && j.get("index") != null) {
                        if (!labels.containsKey(str(j.get("index")))) throw invalid(column, "This status label doesn't exist");
                        return map("index", num(j.get("index")).longValue());
                    }
                    String label = j != null ? str(j.get("label")) : s;
                    for (Map.Entry<String, Object> e : labels.entrySet())
                        if (label.equals(e.getValue())) return map("index", Long.parseLong(e.getKey()));
                    if (!createLabels) throw invalid(column, "This status label doesn't exist, possible statuses are: " + labels.values());
                    long index = 0;
                    while (labels.containsKey(String.valueOf(index))) index++;
                    labels.put(String.valueOf(index), label);
                    return map("index", index);
                }
                case "dropdown": {
                    List<Object> ids = new ArrayList<>(), labels = l(set.get("labels"));
                    if (j != null && j.get("ids") != null) {
                        for (Object id : l(j.get("ids"))) ids.add(num(id).longValue());
                        return map("ids", ids);
                    }
                    for (String name : j != null ? strings(j.get("labels")) : List.of(s.split("\\s*,\\s*"))) {
                        Object id = null;
                        for (Object label : labels) if (name.equals(m(label).get("name"))) id = m(label).get("id");
                        if (id == null && !createLabels) throw invalid(column, "The dropdown label '" + name + "' does not exist");
                        if (id == null) labels.add(map("id", id = (long) labels.size() + 1, "name", name));
                        ids.add(id);
                    }
                    return map("ids", ids);
                }
                case "date": {
                    String date = j != null ? str(j.get("date")) : s.split(" ")[0];
                    String time = j != null ? str(j.get("time")) : s.contains(" ") ? s.split(" ")[1] : null;
                    LocalDate.parse(date);
                    return time == null || time.isEmpty() ? map("date", date) : map("date", date, "time", time.length() == 5 ? time + ":00" : time);
                }
                case "checkbox": return "true".equals(str(j != null ? j.get("checked") : s)) ? map("checked", "true") : null;
                case "people": {
                    List<Object> persons = new ArrayList<>();
                    List<Object> given = j != null ? l(j.get("personsAndTeams")) : new ArrayList<>(List.of((Object[]) s.split("\\s*,\\s*")));
                    for (Object p : given) {
                        Map<String, Object> pm = p instanceof Map ? m(p) : map("id", p, "kind", "person");
                        String kind = str(pm.getOrDefault("kind", "person"));
                        if (find(kind.equals("team") ? "teams" : "users", pm.get("id")) == null) throw invalid(column, "The " + kind + " " + pm.get("id") + " does not exist");
                        persons.add(map("id", num(pm.get("id")).longValue(), "kind", kind));
                    }
                    return map("personsAndTeams", persons);
                }
                case "email": case "link": case "phone": {
                    String first = type.equals("email") ? "email" : type.equals("link") ? "url" : "phone", second = type.equals("phone") ? "countryShortName" : "text";
                    if (j != null) return map(first, j.get(first), second, j.get(second));
                    String[] parts = s.split(" ", 2);
                    return map(first, parts[0], second, parts.length > 1 ? parts[1] : type.equals("phone") ? null : parts[0]);
                }
                case "timeline":
                    LocalDate.parse(str(j.get("from")));
                    LocalDate.parse(str(j.get("to")));
                    return map("from", j.get("from"), "to", j.get("to"));
                case "hour":
                    if (j == null) j = map("hour", Long.parseLong(s.split(":")[0]), "minute", Long.parseLong(s.split(":")[1]));
                    return map("hour", num(j.get("hour")).longValue(), "minute", num(j.get("minute")).longValue());
                case "rating": return map("rating", num(j != null ? j.get("rating") : s).longValue());
                case "tags": {
                    List<Object> ids = new ArrayList<>();
                    for (Object id : l(j.get("tag_ids"))) {
                        if (find("tags", id) == null) throw invalid(column, "The tag " + id + " does not exist");
                        ids.add(num(id).longValue());
                    }
                    return map("tag_ids", ids);
                }
                case "file": case "subtasks": return j;
                default: throw invalid(column, "This column type is not supported for this mutation");
            }
        } catch (RuntimeException e) {
            if (e instanceof ApiError) throw e;
            throw invalid(column, "invalid value, please check our API documentation for the correct data structure for this column. https://developer.monday.com/api-reference/docs/change-column-values");
        }
    }

    private static ApiError invalid(Map<String, Object> column, String message) {
        ApiError e = new ApiError(message, "ColumnValueException", 200);
        e.data.put("column_id", column.get("id"));
        e.data.put("column_type", camel(str(column.get("type"))) + "Column");
        return e;
    }

    // ---------------------------------------------------------------- mutations

    private static final Map<String, String> GROUP_COLORS = Map.ofEntries(Map.entry("dark-green", "#037f4c"), Map.entry("orange", "#fdab3d"),
            Map.entry("blue", "#579bfc"), Map.entry("red", "#e2445c"), Map.entry("green", "#00c875"), Map.entry("grey", "#c4c4c4"),
            Map.entry("dark-blue", "#0086c0"), Map.entry("purple", "#a25ddc"), Map.entry("yellow", "#ffcb00"), Map.entry("lime-green", "#9cd326"),
            Map.entry("brown", "#7f5347"), Map.entry("dark-red", "#bb3354"), Map.entry("trolley-grey", "#808080"), Map.entry("dark-purple", "#784bd1"),
            Map.entry("dark-orange", "#ff642e"), Map.entry("dark-pink", "#ff158a"), Map.entry("turquoise", "#66ccff"), Map.entry("light-pink", "#ff5ac4"));

    private Object mutate(String name, Map<String, Object> a) {
        Object me = db.get("me");
        switch (name) {
            case "create_item": {
                Map<String, Object> board = board(a.get("board_id"));
                String groupId = a.get("group_id") != null ? str(group(board, str(a.get("group_id"))).get("id")) : str(groups(board).get(0).get("id"));
                Map<String, Object> item = newItem(board, str(a.get("item_name")), groupId);
                if (a.get("relative_to") != null) {
                    Map<String, Object> rel = item(a.get("relative_to"));
                    coll("items").remove(item);
                    item.put("group_id", rel.get("group_id"));
                    coll("items").add(coll("items").indexOf(rel) + ("after_at".equals(a.get("position_relative_method")) ? 1 : 0), item);
                }
                return values(item, a);
            }
            case "create_subitem": {
                Map<String, Object> parent = item(a.get("parent_item_id"));
                Map<String, Object> subtasks = null;
                for (Map<String, Object> c : columns(board(parent.get("board_id")))) if ("subtasks".equals(c.get("type"))) subtasks = c;
                if (subtasks == null) throw new ApiError("The board has no subitems column", "InvalidBoardIdException", 200);
                Map<String, Object> sub = board(strings(m(subtasks.get("settings")).get("boardIds")).get(0));
                Map<String, Object> item = newItem(sub, str(a.get("item_name")), str(groups(sub).get(0).get("id")));
                item.put("parent_item_id", parent.get("id"));
                Map<String, Object> links = m(m(parent.get("column_values")).computeIfAbsent(str(subtasks.get("id")), k -> map("linkedPulseIds", new ArrayList<>())));
                m2(links.get("linkedPulseIds")).add(map("linkedPulseId", Long.parseLong(str(item.get("id")))));
                return values(item, a);
            }
            case "change_multiple_column_values": {
                Map<String, Object> item = item(a.get("item_id"));
                if (a.get("board_id") != null && !str(a.get("board_id")).equals(item.get("board_id")))
                    throw new ApiError("Item " + item.get("id") + " does not belong to board " + a.get("board_id"), "InvalidItemIdException", 200);
                return values(item, a);
            }
            case "move_item_to_group": {
                Map<String, Object> item = item(a.get("item_id"));
                item.put("group_id", group(board(item.get("board_id")), str(a.get("group_id"))).get("id"));
                return touch(item);
            }
            case "change_item_position": {
                Map<String, Object> item = item(a.get("item_id"));
                if (a.get("group_id") != null) item.put("group_id", group(board(item.get("board_id")), str(a.get("group_id"))).get("id"));
                coll("items").remove(item);
                Map<String, Object> rel = a.get("relative_to") == null ? null : item(a.get("relative_to"));
                if (rel != null) item.put("group_id", rel.get("group_id"));
                int at = rel != null ? coll("items").indexOf(rel) + ("after_at".equals(a.get("position_relative_method")) ? 1 : 0)
                        : Boolean.TRUE.equals(a.get("group_top")) ? 0 : coll("items").size();
                coll("items").add(at, item);
                return touch(item);
            }
            case "archive_item": return touch(put(item(a.get("item_id")), "state", "archived"));
            case "delete_item": return touch(put(item(a.get("item_id")), "state", "deleted"));
            case "create_board": {
                String id = id();
                Map<String, Object> board = map("id", id, "name", a.get("board_name"), "description", a.get("description"), "board_kind", a.get("board_kind"),
                        "type", "board", "state", "active", "workspace_id", a.get("workspace_id"), "board_folder_id", a.get("folder_id"),
                        "created_at", now(), "updated_at", now(), "creator_id", me, "item_terminology", "item", "permissions", "everyone",
                        "owner_ids", a.getOrDefault("board_owner_ids", List.of(me)), "subscriber_ids", a.getOrDefault("board_subscriber_ids", List.of(me)),
                        "team_owner_ids", a.getOrDefault("board_owner_team_ids", List.of()), "team_subscriber_ids", a.getOrDefault("board_subscriber_teams_ids", List.of()),
                        "columns", new ArrayList<>(List.of(map("id", "name", "title", "Name", "type", "name", "archived", false, "settings", map()))),
                        "groups", new ArrayList<>(List.of(map("id", "topics", "title", "Group Title", "color", "#579bfc", "position", "65536", "board_id", id, "archived", false, "deleted", false))));
                coll("boards").add(board);
                return board;
            }
            case "update_board": {
                Map<String, Object> board = board(a.get("board_id"));
                String attribute = str(a.get("board_attribute"));
                if (!List.of("name", "description", "communication").contains(attribute))
                    throw new ApiError("Argument 'board_attribute' on Field 'update_board' has an invalid value (" + attribute + ").", "argumentLiteralsIncompatible", 200);
                board.put(attribute, a.get("new_value"));
                board.put("updated_at", now());
                return Json.write(map("success", true, "undo_data", map("undo_record_id", id(), "action_type", "modify_project", "entity_type", "Board", "entity_id", Long.parseLong(str(board.get("id"))), "count", 1)));
            }
            case "archive_board": return put(board(a.get("board_id")), "state", "archived");
            case "delete_board": return put(board(a.get("board_id")), "state", "deleted");
            case "create_group": {
                Map<String, Object> board = board(a.get("board_id"));
                Map<String, Object> group = map("id", "group_" + id(), "title", a.get("group_name"), "color", a.getOrDefault("group_color", "#c4c4c4"),
                        "board_id", board.get("id"), "archived", false, "deleted", false, "position", String.valueOf(m2(board.get("groups")).size() * 65536L + 65536));
                List<Map<String, Object>> list = m2(board.get("groups"));
                int at = a.get("relative_to") == null ? 0 : list.indexOf(group(board, str(a.get("relative_to")))) + ("after_at".equals(a.get("position_relative_method")) ? 1 : 0);
                list.add(at, group);
                return group;
            }
            case "update_group": {
                Map<String, Object> board = board(a.get("board_id"));
                Map<String, Object> group = group(board, str(a.get("group_id")));
                String attribute = str(a.get("group_attribute"));
                List<Map<String, Object>> list = m2(board.get("groups"));
                if (attribute.startsWith("relative_position")) {
                    Map<String, Object> rel = group(board, str(a.get("new_value")));
                    list.remove(group);
                    list.add(list.indexOf(rel) + (attribute.endsWith("after") ? 1 : 0), group);
                } else {
                    // a group's colour is set by its name (dark-green, ...) and reads back as its hex code
                    group.put(attribute, attribute.equals("color") ? GROUP_COLORS.getOrDefault(str(a.get("new_value")), str(a.get("new_value"))) : a.get("new_value"));
                }
                return group;
            }
            case "archive_group": return put(group(board(a.get("board_id")), str(a.get("group_id"))), "archived", true);
            case "delete_group": return put(group(board(a.get("board_id")), str(a.get("group_id"))), "deleted", true);
            case "create_column": {
                Map<String, Object> board = board(a.get("board_id"));
                List<Map<String, Object>> list = m2(board.get("columns"));
                String type = str(a.get("column_type"));
                String id = a.get("id") != null ? str(a.get("id")) : type + "_" + id();
                for (Map<String, Object> c : list) if (c.get("id").equals(id)) throw new ApiError("Column id " + id + " already exists", "ColumnIdAlreadyExistsException", 200);
                Object defaults = a.get("defaults") instanceof String ? Json.parse(str(a.get("defaults"))) : a.get("defaults");
                Map<String, Object> column = map("id", id, "title", a.get("title"), "type", type, "description", a.get("description"),
                        "archived", false, "width", null, "settings", defaults == null ? map() : defaults);
                int at = list.size();
                for (int i = 0; i < list.size(); i++) if (list.get(i).get("id").equals(a.get("after_column_id"))) at = i + 1;
                list.add(at, column);
                return column;
            }
            case "change_column_metadata": {
                Map<String, Object> column = column(board(a.get("board_id")), str(a.get("column_id")));
                column.put(str(a.get("column_property")), a.get("value"));
                return column;
            }
            case "delete_column": return put(column(board(a.get("board_id")), str(a.get("column_id"))), "deleted", true);
            case "activate_users": case "deactivate_users": {
                boolean on = name.equals("activate_users");
                return userResults(on ? "activated_users" : "deactivated_users", a.get("user_ids"), u -> {
                    if (Boolean.TRUE.equals(u.get("is_admin")) && !on && str(u.get("id")).equals(str(me))) return "Cannot deactivate yourself";
                    u.put("enabled", on);
                    return null;
                });
            }
            case "update_users_role": {
                String role = str(a.get("new_role"));
                return userResults("updated_users", a.get("user_ids"), u -> {
                    u.put("is_admin", "ADMIN".equals(role));
                    u.put("is_guest", "GUEST".equals(role));
                    u.put("is_view_only", "VIEW_ONLY".equals(role));
                    if (a.get("role_id") != null) u.put("role_id", str(a.get("role_id")));
                    return null;
                });
            }
            case "update_multiple_users": {
                Map<String, Map<String, Object>> updates = new HashMap<>();
                List<Object> ids = new ArrayList<>();
                for (Object o : l(a.get("user_updates"))) {
                    ids.add(m(o).get("user_id"));
                    updates.put(str(m(o).get("user_id")), m(m(o).get("user_attribute_updates")));
                }
                return userResults("updated_users", ids, u -> {
                    u.putAll(updates.get(str(u.get("id"))));
                    return null;
                });
            }
            case "assign_team_owners": case "remove_team_owners": case "add_users_to_team": case "remove_users_from_team": {
                Map<String, Object> team = need("teams", a.get("team_id"), "Team");
                String key = name.contains("owners") ? "owner_ids" : "user_ids";
                boolean add = name.startsWith("assign") || name.startsWith("add");
                List<Object> done = new ArrayList<>(), failed = new ArrayList<>(), errors = new ArrayList<>();
                for (String id : strings(a.get("user_ids"))) {
                    Map<String, Object> user = find("users", id);
                    boolean member = strings(team.get("user_ids")).contains(id);
                    if (user == null || key.equals("owner_ids") && add && !member) {
                        failed.add(user);
                        errors.add(map("message", user == null ? "User not found" : "User is not a member of the team", "code", user == null ? "USER_NOT_FOUND" : "USER_NOT_MEMBER_OF_TEAM", "user_id", id));
                        continue;
                    }
                    edit(team, key, id, add);
                    if (key.equals("user_ids")) edit(user, "team_ids", str(team.get("id")), add);
                    if (key.equals("user_ids") && !add) edit(team, "owner_ids", id, false);
                    done.add(user);
                }
                return key.equals("owner_ids") ? map("team", team, "errors", errors) : map("successful_users", done, "failed_users", failed);
            }
            case "create_team": {
                Map<String, Object> input = m(a.get("input"));
                List<String> users = strings(input.get("subscriber_ids"));
                if (users.isEmpty() && !Boolean.TRUE.equals(m(a.getOrDefault("options", map())).get("allow_empty_team")))
                    throw new ApiError("Team must have at least one member", "InvalidArgumentException", 200);
                Map<String, Object> team = map("id", id(), "name", input.get("name"), "picture_url", null, "is_guest", Boolean.TRUE.equals(input.get("is_guest_team")),
                        "user_ids", new ArrayList<>(users), "owner_ids", new ArrayList<>());
                for (String u : users) edit(need("users", u, "User"), "team_ids", str(team.get("id")), true);
                coll("teams").add(team);
                return team;
            }
            case "delete_team": {
                Map<String, Object> team = need("teams", a.get("team_id"), "Team");
                coll("teams").remove(team);
                for (Map<String, Object> u : coll("users")) edit(u, "team_ids", str(team.get("id")), false);
                return team;
            }
            case "create_or_get_tag": {
                String board = a.get("board_id") == null ? null : str(board(a.get("board_id")).get("id"));
                for (Map<String, Object> t : coll("tags"))
                    if (t.get("name").equals(a.get("tag_name")) && (board == null ? t.get("board_id") == null : board.equals(t.get("board_id")))) return t;
                Map<String, Object> tag = map("id", id(), "name", a.get("tag_name"), "color", "#c4c4c4", "board_id", board);
                coll("tags").add(tag);
                return tag;
            }
            case "create_workspace": {
                Map<String, Object> ws = map("id", id(), "name", a.get("name"), "kind", a.get("kind"), "description", a.get("description"),
                        "is_default_workspace", false, "state", "active", "created_at", now(), "account_product", map("id", "1", "kind", "core"),
                        "owners_subscriber_ids", new ArrayList<>(List.of(me)), "users_subscriber_ids", new ArrayList<>(List.of(me)),
                        "team_owners_subscriber_ids", new ArrayList<>(), "teams_subscriber_ids", new ArrayList<>());
                coll("workspaces").add(ws);
                return ws;
            }
            case "update_workspace": {
                Map<String, Object> ws = need("workspaces", a.get("id"), "Workspace");
                ws.putAll(m(a.get("attributes")));
                return ws;
            }
            case "delete_workspace": return put(need("workspaces", a.get("workspace_id"), "Workspace"), "state", "deleted");
            case "add_users_to_workspace": case "delete_users_from_workspace": case "add_teams_to_workspace": case "delete_teams_from_workspace": {
                boolean teams = name.contains("teams");
                return subscribe(need("workspaces", a.get("workspace_id"), "Workspace"), a.get(teams ? "team_ids" : "user_ids"), teams ? "teams" : "users",
                        teams ? "team_owners_subscriber_ids" : "owners_subscriber_ids", teams ? "teams_subscriber_ids" : "users_subscriber_ids", name.startsWith("add"), a.get("kind"));
            }
            case "add_users_to_board": case "delete_subscribers_from_board": case "add_teams_to_board": case "delete_teams_from_board": {
                boolean teams = name.contains("teams");
                return subscribe(board(a.get("board_id")), a.get(teams ? "team_ids" : "user_ids"), teams ? "teams" : "users",
                        teams ? "team_owner_ids" : "owner_ids", teams ? "team_subscriber_ids" : "subscriber_ids", name.startsWith("add"), a.get("kind"));
            }
            case "create_folder": {
                Map<String, Object> folder = map("id", id(), "name", a.get("name"), "color", a.get("color"), "workspace_id", a.get("workspace_id"),
                        "parent_id", a.get("parent_folder_id"), "owner_id", me, "created_at", now());
                coll("folders").add(folder);
                return folder;
            }
            case "update_folder": {
                Map<String, Object> folder = need("folders", a.get("folder_id"), "Folder");
                for (String k : List.of("name", "color", "workspace_id")) if (a.containsKey(k)) folder.put(k, a.get(k));
                if (a.containsKey("parent_folder_id")) folder.put("parent_id", a.get("parent_folder_id"));
                return folder;
            }
            case "delete_folder": {
                Map<String, Object> folder = need("folders", a.get("folder_id"), "Folder");
                coll("folders").remove(folder);
                return folder;
            }
            case "create_update": {
                Map<String, Object> parent = a.get("parent_id") == null ? null : need("updates", a.get("parent_id"), "Update");
                Object itemId = parent != null ? parent.get("item_id") : item(a.get("item_id")).get("id");
                Map<String, Object> update = map("id", id(), "body", a.get("body"), "item_id", itemId, "parent_id", parent == null ? null : parent.get("id"),
                        "creator_id", me, "created_at", now(), "updated_at", now(), "asset_ids", new ArrayList<>());
                coll("updates").add(update);
                return update;
            }
            case "delete_update": {
                Map<String, Object> update = need("updates", a.get("id"), "Update");
                coll("updates").remove(update);
                return update;
            }
            case "add_file_to_column": case "add_file_to_update": {
                Map<String, Object> file = m(a.get("file"));
                if (file == null) throw new ApiError("Variable $file of type File! was provided invalid value", "argumentLiteralsIncompatible", 200);
                Map<String, Object> target = name.endsWith("update") ? need("updates", a.get("update_id"), "Update") : item(a.get("item_id"));
                String fileName = str(file.get("name"));
                Map<String, Object> asset = map("id", id(), "name", fileName, "file_extension", fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "",
                        "created_at", now(), "uploaded_by_id", me, "content", file.get("content"),
                        "original_geometry", null, "url_thumbnail", null);
                if (name.endsWith("update")) {
                    l(target.computeIfAbsent("asset_ids", k -> new ArrayList<>())).add(asset.get("id"));
                } else {
                    Map<String, Object> column = column(board(target.get("board_id")), str(a.get("column_id")));
                    if (!"file".equals(column.get("type"))) throw invalid(column, "Column " + column.get("id") + " is not a file column");
                    Map<String, Object> v = m(m(target.get("column_values")).computeIfAbsent(str(column.get("id")), k -> map("files", new ArrayList<>())));
                    m2(v.get("files")).add(map("name", fileName, "assetId", Long.parseLong(str(asset.get("id"))), "isImage", String.valueOf(fileName.matches("(?i).*\\.(png|jpe?g|gif)")), "fileType", "ASSET"));
                    touch(target);
                }
                coll("assets").add(asset);
                return asset;
            }
            default:
                throw new ApiError("Field '" + name + "' doesn't exist on type 'Mutation'", "undefinedField", 200);
        }
    }

    private Map<String, Object> values(Map<String, Object> item, Map<String, Object> a) {
        Object given = a.get("column_values");
        if (given instanceof String) {
            try {
                given = Json.parse((String) given);
            } catch (RuntimeException e) {
                throw new ApiError("809: unexpected token at '" + given + "'", "JsonParseException", 200);
            }
        }
        if (given != null) setValues(item, m(given), Boolean.TRUE.equals(a.get("create_labels_if_missing")));
        return touch(item);
    }

    private interface UserChange {
        String apply(Map<String, Object> user);
    }

    private Map<String, Object> userResults(String key, Object ids, UserChange change) {
        List<Object> done = new ArrayList<>(), errors = new ArrayList<>();
        for (Object id : l(ids)) {
            Map<String, Object> user = find("users", id);
            String problem = user == null ? "User not found" : change.apply(user);
            if (problem == null) done.add(user);
            else errors.add(map("message", problem, "code", user == null ? "USER_NOT_FOUND" : "CANNOT_UPDATE_SELF", "user_id", str(id)));
        }
        return map(key, done, "errors", errors);
    }

    private List<Object> subscribe(Map<String, Object> target, Object ids, String collection, String ownerKey, String memberKey, boolean add, Object kind) {
        List<Object> out = new ArrayList<>();
        for (String id : strings(ids)) {
            Map<String, Object> who = need(collection, id, collection.equals("teams") ? "Team" : "User");
            edit(target, memberKey, id, add);
            if (!add || "owner".equals(kind)) edit(target, ownerKey, id, add);
            out.add(who);
        }
        return out;
    }

    private static void edit(Map<String, Object> o, String key, String id, boolean add) {
        List<Object> list = new ArrayList<>(l(o.get(key)));
        list.removeIf(x -> str(x).equals(id));
        if (add) list.add(id);
        o.put(key, list);
    }

    private Map<String, Object> newItem(Map<String, Object> board, String name, String groupId) {
        Map<String, Object> item = map("id", id(), "name", name, "board_id", board.get("id"), "group_id", groupId, "state", "active",
                "created_at", now(), "updated_at", now(), "creator_id", db.get("me"), "column_values", new LinkedHashMap<>());
        coll("items").add(item);
        return item;
    }

    private static Map<String, Object> touch(Map<String, Object> item) {
        item.put("updated_at", now());
        return item;
    }

    // ---------------------------------------------------------------- lookups and small helpers

    private Map<String, Object> board(Object id) {
        return need("boards", id, "Board");
    }

    private Map<String, Object> item(Object id) {
        return need("items", id, "Item");
    }

    private static Map<String, Object> group(Map<String, Object> board, String id) {
        for (Map<String, Object> g : m2(board.get("groups"))) if (g.get("id").equals(id) && !Boolean.TRUE.equals(g.get("deleted"))) return g;
        throw new ApiError("Group not found", "InvalidGroupIdException", 200);
    }

    private static Map<String, Object> column(Map<String, Object> board, String id) {
        for (Map<String, Object> c : columns(board)) if (c.get("id").equals(id)) return c;
        throw new ApiError("This column ID doesn't exist for the board", "InvalidColumnIdException", 200);
    }

    private Map<String, Object> need(String collection, Object id, String what) {
        Map<String, Object> o = find(collection, id);
        if (o == null || what.equals("Item") && "deleted".equals(o.get("state")))
            throw new ApiError(what + " not found", "Invalid" + what + "IdException", 200);
        return o;
    }

    Map<String, Object> find(String collection, Object id) {
        for (Map<String, Object> o : coll(collection)) if (str(o.get("id")).equals(str(id))) return o;
        return null;
    }

    private List<Map<String, Object>> where(String collection, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : coll(collection)) if (value == null ? o.get(key) == null : value.equals(str(o.get(key)))) out.add(o);
        return out;
    }

    List<Map<String, Object>> coll(String name) {
        return m2(db.computeIfAbsent(name, k -> new ArrayList<>()));
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static Map<String, Object> put(Map<String, Object> o, String key, Object value) {
        o.put(key, value);
        return o;
    }

    private static String camel(String type) {
        StringBuilder b = new StringBuilder();
        for (String part : type.split("_")) if (!part.isEmpty()) b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return b.toString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> m(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> m2(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> l(Object o) {
        return o == null ? new ArrayList<>() : o instanceof List ? (List<Object>) o : new ArrayList<>(List.of(o));
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        for (Object x : l(o)) out.add(str(x));
        return out;
    }

    static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? null : o.toString();
    }

    private static Number num(Object o) {
        return o instanceof Number ? (Number) o : Double.valueOf(str(o));
    }
}
