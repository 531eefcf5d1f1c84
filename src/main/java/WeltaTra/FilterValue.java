package WeltaTra;

import java.util.List;

/** One side of a condition as the filter translators read it: a column, a value (STRING, NULL) or values (LIST). */
class FilterValue {
    ColumnDefinition column;
    FilterSupport.FilterValueType type;
    private String value;
    private List<String> values;

    public ColumnDefinition getColumn() {
        return column;
    }

    public FilterSupport.FilterValueType getType() {
        return type;
    }

    public void setType(FilterSupport.FilterValueType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
