package WeltaTra;

/** The type of a result: SQL type, precision (column size), scale and display size (format). */
class ResultValue {
    public final int dataType;
    public final int columnSize;
    public final int scale;
    public final int format;

    ResultValue(int dataType, int columnSize, int scale, int format) {
        this.dataType = dataType;
        this.columnSize = columnSize;
        this.scale = scale;
        this.format = format;
    }

    /** The type with the given precision and scale (null: the type's defaults in the context's settings). */
    public static ResultValue of(EvalContext context, int dataType, Integer precision, Integer scale) {
        int[] size = NumericUtil.resolveType(context == null ? null : context.getTypeContext(), dataType, precision, scale, null, false);
        return new ResultValue(dataType, size[0], size[1], size[2]);
    }

    /** True when the result is read from a column of the rows, false when it is computed. */
    public boolean isColumnReference() {
        return false;
    }
}
