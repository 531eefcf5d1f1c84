/*
 * Describes one table column as a schema element, with its name, table key, qualifier, SQL type
 * and a map of string properties read from the column's definition. An instance comes from a bound
 * column expression, an index key, a bare name, or a copy with replaced properties. mergeFrom then
 * updates the ordinal, name and table key in place from another key. appendName and
 * appendBracketed render the bracketed, optionally qualified name used in SQL text.
 */
package WeltaTra;

import java.util.Hashtable;

public class ColumnDefinition extends SchemaElement
{
    // properties from the column's definition, e.g. "other:MondayId"
    private final Hashtable<String, String> properties = new Hashtable<String, String>();

    /**
     * The data type is set only when the expression has a binding with a resolved column;
     * otherwise it stays as the base constructor leaves it.
     */
    public ColumnDefinition(ColumnExpr col, Scope owner, TableRef tableKey)
    {
        this(col, col.getParentFilter(), col.getName(), tableKey, col.getKey(), null, owner);
        ColumnBinding binding = col.getBinding();
        if(binding != null)
        {
            Column column = binding.getColumn();
            if(column != null)
                setDataType(Comparisons.toDataType(column));
        }
    }

    /**
     * A bare definition: the name also serves as the name key, and there are no filters, qualifier
     * or scope.
     */
    ColumnDefinition(String elementName, TableRef key)
    {
        this(null, null, elementName, key, elementName, null, null);
    }

    /**
     * Identity, type, size and flags come from the key, but the properties map of the new object
     * starts empty.
     */
    protected ColumnDefinition(IndexKey col)
        throws Exception
    {
        this(col.getSourceFilter(), col.getInstanceFilter(), col.getElementName(), col.getTableKey(), col.getNameKey(), col.getQualifier(), col.getScope());
        setDataType(col.getSqlType());
        setSize(col.getSize());
        setFlags(col.getFlags());
    }

    protected ColumnDefinition(FilterNode sourceFilter, FilterNode instanceFilter, String elementName, TableRef tableKey, String nameKey, String superTypeName, Scope session)
    {
        super(sourceFilter, instanceFilter, elementName, tableKey, nameKey, superTypeName, session);
    }

    /**
     * An ignored key leaves this definition unchanged. The cache entry under the current name and
     * table key is dropped only when the ordinals already match. That step runs before the name
     * and key are overwritten, so the entry removed is the old one.
     */
    public void mergeFrom(IndexKey col)
        throws Exception
    {
        if(col.isIgnored())
        {
            return;
        } else
        {
            if(getOrdinal() == col.getOrdinal())
                ElementCache.invalidate(getElementName(), getTableKey());
            setOrdinal(col.getOrdinal());
            setElementName(col.getElementName());
            setTableKey(col.getTableKey());
            return;
        }
    }

    /**
     * Goes through the IndexKey constructor, so the copy takes over filters, names, qualifier,
     * scope, type, size and flags, but not the properties map.
     */
    protected SchemaElement copy()
        throws Exception
    {
        return new ColumnDefinition(this);
    }

    public String toString()
    {
        return "<" + getElementName() + ":" + getTableKey() + ":" + getQualifier() + ">";
    }

    /**
     * With qualifier "dbo" and name "Id" this appends [dbo].[Id]; with an empty qualifier it
     * appends only [Id].
     */
    public StringBuilder appendName(StringBuilder target)
        throws Exception
    {
        if(!StringUtils.isEmpty(getQualifier()))
        {
            target = appendBracketed(target, getQualifier());
            target.append(".");
        }
        return appendBracketed(target, getElementName());
    }

    public String getProperty(String name)
    {
        return properties.get(name);
    }

    public void setProperty(String name, String value)
    {
        properties.put(name, value);
    }

    public Hashtable<String, String> getProperties()
    {
        return properties;
    }

    public String getAttribute(String name)
    {
        return getProperty(name);
    }

    public String getName()
    {
        return getElementName();
    }

    public String getColumnName()
    {
        return getElementName();
    }

    /**
     * This and the next two getters read through the table key, so they need a definition that was
     * given one.
     */
    public String getTableName()
    {
        return getTableKey().getName();
    }

    public String getSchema()
    {
        return getTableKey().getSchema();
    }

    public String getCatalog()
    {
        return getTableKey().getCatalog();
    }

    // the key column of a table of the API: its rows' ids
    public boolean isIdColumn()
    {
        return StringUtils.toBoolean(getProperty("info:iskey"), false);
    }

    // a copy of column whose properties the given ones replace
    public static ColumnDefinition withProperties(ColumnDefinition column, Hashtable<String, String> properties)
    {
        // Only name, table key, SQL type and ordinal carry over besides the properties. Entries in
        // the given map override the column's own because they are put last.
        ColumnDefinition copy = new ColumnDefinition(column.getElementName(), column.getTableKey());
        copy.setDataType(column.getSqlType());
        copy.setOrdinal(column.getOrdinal());
        copy.properties.putAll(column.properties);
        copy.properties.putAll(properties);
        return copy;
    }

    public void refresh()
        throws Exception
    {
    }

    /**
     * The content is escaped through QuoteUtil for the bracket pair and then wrapped in brackets;
     * the same builder is returned for chaining.
     */
    public static StringBuilder appendBracketed(StringBuilder builder, String content)
    {
        String escaped = QuoteUtil.escape(content, "[", "]");
        builder.append("[").append(escaped).append("]");
        return builder;
    }
}
