package WeltaTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs the JOINs of a SELECT. The rows of the FROM table are read first; for each JOIN the ON condition is split into
 * comparisons of a master column (of the tables joined so far) with a detail column, and the rest. The master rows'
 * values of the first equality's master column are pushed to the detail table's reader as WHERE key IN (...)
 * (InListCondition reads them, SelectListNode plans the lookup), and the rows it returns are joined to the master
 * rows on equal keys (MergeJoinOperator); the rest of the ON condition is checked on each joined row.
 */
class PlanBuilder {
    private final EvalContext eval;
    private final SelectQuery query;
    private final Map<String, TableRef> tables = new HashMap<>();
    private JoinContext context;

    PlanBuilder(EvalContext eval, SelectQuery query) {
        this.eval = eval;
        this.query = query;
    }

    public JoinContext getContext() {
        return context;
    }

    public EvalContext getOptions() {
        return eval;
    }

    public TableRef getTable(TableId id) {
        return tables.get(id.getTableName().toLowerCase(Locale.ROOT));
    }

    /** The rows of the statement's tables joined: each table's columns qualified with its alias (or name). */
    public Rows join() throws Exception {
        TableRef first = query.getTable();
        tables.put(first.getIdentifier().toLowerCase(Locale.ROOT), first);
        Rows read = queryRows(first, new ColumnLimit(ColumnLimit.ColumnLimitType.Ultimate, -1), null, null, null, null, false, null, eval).getRows();
        Column[] columns = qualify(read.getColumns(), first);
        List<Row> masters = rows(read, columns);
        ScopedTableNode master = new ScopedTableNode(new TableNode(first));
        master.addKey(TableRef.of(null, null, first.getIdentifier()));
        int level = 0;
        for (TableJoin join : query.getJoins()) {
            masters = join(join, master, masters, columns, ++level);
            columns = context.getColumns();
            master.addKey(TableRef.of(null, null, join.getTable().getIdentifier()));
        }
        MemoryRows result = new MemoryRows(columns);
        for (Row row : masters) {
            result.add(row.getValues());
        }
        return result;
    }

    /** The master rows joined with the rows of the join's table. */
    private List<Row> join(TableJoin join, ScopedTableNode master, List<Row> masters, Column[] columns, int level) throws Exception {
        TableRef table = join.getTable();
        tables.put(table.getIdentifier().toLowerCase(Locale.ROOT), table);
        ScopedTableNode detail = new ScopedTableNode(new TableNode(table));
        detail.addKey(TableRef.of(null, null, table.getIdentifier()));
        TableSource detailSource = new TableSource(table);
        KeyConditionMap conditions = new KeyConditionMap(eval);
        SortedKeyMap masterKeys = new SortedKeyMap();
        SortedKeyMap pairs = new SortedKeyMap();
        FilterNode residual = null;
        for (FilterNode c : conjuncts(join.getCondition())) {
            if (c.getClass() == ComparisonFilter.class && ((ComparisonFilter) c).getLeft() instanceof ColumnRef
                && ((ComparisonFilter) c).getRight() instanceof ColumnRef) {
                ComparisonFilter comparison = (ComparisonFilter) c;
                ColumnRef left = (ColumnRef) comparison.getLeft();
                ColumnRef right = (ColumnRef) comparison.getRight();
                boolean leftDetail = isDetail(detail, left, columns);
                if (leftDetail != isDetail(detail, right, columns)) {
                    ColumnRef d = leftDetail ? left : right;
                    IndexKey dkey = new ColumnDefinition(new BoundColumn(d.getName(), detail, detailSource), detail, table);
                    IndexKey mkey = masterKey(leftDetail ? right : left, master, columns);
                    mkey = masterKeys.computeIfAbsent(mkey, k -> k);
                    conditions.add(new KeyColumn(dkey), new KeyCondition(comparison.getOperator(), new KeyColumn(mkey)));
                    if (comparison.getOperator() == FilterOperator.EQUAL) {
                        pairs.putIfAbsent(dkey, mkey);
                    }
                    continue;
                }
            }
            residual = residual == null ? c : new CompoundFilter(BooleanOperator.And, residual, c);
        }
        LeveledNode lookups = new LeveledNode(level);
        lookups.setTable(table);
        SelectQuery template = new SelectQuery(query);
        template.setTable(table);
        lookups.addChild(template);
        IndexKey[] lookupKeys = pairs.isEmpty() ? new IndexKey[0] : new IndexKey[] { pairs.firstEntry().getValue() };
        Transaction transaction = new Transaction(masters, columns, lookupKeys, lookups.getLevel() - 1);
        context = new JoinContext(join.getType(), transaction, columns, residual, eval);
        MergeJoinOperator operator = new MergeJoinOperator(new ArrayList<>(masterKeys.keySet()), context);
        operator.prepare(conditions, columns.length);

        IndexKey lookupKey = pairs.firstKey();
        ComparisonCondition in = new ComparisonCondition(new ComparisonFilter(lookupKey.getSourceFilter(), FilterOperator.IN, null), eval, detail, false);
        in.setLeft(lookupKey);
        in.setRight(lookupKeys[0]);
        InListCondition keys = new InListCondition(table, null, in, false, null, null, KeyListCondition.Mode.ExcludeNulls, lookups.getLevel() - 1);
        SelectListNode lookup = new SelectListNode(this, new TableId(table.getIdentifier()), pairs, PlanBuilder::failed, false,
            join.getType() == JoinType.LEFT);
        SelectQueryNode right = new SelectQueryNode(lookups, lookupKey);
        List<Row> output = new ArrayList<>();
        PlanResult result;
        int from = 0;
        for (boolean second = false; (result = lookup.next(keys, right, second)) != null; second = true) {
            Rows read = result.getRows() != null ? result.getRows()
                : queryRows(table, new ColumnLimit(ColumnLimit.ColumnLimitType.Ultimate, lookup.isEmpty() ? 0 : -1), null, result.getFilter(), null, null,
                    false, null, eval).getRows();
            Column[] detailColumns = qualify(read.getColumns(), table);
            if (context.getColumns() == null) {
                detailSource.setColumns(detailColumns);
                for (KeyColumn key : conditions.keySet()) {
                    if (key.getKey().isUnbound()) {
                        throw ErrorFactory.createFormatted(DialectType.SQL, "Unable to find the '{0}' column in the ResultSet.",
                            new Object[] { key.getKey().getElementName() });
                    }
                }
                context.setDetailColumns(detailColumns);
            }
            context.setDetails(rows(read, detailColumns));
            for (Row row : masters.subList(from, transaction.getRead())) {
                List<Row> joined = new ArrayList<>();
                operator.joinAll(row, joined);
                output.addAll(joined);
            }
            from = transaction.getRead();
        }
        return output;
    }

    /** Whether a column of the ON condition is the detail table's: by its qualifier, else when no master column has its name. */
    private static boolean isDetail(ScopedTableNode detail, ColumnRef column, Column[] masterColumns) {
        if (column.getTableRef() != null) {
            return detail.containsKey(column.getTableRef());
        }
        return TableSource.find(masterColumns, null, column.getName()) == null;
    }

    /** The master key of a column of the master side, bound to the master rows' column it names. */
    private IndexKey masterKey(ColumnRef column, ScopedTableNode master, Column[] columns) throws Exception {
        String qualifier = column.getTableRef() == null ? null : column.getTableRef().getName();
        Column found = TableSource.find(columns, qualifier, column.getName());
        if (found == null) {
            throw ErrorFactory.createFormatted(DialectType.SQL, "Unable to find the '{0}' column in the ResultSet.", new Object[] { column.getName() });
        }
        TableRef table = tables.get(found.getTable().toLowerCase(Locale.ROOT));
        TableSource source = new TableSource(table);
        source.setColumns(columns);
        return new ColumnDefinition(new BoundColumn(column.getName(), master, source), master, table);
    }

    private static Exception failed(TableRef table, Exception failure) {
        return failure instanceof ServiceException ? failure
            : ErrorFactory.createFormatted(DialectType.SQL, "Unable to look up the rows of the table ''{0}'': {1}", new Object[] { table, failure.getMessage() });
    }

    /**
     * Reads a table through the statement's table sources: WHERE key IN (values) (the first key pair's detail key)
     * and the condition given, at most limit rows; the rows are the query's, its conditions applied.
     */
    public PlanResult queryRows(TableRef source, ColumnLimit limit, FilterNode[] values, FilterNode where, List<? extends FilterNode> selectKeys,
        List<OrderByItem> orderBy, boolean queryOnly, SortedKeyMap keys, EvalContext options) throws Exception {
        if (queryOnly) {
            return null;
        }
        SelectQuery read = new SelectQuery(query);
        read.setTable(source);
        if (selectKeys != null) {
            read.setColumns(selectKeys);
        }
        FilterNode in = values == null ? null : new ComparisonFilter(keys.firstKey().getSourceFilter(), FilterOperator.IN, new ValueListFilter(values));
        read.setWhere(in == null ? where : where == null ? in : new CompoundFilter(BooleanOperator.And, in, where));
        if (orderBy != null) {
            read.setOrderBy(orderBy);
        }
        read.setLimit(limit.getType() == ColumnLimit.ColumnLimitType.Ultimate ? limit.getCount() : -1);
        return new PlanResult(read.execute(options));
    }

    /** The condition that reads the keys a lookup took: the key column IN (their values). */
    public KeyRangeFilter buildKeyRangeFilter(TableRef source, IndexKey filter, EvalContext options, List<IndexKey> keys, Scope scope) throws Exception {
        List<FilterNode> values = new ArrayList<>();
        for (IndexKey key : keys) {
            if (key.getSourceFilter() instanceof ValueNode) {
                values.add(new ValueNode(new Literal(LiteralType.STRING, options.getFormatter(false).format(key.getValue()))));
            }
        }
        return new KeyRangeFilter(new BoundColumn(filter.getElementName(), scope, new TableSource(source)), values.toArray(new FilterNode[0]));
    }

    /** On a short circuit, the master rows' key cursor is closed. */
    public void record(PlanEvent event) {
        if (event == PlanEvent.SHORT_CIRCUIT) {
            context.getTransaction().close();
        }
    }

    /** The conditions joined by AND. */
    static List<FilterNode> conjuncts(FilterNode condition) {
        List<FilterNode> result = new ArrayList<>();
        if (condition instanceof CompoundFilter && ((CompoundFilter) condition).getOperator() == BooleanOperator.And) {
            result.addAll(conjuncts(((CompoundFilter) condition).getLeft()));
            result.addAll(conjuncts(((CompoundFilter) condition).getRight()));
        } else if (condition != null) {
            result.add(condition);
        }
        return result;
    }

    private static Column[] qualify(Column[] columns, TableRef table) {
        Column[] result = new Column[columns.length];
        for (int i = 0; i < columns.length; i++) {
            result[i] = new Column(table.getIdentifier(), columns[i].getName(), i, columns[i]);
        }
        return result;
    }

    private static List<Row> rows(Rows rows, Column[] columns) throws Exception {
        List<Row> result = new ArrayList<>();
        while (rows.next()) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = rows.getValue(i);
            }
            result.add(new Row(columns, values));
        }
        rows.close();
        return result;
    }
}
