/*
 * Answers JDBC parameter metadata queries by mapping each 1-based parameter index to its
 * BoundParameter name and looking that name up in a ConnectorConfig to get a ColumnDefinition.
 * Most per-index queries go through lookupParameter, which checks the index range first; when no
 * definition is found, each falls back to a default such as VARCHAR, zero or unknown nullability.
 * getParameterMode skips the lookup entirely, and isSigned derives its answer from
 * getParameterType.
 */
package WeltaTra;

import java.sql.SQLException;
import java.util.List;

/**
 * Partial Implementation of the ParameterMetaData interface
 *
 */
public abstract class ParameterMetadataBase {

    private boolean closed = false;

    /**
     * Maps parameter names to column definitions; when null, no parameter resolves.
     */
    private ConnectorConfig resolver;

    /**
     * Order matters: index n reads element n-1; a null list counts as zero parameters.
     */
    private List<BoundParameter> parameters;

    public ParameterMetadataBase(List<BoundParameter> parameters, ConnectorConfig resolver) {
        this.parameters = parameters;
        this.resolver = resolver;
    }

    public int getParameterCount() throws SQLException {
        if (parameters != null) {
            return parameters.size();
        }
        return 0;
    }

    public String getParameterClassName(int parameterIndex) throws SQLException {
        ColumnDefinition column = lookupParameter(parameterIndex);
        if (column != null) {
            return NumericUtil.getClassName(column.getSqlType());
        }

        // Fall back to VARCHAR when the parameter cannot be resolved.
        return NumericUtil.getClassName(java.sql.Types.VARCHAR);
    }

    public int getParameterMode(int parameterIndex) throws SQLException {
        // Every parameter is reported as an IN parameter.
        return java.sql.ParameterMetaData.parameterModeIn;
    }

    public int getParameterType(int parameterIndex) throws SQLException {
        ColumnDefinition column = lookupParameter(parameterIndex);
        if (column != null) {
            return column.getSqlType();
        }
        return java.sql.Types.VARCHAR;
    }

    /**
     * Unresolved parameters report the VARCHAR type name; any failure while naming the type is
     * rethrown as SQLException.
     */
    public String getParameterTypeName(int parameterIndex) throws SQLException {
        ColumnDefinition column = lookupParameter(parameterIndex);
        int type = java.sql.Types.VARCHAR;
        if (column != null) {
            type = column.getSqlType();
        }
        try {
            return SqlTypeNames.getTypeName(type);
        } catch (Exception ex) {
            throw ConnectionUtils.toSQLException(ex);
        }

    }


    /**
     * Precision comes from the column size; 0 when the parameter is unresolved.
     */
    public int getPrecision(int parameterIndex) throws SQLException {
        ColumnDefinition column = lookupParameter(parameterIndex);
        if (column != null) {
            return column.getSize();
        }
        return 0;
    }

    public int getScale(int parameterIndex) throws SQLException {
        ColumnDefinition column = lookupParameter(parameterIndex);
        if (column != null) {
            return column.getScale();
        }
        return 0;
    }


    public int isNullable(int parameterIndex) throws SQLException {
        ColumnDefinition column = lookupParameter(parameterIndex);
        if (column != null) {
            if (column.isNullable()) {
                return java.sql.ParameterMetaData.parameterNullable;
            }
            return java.sql.ParameterMetaData.parameterNoNulls;
        }

        // nullability is unknown when the parameter cannot be resolved
        return java.sql.ParameterMetaData.parameterNullableUnknown;
    }

    public boolean isSigned(int parameterIndex) throws SQLException {
        // Signed means the type's TypeRules rank lies between the ranks of INTEGER and DOUBLE
        // inclusive; an unresolved parameter is ranked as VARCHAR.
        int rank = TypeRules.rank(getParameterType(parameterIndex));
        return rank >= TypeRules.rank(java.sql.Types.INTEGER) && rank <= TypeRules.rank(java.sql.Types.DOUBLE);
    }


    public boolean isWrapperFor(Class<?> type) throws SQLException {
        return type.isInstance(this);
    }

    /**
     * Succeeds when this object's runtime class is the requested type or a subtype of it;
     * otherwise throws SQLException.
     */
    public <T> T unwrap(Class<T> type) throws SQLException {
        if (type.isAssignableFrom(getClass())) {
            return type.cast(this);
        } else {
            throw new SQLException("Cannot unwrap to " + type.getName());
        }
    }


    /**
     * Valid indexes run from 1 to getParameterCount(); with a null or empty list every index
     * fails, e.g. index 1 of 0 parameters throws.
     */
    void validateIndex(int index) throws SQLException {
        int len = getParameterCount();
        if ((index < 1) || (index > len)) {
            throw ConnectionUtils.createSQLException(Messages.format("Index [{0}] in the parameter metadata is out of range.", index));
        }
    }

    //this method is responsible for validating the index and then
    //returning the appropriate field for the specified 'index'
    private ColumnDefinition lookupParameter(int index) throws SQLException {
        validateIndex(index);

        // Without a list or a resolver nothing can be looked up, so the caller's default applies.
        if ((parameters != null) && (resolver != null)) {
            // Parameter 1 is list element 0.
            String name = parameters.get(index - 1).getName();
            if (resolver.contains(name)) {
                try {
                    // A failing lookup or a failing cast to ColumnDefinition surfaces as
                    // SQLException.
                    return (ColumnDefinition) resolver.get(name);
                } catch (Exception ex) {
                    throw ConnectionUtils.toSQLException(ex);
                }
            }
        }

        //we can't resolve it any further. therefore return null.
        return null;
    }
}
