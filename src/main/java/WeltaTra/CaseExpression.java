/*
 * Evaluates a SQL CASE expression in either the simple form, which compares a base value with each
 * WHEN value, or the searched form, where each WhenClause tests itself. If no branch matches it
 * falls back to ELSE, or null when there is no ELSE. The result type is worked out once from the
 * WHEN branches and ELSE, then cached in resultType. evaluate converts whichever branch value is
 * chosen to that shared type.
 */
package WeltaTra;

import java.util.List;

public final class CaseExpression extends BaseFunction {
    private final FilterNode baseExpr;
    private final FilterNode elseExpr;
    private final List<WhenClause> whenClauses;
    /**
     * Null until resolveType first runs; after that the same type is reused for every row.
     */
    private ResultValue resultType;

    public CaseExpression(QueryContext queryContext, FilterNode baseExpr, List<WhenClause> whenClauses, FilterNode elseExpr) {
        super(queryContext, "CASE", null);
        this.baseExpr = baseExpr;
        this.whenClauses = whenClauses;
        this.elseExpr = elseExpr;
    }

    /**
     * When the operand type resolves to a column reference, the row value is read straight from
     * the result set with no conversion; otherwise the CASE branches are evaluated and the value
     * converted.
     */
    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        // The operand refers to a result set column: read that column directly.
        if (resolveOperandType(context).isColumnReference()) {
            Column column = context.findColumn((ColumnRef)this.operand);
            if (column == null) {
                throw ErrorFactory.createFormatted(DialectType.SQL, "Unable to find the '{0}' column in the ResultSet.", new Object[]{this.operand.getName()});
            }
            return rows.getValue(column.getOrdinal());
        }

        // A null branch result is returned as is, so conversion never sees null.
        Object value = evaluateCase(context, rows);
        if (value == null) {
            return null;
        }

        ResultValue resultValue = resolveType(context);
        return context.getConverter().convert(value, resultValue.dataType, resultValue.format,  null);
    }

    /**
     * Seeds the type from the first WHEN branch, lets later branches replace it only when
     * TypeRules.shouldPromote agrees, then gives ELSE the same chance.
     */
    @Override
    public ResultValue resolveType(EvalContext context) throws Exception {
        if (this.resultType == null) {
            for (int i = 0; i < whenClauses.size(); i++) {
                WhenClause whenClause = whenClauses.get(i);
                ResultValue branchType = whenClause.resolveType(context);
                if (this.resultType == null || TypeRules.shouldPromote(this.resultType.dataType, branchType.dataType)) {
                    this.resultType = branchType;
                }
            }

            // Reached only with an empty WHEN list, since any branch seeds the type.
            if (this.resultType == null) {
                throw ErrorFactory.create(DialectType.SQL, "Unable to read the WHEN expression.");
            }

            if (this.elseExpr != null) {
                ResultValue elseType = this.elseExpr.resolveType(context);
                if (TypeRules.shouldPromote(this.resultType.dataType, elseType.dataType)) {
                    this.resultType = elseType;
                }
            }
        }
        return this.resultType;
    }

    /**
     * The expression is constant only if every part is constant; a missing base or ELSE does not
     * block it.
     */
    @Override
    public boolean isConstant() throws Exception {
        if (this.baseExpr != null && !this.baseExpr.isConstant()) {
            return false;
        }
        for(int i = 0; i < this.whenClauses.size(); ++i) {
            if (!this.whenClauses.get(i).isConstant()) {
                return false;
            }
        }
        return this.elseExpr == null || this.elseExpr.isConstant();
    }

    private Object evaluateCase(EvalContext context, Rows rows) throws Exception {
        Object baseValue = null;
        boolean hasBase = false;
        // hasBase chooses the simple form even when the base evaluates to null.
        if (this.baseExpr != null) {
            baseValue = this.baseExpr.evaluate(context, rows);
            hasBase = true;
        }

        if (whenClauses != null) {
            for (int i = 0; i < whenClauses.size(); i++) {
                WhenClause whenClause = whenClauses.get(i);
                if (hasBase) {
                    Object whenValue = whenClause.getWhen().evaluate(context, rows);
                    Object equal = context.getComparator()
                            .compare(baseValue, whenValue, FilterOperator.EQUAL);
                    // A null comparison result counts as not equal, so evaluation moves on to the
                    // next WHEN.
                    if (equal != null && ((Boolean)equal).booleanValue()) {
                        return whenClause.getThen().evaluate(context, rows);
                    }
                } else {
                    // In the searched form the clause returns either the NO_MATCH sentinel or its
                    // THEN value. Comparing by identity lets a null THEN value still count as a
                    // match.
                    Object condition = whenClause.evaluate(context, rows);
                    if (WhenClause.NO_MATCH != condition) {
                        return condition;
                    }
                }
            }
        }

        // No branch matched.
        if (this.elseExpr != null) {
            return this.elseExpr.evaluate(context, rows);
        }

        return null;
    }
}
