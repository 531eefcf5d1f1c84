package WeltaTra;

/** column IN (the key values a lookup took): the condition that reads a lookup's detail rows. */
class KeyRangeFilter extends ComparisonFilter {
    KeyRangeFilter(ColumnRef column, FilterNode[] values) {
        super(column, FilterOperator.IN, new ValueListFilter(values));
    }
}
