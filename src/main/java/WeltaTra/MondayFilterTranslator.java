/*
 * Translates a filter tree into two results: conditions handed to a PushdownListener for the
 * remote query, and the inherited output list of nodes and markers that still have to be evaluated
 * locally. visit walks compound, comparison and NOT nodes, and tries each comparison through
 * translateByColumnType, which maps the column's MondayType and relativePath attributes to builder
 * calls; anything it rejects lands in output. translateCondition handles table-specific columns
 * and otherwise defers to the base class. getColumnLimit reports how many values a column accepts,
 * using a static table plus a few runtime rules. Per-order sets of ID columns are built at
 * construction and filled by recordUsedColumn, so hasUnmatchedIds can tell whether a pushdown
 * order was fully covered; emitOnce adds a single LOCAL_FILTER marker when pushed results need
 * refining.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

public class MondayFilterTranslator extends FilterTranslator {

    /*
     * Column limits, keyed by normalized table name and then by normalized column name.
     */
    private final static Hashtable supportedColumns = new Hashtable<>();

    /**
     * Supplies properties, the logger and server settings, and is cast to ConnectionSource to
     * detect unit-testing mode in translateByColumnType.
     */
    private final ConnectionContext context;

    /**
     * Set by emitOnce after the LOCAL_FILTER marker is added, so the marker appears at most once
     * per translator; hasUnmatchedIds treats it as an uncovered order.
     */
    private boolean emittedOnce;
    /**
     * Per predicate order (1-based), the ID column names eligible for that order, built by
     * buildColumnSets; empty when no ordered filter pairs were given, which makes recordUsedColumn
     * return without recording.
     */
    private HashMap<Integer, HashSet<String>> allowedColumns;
    /**
     * Per predicate order, the allowed ID columns actually matched by an EQUAL comparison;
     * hasUnmatchedIds compares its size against allowedColumns.
     */
    private HashMap<Integer, HashSet<String>> usedColumns;

    /**
     * When false, visit defers entirely to the base translator, and buildColumnSets uses
     * expectPushdownDepth instead of 2 as the default column depth.
     */
    private final boolean pushdownEnabled;
    /**
     * Receives pushed-down ids, conditions and the group operator from visit and the translate
     * helpers.
     */
    private final PushdownListener queryBuilder;
    /**
     * Fixed by the first compound node visit meets; later compounds with another operator are kept
     * whole, and while it is Or, ID equality is not pushed as an id list.
     */
    private BooleanOperator groupOperator = BooleanOperator.Unknown;

    /**
     * Tables whose Kind column translateCondition restricts to the single allowed value owner,
     * ignoring the column's Values attribute.
     */
    public final static String[] OWNER_SCOPED_STATEMENTS = {"WorkspaceTeams", "WorkspaceUsers", "BoardTeams", "BoardUsers", "TeamUsers"};

    static {
        // Ultimate limit with a count of 1 for the columns below; each call registers one column
        // under one or more tables, and registering the same table and column again replaces the
        // earlier limit.
        ColumnLimit pItemLimit = new ColumnLimit(ColumnLimit.ColumnLimitType.Ultimate, 1);
        registerSupportedColumn(pItemLimit, "TeamsIds", "Users");
        registerSupportedColumn(pItemLimit, "TeamId", "TeamUsers");
        registerSupportedColumn(pItemLimit, "ItemId", "Updates");
        registerSupportedColumn(pItemLimit, "BoardId", "BoardViews", "BoardTeams", "BoardUsers", "Webhooks", "Updates", "Groups", "Tags");
        registerSupportedColumn(pItemLimit, "WorkspaceId", "WorkspaceTeams", "WorkspaceUsers");
        registerSupportedColumn(pItemLimit, "Id", "BoardDocs", "TimelineItems", "CustomActivities", "Apps");
        registerSupportedColumn(pItemLimit, "ObjectId", "BoardDocs");
        registerSupportedColumn(pItemLimit, "DocId", "BoardDocBlocks");

        // Tables share one inner map per name, so Updates ends up with ItemId and BoardId at
        // Ultimate 1 and Id at RestrictedIn 100.
        ColumnLimit in100Limit = new ColumnLimit(ColumnLimit.ColumnLimitType.RestrictedIn, 100);
        registerSupportedColumn(in100Limit, "Id", "Updates");
        registerSupportedColumn(in100Limit, "UpdateId", "UpdateViewers");
    }

    /**
     * Instantiates a new monday filter translator.
     *
     * @param context           the connection context
     * @param pushdownEnabled   true if filters are pushed down to the query builder
     * @param queryBuilder      the listener that receives the pushed down conditions
     * @throws TranslationException the translation exception
     */
    public MondayFilterTranslator(
            ConnectionContext context,
            boolean pushdownEnabled,
            PushdownListener queryBuilder,
            ConnectorConfig config,
            int expectPushdownDepth,
            int queryPredicateOrders,
            HashMap<Integer, Integer> orderedFilterPairs) throws TranslationException {

        // buildColumnSets is called last because it reads pushdownEnabled, set just above, and the
        // inherited columns list.
        super(config);
        this.context = context;
        this.pushdownEnabled = pushdownEnabled;
        this.queryBuilder = queryBuilder;

        buildColumnSets(expectPushdownDepth, queryPredicateOrders, orderedFilterPairs);
    }

    // collects, per predicate order, the ID columns whose depth falls in that order's range
    private void buildColumnSets(int expectPushdownDepth, int queryPredicateOrders, HashMap<Integer, Integer> orderedFilterPairs) throws TranslationException {

        // Both maps are recreated before the early return, so they are never null after
        // construction even when no pairs are given.
        allowedColumns = new HashMap<>();
        usedColumns = new HashMap<>();
        if (orderedFilterPairs == null || orderedFilterPairs.size() == 0)
            return;

        // Exclusive lower depth bound of the current order; starting at 0 lets the first order
        // take depths from 1 up to its own bound.
        int previousIndex = 0;

        // Each order from 1 to queryPredicateOrders needs an entry in orderedFilterPairs giving
        // its inclusive upper depth, since the Integer is unboxed.
        for (int filterPairIndex = 1; filterPairIndex <= queryPredicateOrders; filterPairIndex++) {

            HashSet<String> bestColumns = new HashSet<>();
            HashSet<String> otherColumns = new HashSet<>();

            usedColumns.put(filterPairIndex, new HashSet<>());
            // Example: with two orders and pairs {1:1, 2:3}, order 1 accepts depth 1 and order 2
            // accepts depths 2 and 3.
            int nextIndex = orderedFilterPairs.get(filterPairIndex);

            for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++) {

                ColumnDefinition cd = columns.get(columnIndex);
                // A column counts as ID-bearing either through isIdColumn or when its argumentType
                // attribute contains ID; the first kind is preferred below.
                boolean mondayColumnId = cd.isIdColumn();
                boolean isArgumentId = StringUtils.contains(cd.getAttribute("other:argumentType"), "ID", false);

                if (mondayColumnId || isArgumentId) {

                    // A column whose depth attribute does not yield a number falls back to 2 when
                    // pushdown is on, otherwise to expectPushdownDepth.
                    int defaultDepth = pushdownEnabled ? 2 : expectPushdownDepth;
                    int columnDepth = StringUtils.toInt(cd.getAttribute("other:depth"), defaultDepth);
                    // Keeps only depths in (previousIndex, nextIndex]; with previousIndex 1 and
                    // nextIndex 3, depth 1 is skipped and depths 2 and 3 are kept.
                    if (columnDepth <= previousIndex || columnDepth > nextIndex)
                        continue;

                    if (mondayColumnId)
                        bestColumns.add(cd.getColumnName());
                    else
                        otherColumns.add(cd.getColumnName());
                }
            }

            // Argument-ID columns are used only when the order has no isIdColumn column, so an
            // order's set never mixes the two kinds.
            if (bestColumns.size() == 0)
                allowedColumns.put(filterPairIndex, otherColumns);
            else
                allowedColumns.put(filterPairIndex, bestColumns);

            previousIndex = nextIndex;
        }
    }

    /**
     * Walks the tree, pushing what it can to the builder and adding to output each node that still
     * needs local evaluation; callers read output.contains(node) as "not answered by pushdown".
     */
    @Override
    public void visit(FilterNode filterNode, boolean negated) throws TranslationException {

        // The base class handles the node, and groupOperator stays Unknown.
        if (!pushdownEnabled) {
            super.visit(filterNode, negated);
            return;
        }

        if (filterNode instanceof CompoundFilter) {

            CompoundFilter cf = (CompoundFilter) filterNode;
            BooleanOperator op = cf.getOperator();
            // The first compound met decides the group operator for the whole translation, and the
            // builder is told once.
            if (groupOperator == BooleanOperator.Unknown) {
                groupOperator = op;
                if (queryBuilder != null)
                    queryBuilder.setGroupOperator(op);
            }

            // A nested compound with a different operator is not split: it goes through emitFilter
            // and is kept whole in output.
            if (groupOperator != op) {
                emitFilter(filterNode);
                output.add(filterNode);
                return;
            }

            FilterNode leftNode = cf.getLeft();
            FilterNode rightNode = cf.getRight();

            // Both children are visited before the checks below, which depend on what those visits
            // added to output.
            visit(leftNode, negated);
            visit(rightNode, negated);

            boolean leftPushdown = output.contains(leftNode);
            boolean rightPushdown = output.contains(rightNode);

            // With both sides unpushed the compound itself is unpushed. For And one pushed side
            // suffices, since the unpushed side is already in output and narrows the result
            // locally.
            if (leftPushdown && rightPushdown)
                output.add(filterNode);
            else if (op == BooleanOperator.Or)
            {
                // For Or, pushing only one side would drop rows matched by the other, so the
                // pushed side goes through emitFilter and the whole compound is kept locally; if
                // neither side is in output, nothing is added.
                if (leftPushdown) {
                    emitFilter(rightNode);
                    output.add(filterNode);
                } else if (rightPushdown) {
                    emitFilter(leftNode);
                    output.add(filterNode);
                }
            }
        } else if (filterNode instanceof ComparisonFilter) {

            ComparisonFilter cf = (ComparisonFilter) filterNode;
            beginCondition(cf);

            FilterValue left = new FilterValue();
            FilterValue right = new FilterValue();
            FilterOperator op = cf.getOperator();
            FilterNode rightFilter = cf.getRight();
            boolean opNegated = false;

            // A right operand that is a CONTAINS function becomes a plain CONTAINS comparison of
            // its two arguments, with a preceding IS_NOT turned into the opNegated flag. Only the
            // rebuilt cf is used for pushdown; the original node is what lands in output on
            // failure.
            if (rightFilter instanceof BaseFunction) {

                BaseFunction nf = (BaseFunction) rightFilter;
                String funcName = nf.getName();
                if (StringUtils.areEqual(funcName, "CONTAINS")) {
                    ArgumentList args = nf.getArguments();
                    opNegated = op == FilterOperator.IS_NOT;
                    op = FilterOperator.CONTAINS;
                    cf = new ComparisonFilter((FilterNode) args.get(0), op, (FilterNode) args.get(1));
                }
            }

            boolean pushdownAttempt = false;

            // Comparisons under a NOT are never pushed; any exception from resolving operands or
            // translating is swallowed and treated as no pushdown, so the node is evaluated
            // locally.
            try { pushdownAttempt = !negated && FilterSupport.resolveOperands(cf, left, right, columns, op, null) && translateByColumnType(left, right, op, opNegated); }
            catch (Exception e) {
                // nop
            }

            // A pushed comparison only updates the per-order ID bookkeeping and is not added to
            // output.
            if (pushdownAttempt)
                recordUsedColumn(cf);
            else
                output.add(filterNode);
        } else if (filterNode instanceof NotFilter) {

            NotFilter nf = (NotFilter) filterNode;
            FilterNode node = nf.getOperand();
            // The operand is visited as negated, so every comparison beneath it lands in output,
            // and the NOT follows its operand there.
            visit(node, true);
            if (output.contains(node))
                output.add(filterNode);
        } else
            output.add(filterNode);
    }

    /**
     * Handles table-specific columns and passes the rest to the base translator, first rejecting
     * values outside a column's allowed list. Most branches end by recording the column for the ID
     * bookkeeping; the IsPending and TeamsIds branches that fall back to output return early and
     * skip that step.
     */
    @Override
    public void translateCondition(ComparisonFilter cf, FilterValue left, FilterValue right, FilterOperator op) throws TranslationException {

        ColumnDefinition cd = left.getColumn();
        String tableName = cd.getTableName();
        String columnName = cd.getColumnName();
        String providedArgType = cd.getAttribute("other:argumentType");
        String limitedValues, argType;

        // argType is the operator key for this column and operator; depthInfo comes from the
        // column, though several branches below pass depth "1" instead.
        argType = resolveOperatorKey(cd, op);
        String depthInfo = cd.getAttribute("other:depth");

        // Other columns use their comma-separated Values attribute, if any, as the allowed list.
        if (StringUtils.areEqual(columnName, "Kind") && StringUtils.arrayContains(OWNER_SCOPED_STATEMENTS, tableName, true))
            limitedValues = "owner";
        else
            limitedValues = cd.getAttribute("Values");

        if (!StringUtils.isNullOrEmpty(limitedValues)) {
            String supportedValues[] = StringUtils.split(limitedValues, true, ",", true);

            List<String> filterVal = right.getValues();
            if (filterVal == null) {
                filterVal = new ArrayList<>();
            }
            // The list values and a single value are both checked, and an explicit NULL value is
            // added too, so it has to appear in the allowed list. Example: Values "a,b" with a
            // filter value of c throws an error naming c, the column and the supported list.
            if (right.getValue() != null || right.type == FilterSupport.FilterValueType.NULL) {
                filterVal.add(right.getValue());
            }
            for (String v : filterVal) {
                if (!StringUtils.isOneOf(supportedValues, v))
                    throw ErrorMessages.error("The value [{0}] is not supported by {1} for statement type {2}. Supported values are: {3}.", v, columnName, FilterSupport.getStatementName(StatementType.SELECT), limitedValues);
            }
        }

        if (StringUtils.areEqual(tableName, "BoardViews")) {
            if (StringUtils.areEqual(columnName, "Id"))
                emitColumnCondition(cd, argType, providedArgType, right.getValue(), right.getValues(), columnName, depthInfo, ColumnPolicy.IDENTIFIER);
            else
                super.translateCondition(cf, left, right, op);
        } else if (StringUtils.areEqual(tableName, "Users")) {

            // Example: IsGuest = false gives toBoolean false, which differs from true, so
            // non_guests is sent; IsGuest != false gives false against false, so guests is sent.
            if (StringUtils.areEqual(columnName, "IsGuest")) {
                String value = "guests";

                if (StringUtils.toBoolean(right.getValue(), true) != (op == FilterOperator.EQUAL))
                    value = "non_guests";

                emitColumnCondition(cd, argType, providedArgType, value, null, columnName, depthInfo, ColumnPolicy.DEFAULT);
            }
            else if (StringUtils.areEqual(columnName, "IsPending")) {
                // Only IsPending = false is pushed, as non_pending; true or any other operator is
                // left for local evaluation.
                if (StringUtils.toBoolean(right.getValue(), true) || op != FilterOperator.EQUAL) {

                    output.add(cf);
                    return;
                }

                emitColumnCondition(cd, argType, providedArgType, "non_pending", null, columnName, depthInfo, ColumnPolicy.DEFAULT);
            } else if (StringUtils.areEqual(columnName, "TeamsIds")) {

                // A value containing a comma stays local; a single team id is pushed at depth 1
                // with UpdateKind.TEAM, still marks local filtering, and is linked to its column
                // in columnByFilter.
                if (StringUtils.contains(right.getValue(), ",", false)) {
                    output.add(cf);
                    return;
                }

                emitOnce();
                columnByFilter.put(cf, cd);
                emitColumnCondition(cd, argType, providedArgType, right.getValue(), null, columnName, "1", UpdateKind.TEAM);
            } else
                super.translateCondition(cf, left, right, op);

        } else if (StringUtils.areEqual(tableName, "ActivityLogs")) {

            // The pushed timestamp is formatted to whole seconds, so a value with a fraction under
            // >= or <=, and any strict > or <, is moved one shift step outward. The pushed range
            // then includes the boundary, and the local filter marker removes the extra rows; an
            // equality with a fraction is marked without shifting.
            if (StringUtils.areEqual(columnName, "CreatedAt")) {

                DateTime timeStamp = DateTime.parse(right.getValue(), false, true);
                boolean equalMicroseconds = false;
                if (timeStamp.getFraction() > 0) {
                    if (op == FilterOperator.BIGGER_EQUAL)
                        timeStamp.shift(-1);
                    else if (op == FilterOperator.SMALLER_EQUAL)
                        timeStamp.shift(1);

                    equalMicroseconds = true;
                }

                if (op == FilterOperator.BIGGER) {
                    timeStamp.shift(-1);
                    equalMicroseconds = true;
                } else if (op == FilterOperator.SMALLER) {
                    timeStamp.shift(1);
                    equalMicroseconds = true;
                }

                if (equalMicroseconds)
                    emitOnce();

                emitTimestampCondition(cf, cd, op, timeStamp.format("yyyy-MM-dd'T'HH:mm:ssZ"), null);
            } else
                super.translateCondition(cf, left, right, op);

        } else if (StringUtils.areEqual(tableName, "Updates") && StringUtils.areEqual(columnName, "ItemId")) {
            // Pushed at depth 1 as an item update with the operator key, then linked to its column
            // in columnByFilter.
            String operator = resolveOperatorKey(cd, op);
            emitColumnCondition(cd, operator, providedArgType, right.getValue(), right.getValues(), columnName, "1", UpdateKind.ITEM);
            columnByFilter.put(cf, cd);
        } else if (StringUtils.areEqual(tableName, "CustomActivities") && StringUtils.areEqual(columnName, "Name")) {

            // The base translation is still pushed, but the results are marked for local
            // filtering.
            emitOnce();
            super.translateCondition(cf, left, right, op);
        } else if (StringUtils.areEqual(tableName, "TimelineItems")) {

            if (StringUtils.areEqual(columnName, "ItemId")) {
                columnByFilter.put(cf, cd);
                emitColumnCondition(cd, argType, providedArgType, right.getValue(), null, columnName, "1", UpdateKind.ITEM);
            } else
                super.translateCondition(cf, left, right, op);
        } else if (StringUtils.areEqual(tableName, "AuditLogs")) {

            // Equality sends start_time and end_time set to the same second; strict > and < are
            // moved one shift step inward before pushing with the operator key. Other AuditLogs
            // columns are pushed with their raw value or values at depth 1, and this table never
            // adds the local filter marker.
            if (StringUtils.areEqual(columnName, "Timestamp")) {
                DateTime d = DateTime.parse(right.getValue(), false, true);
                if (op == FilterOperator.EQUAL) {
                    emitColumnCondition(cd, "start_time", providedArgType, d.format("yyyy-MM-dd'T'HH:mm:ssZ"), null, columnName, "1", ColumnPolicy.DEFAULT);

                    emitColumnCondition(cd, "end_time", providedArgType, d.format("yyyy-MM-dd'T'HH:mm:ssZ"), null, columnName, "1", ColumnPolicy.DEFAULT);
                } else {
                    if (op == FilterOperator.BIGGER)
                        d.shift(1);
                    else if (op == FilterOperator.SMALLER)
                        d.shift(-1);

                    emitColumnCondition(cd, argType, providedArgType, d.format("yyyy-MM-dd'T'HH:mm:ssZ"), null, columnName, "1", ColumnPolicy.DEFAULT);
                }
            } else
                emitColumnCondition(cd, argType, providedArgType, right.getValue(), right.getValues(), columnName, "1", ColumnPolicy.DEFAULT);
        } else if (StringUtils.areEqual(tableName, "ColumnTypeSchema")) {

            // Type uses the owner variant with the get_column_type_schema key.
            if (StringUtils.areEqual(columnName, "Type"))
                emitColumnConditionWithOwner(cd, "get_column_type_schema", argType, providedArgType, right.getValue(), right.getValues(), columnName, "1", ColumnPolicy.DEFAULT);
            else
                super.translateCondition(cf, left, right, op);
        } else
            super.translateCondition(cf, left, right, op);

        // Reached by every branch that does not return early, including those handled by the base
        // class.
        recordUsedColumn(cf);
    }

    /**
     * Tries to push a single comparison down to the query builder, based on the Monday column type.
     *
     * @return true if the comparison was pushed down, false if it has to be filtered locally
     * @throws TranslationException if the filter values cannot be processed
     */
    private boolean translateByColumnType(FilterValue left, FilterValue right, FilterOperator op, boolean negated) throws TranslationException {

        // ID columns under EQUAL or IN become an id list for the builder, but not in an Or group,
        // where an id list would restrict rows that the other branch could match.
        ColumnDefinition cd = left.column;
        if (cd.isIdColumn() && matchesAny(op, FilterOperator.EQUAL, FilterOperator.IN)) {
            if (groupOperator == BooleanOperator.Or)
                return false;

            queryBuilder.addIds(toStringList(right));
            return true;
        }
        // Without a MondayId attribute nothing is pushed by type; the checks below dispatch on the
        // MondayType attribute and, for types with several fields, on relativePath.
        if (StringUtils.isNullOrEmpty(cd.getAttribute("other:MondayId")))
            return false;

        String fieldName = cd.getAttribute("other:MondayType");
        String pathInfo = cd.getAttribute("other:relativePath");

        List<String> datetimeLookupValues;

        // Only > and >= are pushed, as an IN over relative date labels for UPDATED_AT, and the
        // results are marked for local filtering since labels are coarser than the timestamp.
        // Without a server time zone nothing is pushed; a missing first day of week is passed on
        // as null.
        if (StringUtils.areEqual(fieldName, "__last_updated__")) {

            if (matchesAny(op, FilterOperator.BIGGER, FilterOperator.BIGGER_EQUAL)) {
                TimeZone serverTimeZone = resolveServerTimeZone();
                if (serverTimeZone == null)
                    return false;

                String firstDayOfWeek = resolveFirstDayOfWeek();
                DateTime toDateTime = DateTime.fromString(right.getValue());
                // In unit tests the current time comes from the __test_datetime_now property, so
                // the computed labels do not depend on the clock.
                DateTime now = FilterSupport.isUnitTesting((ConnectionSource) context)
                        ? DateTime.fromString(context.getProperty("__test_datetime_now"))
                        : DateTime.now();
                now.shift(30);
                List<String> dateList = ServerSettings.getRelativeDateLabels(now, toDateTime, firstDayOfWeek, serverTimeZone);

                // An empty label list means no label fits, so the filter stays local; a null list
                // falls back to the single TODAY label.
                if (dateList != null && dateList.isEmpty())
                    return false;
                else if (dateList == null)
                    datetimeLookupValues = StringUtils.toList(new String[]{"TODAY"});
                else
                    datetimeLookupValues = dateList;

                FilterValue datetimeFilterValue = new FilterValue();
                datetimeFilterValue.setType(FilterSupport.FilterValueType.LIST);
                datetimeFilterValue.setValues(datetimeLookupValues);
                queryBuilder.addMappedCondition(left, datetimeFilterValue, FilterOperator.IN, "UPDATED_AT", false, true);
                emitOnce();

                return true;
            } else
                return false; // local logic
        }

        // Equality operators are pushed as mapped conditions without local marking, and CONTAINS
        // as a flagged contains condition.
        if (StringUtils.areEqual(fieldName, "name"))
            return translateIfMatchedOrContains(left, right, op, null, negated, false, null, true, false, true);

        String[] textColumn = new String[]{"text", "long_text"};

        // Text columns also try the equality helper with the empty-string marker, and a negated
        // equality marks local filtering.
        if (StringUtils.arrayContains(textColumn, fieldName, true))
            return translateIfMatchedOrContains(left, right, op, null, negated, true, "", true, true, true);

        // Example: = false and IS false push IS, while != false or = true push IS_NOT, because
        // isCheckedCheckbox returns true for a checked equality or an unchecked inequality.
        if (StringUtils.areEqual(fieldName, "checkbox")) {

            if (matchesAny(op, FilterOperator.EQUAL, FilterOperator.NOT_EQUAL, FilterOperator.IS, FilterOperator.IS_NOT)) {

                if (isCheckedCheckbox(op, right))
                    queryBuilder.addCondition(left, right, FilterOperator.IS_NOT);
                else
                    queryBuilder.addCondition(left, right, FilterOperator.IS);

                return true;
            }

            return false;
        }

        // Only = '' and != '' are pushed, as IS and IS_NOT; any other value stays local.
        if (StringUtils.arrayContains(new String[]{"board_relation", "tags"}, fieldName, true))
            return translateEquality(left, right, op, "");

        if (StringUtils.areEqual(fieldName, "country")) {

            // The code path behaves like text without the empty-string marker. The name path tries
            // contains first, where = becomes contains plus a local marker, then falls through to
            // null checks.
            if (StringUtils.areEqual(pathInfo, "... on CountryValue/country/code"))
                return translateIfMatchedOrContains(left, right, op, null, negated, true, null, false, true, true);
            else if (StringUtils.areEqual(pathInfo, "... on CountryValue/country/name")) {
                if (translateContains(left, right, op, negated, true))
                    return true;
            }

            return translateEquality(left, right, op, null);
        }
        if (StringUtils.areEqual(fieldName, "dependency")) {

            // Linked ids compare against the empty-list text [] and the display value against the
            // empty string; other dependency paths stay local.
            if (StringUtils.areEqual(pathInfo, "... on DependencyValue/linked_item_ids"))
                return translateEquality(left, right, op, "[]");
            else if (StringUtils.areEqual(pathInfo, "... on DependencyValue/display_value"))
                return translateEquality(left, right, op, "");
            else
                return false;
        }
        if (StringUtils.areEqual(fieldName, "email")) {

            if (StringUtils.areEqual(pathInfo, "... on EmailValue/label"))
                return translateIfMatchedOrContains(left, right, op, null, negated, true, null, true, true, true);

            return false;
        }
        if (StringUtils.areEqual(fieldName, "hour")) {

            // Equality is pushed only when every value falls into a time-of-day band; the bands
            // are coarse, so local filtering follows. Otherwise only IS and IS NOT NULL are
            // pushed.
            if (isEqualityOperator(op) && toTimeOfDayLabels(right)) {
                queryBuilder.addCondition(left, right, op);
                emitOnce();
                return true;
            }

            return translateEquality(left, right, op, null);
        }
        if (StringUtils.areEqual(fieldName, "date") && StringUtils.areEqual(pathInfo, "... on DateValue/date")) {

            // Equality and range operators both push the value as EXACT and date pairs; only a
            // negated equality marks local filtering.
            if (isEqualityOperator(op) || isComparisonOperator(op)) {
                toExactLabelList(right);
                if (isNegatedOperator(op))
                    emitOnce();

                queryBuilder.addCondition(left, right, op);
                return true;
            }

            return translateEquality(left, right, op, null);
        }
        // Date values, timeline bounds and week columns push only IS and IS NOT NULL checks,
        // because translateEquality with a null marker accepts nothing else.
        if (StringUtils.areEqual(fieldName, "date") && StringUtils.areEqual(pathInfo, "value") || StringUtils.areEqual("timeline", fieldName) && StringUtils.arrayContains(new String[]{"... on TimelineValue/from", "... on TimelineValue/to"}, pathInfo, true) || StringUtils.areEqual("week", fieldName)
        )
            return translateEquality(left, right, op, null);

        if (StringUtils.areEqual(fieldName, "link")) {

            // url_text behaves like text; other link paths push only null checks.
            if (StringUtils.areEqual(pathInfo, "... on LinkValue/url_text"))
                return translateIfMatchedOrContains(left, right, op, null, negated, true, null, true, true, true);
            else
                return translateEquality(left, right, op, null);
        }
        if (StringUtils.areEqual(fieldName, "numbers")) {

            // Ranges, equality and null checks are pushed as one flagged condition whose last flag
            // is false only for ranges; ranges and negated equality mark local filtering.
            boolean isRangeFilter = isComparisonOperator(op);
            if (isRangeFilter || (isEqualityOperator(op) || isNullCheck(op, right))) {
                queryBuilder.addFlaggedCondition(left, right, op, negated, !isRangeFilter);
                if (isRangeFilter || isNegatedOperator(op))
                    emitOnce();

                return true;
            } else
                return false;
        }
        if (StringUtils.arrayContains(new String[]{"people", "dropdown"}, fieldName, true)) {

            // The text path pushes only empty-string comparisons, the value path only null checks;
            // other paths stay local.
            if (StringUtils.areEqual(pathInfo, "text"))
                return translateEquality(left, right, op, "");
            else if (StringUtils.areEqual(pathInfo, "value"))
                return translateEquality(left, right, op, null);

            return false;
        }
        if (StringUtils.areEqual(fieldName, "phone")) {

            // The country short name allows equality or contains; the phone number allows contains
            // only, with = pushed as contains plus a local marker; other paths push only null
            // checks.
            if (StringUtils.areEqual(pathInfo, "... on PhoneValue/country_short_name"))
                return translateIfMatchedOrContains(left, right, op, null, negated, true, null, false, true, true);
            else if (StringUtils.areEqual(pathInfo, "... on PhoneValue/phone"))
                return translateContains(left, right, op, negated, true);

            return translateEquality(left, right, op, null);
        }

        if (StringUtils.areEqual(fieldName, "rating")) {
            // Example: rating IS NULL becomes rating = 0 and IS NOT NULL becomes rating != 0,
            // which then push as ordinary equality.
            if (isNullCheck(op, right)) {
                right.setType(FilterSupport.FilterValueType.STRING);
                right.setValue("0");
                op = op == FilterOperator.IS ? FilterOperator.EQUAL : FilterOperator.NOT_EQUAL;
            }
            return translateIfMatchedOrContains(left, right, op, null, negated, true, "0", false, true, false);
        }

        if (StringUtils.areEqual(fieldName, "status")) {

            // The index path pushes equality and null checks. The label path pushes null checks
            // directly; otherwise labels are replaced by their ids from the column settings and
            // pushed like the index, and any unknown label keeps the filter local.
            if (StringUtils.areEqual(pathInfo, "... on StatusValue/index"))
                return translateIfMatchedOrContains(left, right, op, null, negated, true, null, false, true, false);
            else if (StringUtils.areEqual(pathInfo, "... on StatusValue/label")) {
                if (translateEquality(left, right, op, null))
                    return true;
                else if (toLabelIds(left, right))
                    return translateIfMatchedOrContains(left, right, op, null, negated, true, null, false, true, false);
            }

            return false;

        }

        // Equality is pushed as a mapped condition on the CREATED_BY base column, without local
        // marking for negated operators.
        if (StringUtils.areEqual("creation_log", fieldName))
            return translateIfMatchedOrContains(left, right, op, "CREATED_BY", negated, false, null, false, false, false);
        if (StringUtils.areEqual("last_updated", fieldName))
            return translateIfMatchedOrContains(left, right, op, null, negated, false, null, false, false, false);
        // The running flag is sent as the value 2 when the test asks for checked and 1 otherwise,
        // always with EQUAL.
        if (StringUtils.areEqual(fieldName, "Time_Tracking") && StringUtils.endsWith(pathInfo, "/running", true)) {
            if (matchesAny(op, FilterOperator.EQUAL, FilterOperator.NOT_EQUAL, FilterOperator.IS, FilterOperator.IS_NOT)) {
                if (isCheckedCheckbox(op, right)) {
                    right.setType(FilterSupport.FilterValueType.STRING);
                    right.setValue("2");
                    queryBuilder.addFlaggedCondition(left, right, FilterOperator.EQUAL, false, false);
                } else {
                    right.setType(FilterSupport.FilterValueType.STRING);
                    right.setValue("1");
                    queryBuilder.addFlaggedCondition(left, right, FilterOperator.EQUAL, false, false);
                }
                return true;
            }
            return false;
        }
        if (StringUtils.areEqual(fieldName, "vote")) {

            // Only empty-string comparisons on voter_ids are pushed; every other vote path falls
            // through to false.
            if (StringUtils.areEqual(pathInfo, "... on VoteValue/voter_ids"))
                return translateEquality(left, right, op, "");
        }

        return false;
    }

    /**
     * Picks the value limit for a filtered column: ItemId on board-scoped tables, then special
     * handling of Users.TeamsIds, then the static table, then mirror columns, then the base class.
     */
    @Override
    protected Object getColumnLimit(ComparisonFilter cf, ColumnDefinition cd) throws TranslationException {

        Object result = null;
        ColumnInfo ci = FilterSupport.getColumnInfo(context, cd.getCatalog(), cd.getSchema(), cd.getTableName(), true, true);
        String tableName = cd.getTableName();
        String columnName = cd.getColumnName();

        // When the column info reports a board id, only ItemId gets a limit here; other columns
        // skip the static table and go to the mirror and base fallbacks.
        if (ServerSettings.hasBoardId(ci)) {
            if (StringUtils.areEqual(columnName, "ItemId"))
                result = new ColumnLimit(ColumnLimit.ColumnLimitType.RestrictedIn, 100);
        } else {
            if (StringUtils.areEqual(tableName, "Users") && StringUtils.areEqual(columnName, "TeamsIds")) {

                // A list filter on TeamsIds gets EvaluativeIn with -1. For a value list no limit
                // is chosen here, but the values are checked first.
                if (cf instanceof ListFilter)
                    result = new ColumnLimit(ColumnLimit.ColumnLimitType.EvaluativeIn, -1);
                else if (cf.getRight() instanceof ValueListFilter) {
                    FilterValue right = new FilterValue();
                    ValueListFilter vlf = (ValueListFilter) cf.getRight();

                    FilterSupport.readValues(vlf, right);
                    // Returning null here bypasses the static table and the mirror and base
                    // fallbacks; this happens when readValues yields a different count than the
                    // list holds or any value contains a comma.
                    if (vlf.getValues().length != right.getValues().size())
                        return null;

                    for (String msv : right.getValues()) {
                        if (StringUtils.contains(msv, ",", false))
                            return null;
                    }
                }
            }
            if (result == null)
                result = findSupportedLimit(tableName, columnName);
        }

        // Precedence: a limit found above, then Ultimate without a count when the mirror attribute
        // is true, then the base class.
        return result != null
                ? result
                : StringUtils.toBoolean(cd.getAttribute("other:mirror"), false)
                ? new ColumnLimit(ColumnLimit.ColumnLimitType.Ultimate)
                : super.getColumnLimit(cf, cd);
    }

    /**
     * Normalizes both names with the same function used by registerSupportedColumn, so keys match;
     * returns null when the table or column is not registered.
     */
    private static ColumnLimit findSupportedLimit(String tableName, String columnName) {

        tableName = StringUtils.normalizeName(tableName);
        columnName = StringUtils.normalizeName(columnName);

        if (tableName != null && supportedColumns.containsKey(tableName)) {
            Hashtable allow = (Hashtable) supportedColumns.get(tableName);

            if (columnName != null && allow.containsKey(columnName))
                return (ColumnLimit) allow.get(columnName);
        }

        return null;
    }

    /**
     * Merges into the table's existing inner map, creating it on first use, so one table can hold
     * limits for several columns.
     */
    private static void registerSupportedColumn(ColumnLimit cl, String columnName, String... schemaTables) {
        columnName = StringUtils.normalizeName(columnName);
        for (String tableName : schemaTables) {
            tableName = StringUtils.normalizeName(tableName);
            Hashtable allow = (Hashtable) supportedColumns.get(tableName);
            if (allow == null)
                allow = new Hashtable();

            allow.put(columnName, cl);
            supportedColumns.put(tableName, allow);
        }
    }

    /**
     * Tries, in order, equality pushdown, then the equality helper with the equals marker, then
     * contains; each later step runs only if its flag is set and the earlier ones failed. Since
     * translateIfMatched accepts every equality operator, the later steps only see IS, IS_NOT,
     * CONTAINS and range operators. matchedCase only decides whether negated equality marks local
     * filtering, and withNegate is passed on as the builder's contains flag and as
     * translateContains' allowNot.
     */
    private boolean translateIfMatchedOrContains(FilterValue left, FilterValue right, FilterOperator op, String baseColumn, boolean negated, boolean equalCase, String equals, boolean containsCase, boolean matchedCase, boolean withNegate) {

        return translateIfMatched(left, right, op, baseColumn, matchedCase, withNegate)
                || equalCase && translateEquality(left, right, op, equals)
                || containsCase && translateContains(left, right, op, negated, withNegate);
    }

    /**
     * Pushes EQUAL, IN, NOT_EQUAL and NOT_IN as a mapped condition with the optional base column;
     * allowNot only decides whether a negated operator also marks local filtering.
     */
    private boolean translateIfMatched(FilterValue left, FilterValue right, FilterOperator op, String baseColumn, boolean allowNot, boolean allowContains) {

        if (isEqualityOperator(op)) {

            queryBuilder.addMappedCondition(left, right, op, baseColumn, false, allowContains);
            if (allowNot && isNegatedOperator(op))
                emitOnce();

            return true;
        }

        return false;
    }

    private boolean translateContains(FilterValue left, FilterValue right, FilterOperator op, boolean negate, boolean allowNot) {

        // A non-negated = is pushed as CONTAINS too; since a contains match is broader than
        // equality, that case marks local filtering. Example: phone = '555' pushes phone CONTAINS
        // '555', and the exact match is checked locally.
        boolean needsLocalFilter = op == FilterOperator.EQUAL && !negate;
        if (needsLocalFilter || op == FilterOperator.CONTAINS) {

            queryBuilder.addFlaggedCondition(left, right, FilterOperator.CONTAINS, negate, allowNot);
            if (needsLocalFilter)
                emitOnce();

            return true;
        }

        return false;
    }

    private boolean translateEquality(FilterValue left, FilterValue right, FilterOperator op, String filterVal) {

        // With a null marker only IS and IS NOT NULL checks are pushed. With a marker text only =
        // or != against exactly that string are pushed, as IS and IS_NOT; e.g. tags = '' becomes
        // tags IS.
        if (filterVal == null && isNullCheck(op, right)) {
            queryBuilder.addCondition(left, right, op);
            return true;
        }
        if (filterVal == null || !isStringEqualTo(right, filterVal) || op != FilterOperator.EQUAL && op != FilterOperator.NOT_EQUAL)
            return false;

        if (op == FilterOperator.EQUAL) {
            queryBuilder.addCondition(left, right, FilterOperator.IS);
        } else {
            queryBuilder.addCondition(left, right, FilterOperator.IS_NOT);
        }

        return true;
    }

    // marks once that the results still need local filtering
    private void emitOnce() {
        // The marker goes into the same output list as unpushed nodes, and emittedOnce also makes
        // hasUnmatchedIds report true for every order.
        if (!emittedOnce) {
            output.add(TranslationRule.LOCAL_FILTER);
            emittedOnce = true;
        }
    }

    /**
     * Rewrites the value in place into a flat list alternating EXACT with each value formatted as
     * yyyy-MM-dd, so two dates give four entries.
     */
    private static void toExactLabelList(FilterValue filterValue) throws TranslationException {
        ArrayList<String> stringList = toStringList(filterValue);
        ArrayList<String> exactList = new ArrayList<>();
        for (String item : stringList) {
            exactList.add("EXACT");
            exactList.add(formatDate(item));
        }
        filterValue.setType(FilterSupport.FilterValueType.LIST);
        filterValue.setValues(exactList);
    }

    /**
     * Replaces each time with a band label, dropping duplicates: 04:00 to 06:59 Early morning,
     * 07:00 to 11:59 Morning, 12:00 to 19:59 Afternoon, 20:00 to 22:59 Evening, 23:00 to 23:59
     * Night. Seconds are compared as hours times 3600 plus minutes times 60 plus seconds, e.g.
     * 13:30 gives 48600, which is Afternoon. Any time outside the bands, such as 02:00, returns
     * false without changing the value.
     */
    private static boolean toTimeOfDayLabels(FilterValue filterValue) throws TranslationException {

        ArrayList<String> dateRawSet = toStringList(filterValue);
        ArrayList<String> labels = new ArrayList<>();

        for (String rawTimeOfDay : dateRawSet) {
            TimeOfDay tod = TimeOfDay.parse(rawTimeOfDay);
            long intervalSeconds = tod.getHours() * 3600L + tod.getMinutes() * 60L + tod.getSeconds();
            String filterValueAsLabel;

            if (intervalSeconds >= 14400 && intervalSeconds <= 25140)
                filterValueAsLabel = "Early morning";
            else if (intervalSeconds >= 25200 && intervalSeconds <= 43140)
                filterValueAsLabel = "Morning";
            else if (intervalSeconds >= 43200 && intervalSeconds <= 71940)
                filterValueAsLabel = "Afternoon";
            else if (intervalSeconds >= 72000 && intervalSeconds <= 82740)
                filterValueAsLabel = "Evening";
            else if (intervalSeconds >= 82800 && intervalSeconds <= 86340)
                filterValueAsLabel = "Night";
            else
                return false;

            if (!labels.contains(filterValueAsLabel))
                labels.add(filterValueAsLabel);
        }

        if (labels.size() == 0)
            return false;

        filterValue.setType(FilterSupport.FilterValueType.LIST);
        filterValue.setValues(labels);
        return true;
    }

    /**
     * Reads the labels object from the column's MondaySettings JSON and maps each normalized label
     * text to all keys carrying it, then replaces the filter values with the matching keys.
     * Example: labels {"0": Done, "3": Done} and a filter for Done give the list 0, 3. Any filter
     * value without a matching label returns false and leaves the value unchanged.
     */
    private static boolean toLabelIds(FilterValue left, FilterValue right) {
        ArrayList<String> filterValues = toStringList(right);
        String settings = left.column.getAttribute("other:MondaySettings");
        HashMap<String, ArrayList<String>> mappings = new HashMap<>();
        JsonReader jr = new JsonReader();
        jr.setLenient(true);
        jr.setInput(settings);
        jr.parse();
        jr.moveTo("/Json/labels");
        for (int i = 0; i < jr.getChildCount(); i++) {
            String key = jr.getChildName(i);
            // The reader is moved into each child to read its value and moved back to the labels
            // object, so the next getChildName indexes the same parent.
            jr.moveTo("/Json/labels/" + key);
            String lookup = StringUtils.normalizeLabel(StringUtils.toText(jr.getValue(), true));
            ArrayList<String> matches = mappings.get(lookup);
            if (matches == null)
                matches = new ArrayList<>();

            matches.add(key);
            mappings.put(lookup, matches);
            jr.moveTo("/Json/labels");
        }

        ArrayList<String> filterIds = new ArrayList<>();
        for (String fv : filterValues) {
            fv = StringUtils.normalizeLabel(fv);
            if (!mappings.containsKey(fv))
                return false;
            else {
                for (String id : mappings.get(fv)) {
                    if (!filterIds.contains(id))
                        filterIds.add(id);
                }
            }
        }

        if (filterIds.size() == 0)
            return false;

        right.setType(FilterSupport.FilterValueType.LIST);
        right.setValues(filterIds);
        return true;
    }

    /**
     * A non-list value gives a one-element list, which holds null when the value is null.
     */
    public static ArrayList<String> toStringList(FilterValue filterValue) {
        ArrayList<String> temp = new ArrayList<>();
        if (filterValue.getType() == FilterSupport.FilterValueType.LIST)
            temp.addAll(filterValue.getValues());
        else
            temp.add(filterValue.getValue());
        return temp;
    }

    /**
     * True only for a STRING-typed value equal to the text; a NULL- or LIST-typed value never
     * matches.
     */
    private static boolean isStringEqualTo(FilterValue filterValue, String text) {
        return (filterValue.getType() == FilterSupport.FilterValueType.STRING && StringUtils.areEqual(filterValue.getValue(), text));
    }

    /**
     * True only for IS or IS_NOT against a NULL-typed value.
     */
    private static boolean isNullCheck(FilterOperator op, FilterValue filterValue) {
        return matchesAny(op, FilterOperator.IS, FilterOperator.IS_NOT) && filterValue.getType() == FilterSupport.FilterValueType.NULL;
    }

    private static boolean isNegatedOperator(FilterOperator op) {
        return matchesAny(op, FilterOperator.NOT_EQUAL, FilterOperator.NOT_IN);
    }

    /**
     * Includes the negated forms NOT_EQUAL and NOT_IN as well as EQUAL and IN.
     */
    private static boolean isEqualityOperator(FilterOperator op) {
        return matchesAny(op, FilterOperator.EQUAL, FilterOperator.IN) || isNegatedOperator(op);
    }

    private static boolean isComparisonOperator(FilterOperator op) {
        return matchesAny(op, FilterOperator.BIGGER, FilterOperator.BIGGER_EQUAL, FilterOperator.SMALLER, FilterOperator.SMALLER_EQUAL);
    }

    /**
     * A value that toBoolean cannot read counts as unchecked. Example: != false gives true and IS
     * true gives true, while = false gives false.
     */
    private static boolean isCheckedCheckbox(FilterOperator op, FilterValue filterValue) throws TranslationException {
        boolean checked = StringUtils.toBoolean(filterValue.getValue(), false);

        boolean isEquality = matchesAny(op, FilterOperator.EQUAL, FilterOperator.IS);
        boolean isNotEquality = matchesAny(op, FilterOperator.NOT_EQUAL, FilterOperator.IS_NOT);

        return isEquality && checked || isNotEquality && !checked;
    }

    private static boolean matchesAny(FilterOperator op, FilterOperator... matches) {

        for (FilterOperator aMatch : matches) {
            if (op == aMatch)
                return true;
        }

        return false;
    }

    /**
     * Parses with both flags set and formats only the date part as yyyy-MM-dd.
     */
    public static String formatDate(String date) throws TranslationException {

        return DateTime.parse(date, true, true).formatAs("yyyy-MM-dd", true);
    }

    /**
     * False only when no local filter marker was added and the order's used ID columns match its
     * allowed set in count; e.g. allowed {BoardId, Id} with only BoardId used gives true, and an
     * empty used set always gives true. The order must exist in both maps.
     */
    public boolean hasUnmatchedIds(int pushdownOrder) {
        if (emittedOnce)
            return true;

        int pushdownColumns = usedColumns.get(pushdownOrder).size();
        if (pushdownColumns == 0)
            return true;

        return pushdownColumns != allowedColumns.get(pushdownOrder).size();
    }

    /**
     * Only = comparisons on ID-bearing columns count; the name is added to the used set of the
     * first order the key enumeration yields whose allowed set contains it. IN and other operators
     * leave the sets unchanged.
     */
    private void recordUsedColumn(ComparisonFilter cf) throws TranslationException {

        ColumnDefinition cd = FilterSupport.findColumn(cf.getLeft(), columns);
        if (allowedColumns.size() == 0 || cd == null)
            return;

        boolean isColumnId = cd.isIdColumn();
        boolean idPredicate = StringUtils.contains(cd.getAttribute("other:argumentType"), "ID", false);
        if (!isColumnId && !idPredicate)
            return;

        String columnName = cd.getColumnName();
        if (cf.getOperator() == FilterOperator.EQUAL) {
            Enumeration keys = StringUtils.keys(allowedColumns);
            while (keys.hasMoreElements()) {
                Integer i = (Integer) keys.nextElement();
                if (allowedColumns.get(i).contains(columnName)) {
                    usedColumns.get(i).add(columnName);
                    return;
                }
            }
        }
    }

    /**
     * Logs the resolved value; on failure logs the error and returns null, which the last-updated
     * pushdown passes on to the label computation.
     */
    private String resolveFirstDayOfWeek() {
        JobLogger jl = context.getLogger();
        try {
            String firstDayOfWeek = ServerSettings.getFirstDayOfWeek(context);
            if (jl != null)
                jl.log(3, LogCategory.FILTERING, "Server first day of week: " + firstDayOfWeek);

            return firstDayOfWeek;
        } catch (TranslationException e) {
            if (jl != null) {
                jl.logError(3, LogCategory.FILTERING, "Something went wrong and we could not resolve server first day of week configuration. Reach out to support or provide the correct value using the connection property 'ServerFirstDayOfWeek'. Without this information server-side filtering for 'UpdatedAt' will be less granular as we cannot determine values for THIS_WEEK, LAST_WEEK filters.", e);
                jl.logException(3, LogCategory.FILTERING, e);
            }
            return null;
        }
    }

    /**
     * Returns null on failure, which makes translateByColumnType leave the last-updated filter for
     * local evaluation.
     */
    private TimeZone resolveServerTimeZone() {
        JobLogger jl = context.getLogger();
        try {
            TimeZone timeZone = DateTime.toTimeZone(ServerSettings.getServerTimeZone(context));
            if (jl != null)
                jl.log(3, LogCategory.FILTERING, "Server time-zone: " + timeZone.getID());

            return timeZone;
        } catch (TranslationException e) {
            if (jl != null) {
                jl.log(3, LogCategory.FILTERING, "Something went wrong and we could not resolve the server time-zone. Reach out to support or provide the correct value using the connection property 'ServerTimeZone'. Without this information we cannot enable server-side filtering for 'UpdatedAt' since it can return incorrect results.");
                jl.logException(3, LogCategory.FILTERING, e);
            }
            return null;
        }
    }
}
