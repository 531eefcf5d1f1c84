/*
 * Base for builders that describe one table. After initialize sets the table and its column list,
 * it holds a table query for listing rows and a filter query, and builds requests for either.
 * Subclasses use the build helpers to create select, filter and insert queries from parallel
 * arrays of names and values. The read helpers pull typed cells with defaults, and applyFilter
 * picks rows of a list by name from a WHERE tree. checkCacheExpiry rejects cached data older than
 * the configured lifetime.
 */
package WeltaTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

abstract class QueryBuilderBase 
{
    protected TableRef m_table;
    /**
     * Column specs of the table, handed to rowsQuery by initialize.
     */
    protected ArgumentList<ColumnSpec> columns;   
    protected TableQuery rowsQuery;
    protected FilterQuery selectQuery; 
    /**
     * Cache lifetime in milliseconds; zero or less turns expiry checks off.
     */
    protected long cacheMillis;
    public void setCacheMillis(long cacheMs)
    {
    	cacheMillis = cacheMs;
    }
        
    public TableRef getTable() {return  m_table;}
    /**
     * Each call wraps the stored query in a new statement with an empty row list. initialize must
     * have run first, or the query is null.
     */
    public QueryRequest indexRows()
    { 
    	return new QueryRequest(new StatementNode(rowsQuery), new RowList());
    }
    
    public QueryRequest selectRows()
    {
    	return new QueryRequest(new StatementNode(selectQuery), new RowList());
    }
    
    // Helper function
    protected SelectQuery buildSelect(String[] columns, String[] keyColumns, Object[] keyValues, String[] sortColumns)
    {
    	// keyValues is read by each key column's position, so it must be at least as long as
    	// keyColumns. A String value becomes a string literal and a FilterNode is compared as
    	// given; any other value, null included, adds no condition. All conditions are joined with
    	// AND, and every sort column is ascending.
    	SelectQuery selectBuilder = new SelectQuery(null);
        selectBuilder.setTable(m_table);
        
        // Add columns.
        ArgumentList list = new ArgumentList(columns.length);
        for (int i = 0; i < columns.length; i++) {
        	ColumnRef column = new ColumnRef(columns[i]);
            list.add(column);
        }
        selectBuilder.setColumns(list);

        // Create the filter.
        if ((keyColumns != null) && (keyColumns.length > 0)) {
            List keyFilters = new ArrayList();
            
            for (int i = 0; i < keyColumns.length; i++) {
            	Object value = keyValues[i];
            	if(value instanceof String)
            	{
	                ComparisonFilter keyFilter = new ComparisonFilter(
	                    new ColumnRef(keyColumns[i]), 
	                    FilterOperator.EQUAL, 
	                    new ValueNode(LiteralType.STRING, (String)value));
	                keyFilters.add(keyFilter);
            	}
            	else
            	if(value instanceof FilterNode)
            	{
	                ComparisonFilter keyFilter = new ComparisonFilter(
	                    new ColumnRef(keyColumns[i]), 
	                    FilterOperator.EQUAL, 
	                    (FilterNode)value);
	                keyFilters.add(keyFilter);
            	}
            }
            
            selectBuilder.setWhere(Filters.combine(keyFilters, BooleanOperator.And));
        }
        
        // Create the sort list.
        if ((sortColumns != null) && (sortColumns.length > 0)) {
            ArgumentList orderBy = new ArgumentList();
            
            for (int i = 0; i < sortColumns.length; i++) {
                OrderByItem item = new OrderByItem(
                    new ColumnRef(sortColumns[i]),
                    SortDirection.Asc, 
                    false,
                    false);
                orderBy.add(item);
            }
            
            // Assign the order by list.
            selectBuilder.setOrderBy(orderBy);
        }
    	return selectBuilder;
    }

    // Helper function
    protected FilterQuery buildFilter(String[] keyColumns, Object[] keyValues)
    {
    	// Same key handling as buildSelect, but without a column list or ordering.
    	FilterQuery selectBuilder = new FilterQuery(null);
        selectBuilder.setTable(m_table);
        
        // Create the filter.
        if ((keyColumns != null) && (keyColumns.length > 0)) {
        	List keyFilters = new ArrayList();
            
            for (int i = 0; i < keyColumns.length; i++) {
            	Object value = keyValues[i];
            	if(value instanceof String)
            	{
            		ComparisonFilter keyFilter = new ComparisonFilter(
                        new ColumnRef(keyColumns[i]), 
                        FilterOperator.EQUAL, 
                        new ValueNode(LiteralType.STRING, (String)value));
                    keyFilters.add(keyFilter);
            	}
            	else
            	if(value instanceof FilterNode)
            	{
            		ComparisonFilter keyFilter = new ComparisonFilter(
                        new ColumnRef(keyColumns[i]), 
                        FilterOperator.EQUAL, 
                        (FilterNode)value);
                    keyFilters.add(keyFilter);
            	}
            }
            
            selectBuilder.setWhere(Filters.combine(keyFilters, BooleanOperator.And));
        }
    	return selectBuilder;
    }

    /**
     * values runs parallel to columns. null sets an SQL NULL, a String sets a string literal, and
     * a FilterNode is used as the expression; a column whose value has any other type is left out
     * of the insert.
     */
    protected InsertQuery buildInsert(String[] columns, Object[] values)
    {
    	InsertQuery insertBuilder = new InsertQuery(null);
        insertBuilder.setTable(m_table);
        
        // Add columns.
        ArgumentList<ColumnRef> list = new ArgumentList(columns.length);
        for (int i = 0; i < columns.length; i++) {
        	Object value = values[i];
        	if(value == null)
        	{
        		ColumnRef column = new ColumnRef(columns[i], new ValueNode(Literal.nullValue()));
                list.add(column);
        	}
        	else
        	if(value instanceof String)
        	{
        		ColumnRef column = new ColumnRef(columns[i], new ValueNode(LiteralType.STRING, (String)value));
                list.add(column);
        	}
        	else
        	if(value instanceof FilterNode)
        	{
        		ColumnRef column = new ColumnRef(columns[i], (FilterNode)value);
                list.add(column);
        	}
        }
        insertBuilder.setColumns(list);
        return insertBuilder;
    }
    
    protected ColumnSpec newColumn(String name, String text, String strType)
    {
    	ColumnSpec column = new ColumnSpec();
        column.name = name;
        column.caption = text;
        column.type = strType;
        return column;
    }

    /**
     * Here and in readBoolean and readInt, a null cell gives the default, and any other value is
     * cast to the Java type of the requested SQL type.
     */
    protected String readString(Rows rs, int columnIndex, String defaultValue) throws Exception
    {
    	String value = (String)rs.getValue(columnIndex, Types.VARCHAR);
    	if (value == null) {
            return defaultValue;
        }
        return value;
    }

    protected boolean readBoolean(Rows rs, int columnIndex, boolean defaultValue) throws Exception
    {
        Object value = rs.getValue(columnIndex, Types.BOOLEAN);
        if (value == null) {
            return defaultValue;
        }
        return (Boolean)value;
    }

    protected int readInt(Rows rs, int columnIndex, int defaultValue) throws Exception
    {
    	Object value = rs.getValue(columnIndex, Types.INTEGER);
        if (value == null) {
            return defaultValue;
        }
        return (Integer)value;
    }
    
    /**
     * Only DateTime values are checked; anything else passes. With cacheMillis 60000, a reference
     * time of 100000 and now at 170000, 160000 < 170000, so a cancellation error is thrown; with
     * now at 160000 the data is still valid.
     */
    protected void checkCacheExpiry(Object obj) throws ServiceException
    {
    	//zero cache
    	if(cacheMillis <= 0)
    		return;
    	if(obj instanceof DateTime)
    	{
	    	//otherwise compare with time constraint
	    	long now = DateTime.now().getTime();
	    	long refTime = ((DateTime)obj).getTime();
	    	if(refTime + cacheMillis < now)
	    		throw CancellationErrors.create(new ErrorCodes(DialectType.METADATA, "Cache is expired"));
    	}
    }

    /**
     * With no query or no WHERE clause nothing matches, and an empty list is returned rather than
     * the input.
     */
    protected RowList applyFilter(SelectQuery where, RowList rows) 
    {
        if((where == null) || (where.getWhere() == null))
            return new RowList(0);
        else
        {
            RowList matchedCells = new RowList();
            collectMatches(where.getWhere(), rows, matchedCells);
            return matchedCells;
        }
    }

    /**
     * Adds rows whose name equals a compared value, case-insensitively. Both sides of any compound
     * filter are searched whatever its operator, and comparison operators are not checked, so the
     * result is the union of all named rows. Per value only the first row with that name is added,
     * but a value that appears twice in the tree adds its row twice.
     */
    protected void collectMatches(FilterNode current, RowList rows, RowList matchedCells) 
    {
        if (current instanceof CompoundFilter) {
            CompoundFilter where = (CompoundFilter)current;
            // Search primary child filter. 
            collectMatches(where.getLeft(), rows, matchedCells);
            // Search secondary child filter. 
            collectMatches(where.getRight(), rows, matchedCells);
            return;
        }
        if(current instanceof ComparisonFilter)
        {
        	ComparisonFilter compare = (ComparisonFilter)current;
        	if(compare.getRight() instanceof ValueNode)
        	{
	        	// A value "@Sales" matches the row named "sales"; an empty value is kept as it is.
	        	String value = ((ValueNode)compare.getRight()).getText();
	        	// a leading '@' is not part of the name
				String name = value;
				if ( OperationUtil.isEmpty(value) == false )
				{
					if ( value.charAt(0) == '@' )
						name = value.substring(1);
				}
				for(int i = 0; i < rows.size(); i++)
					if(OperationUtil.equalsIgnoreCase(name, rows.get(i).getName()))
					{
						matchedCells.add(rows.get(i));
						break;
					}
        	}
        	else
        	if(compare.getRight() instanceof ValueListFilter)
        	{
        		// Each literal in a value list is matched the same way; entries that are not plain
        		// values are skipped.
        		ValueListFilter valueList = (ValueListFilter)compare.getRight();
        		FilterNode[] values = valueList.getValues();
        		for(int j = 0; j < values.length; j++)
        		{
        			FilterNode filter = values[j];
        			if(filter instanceof ValueNode)
        			{
        				String value = ((ValueNode)filter).getText();
        				String name = value;
        				if ( OperationUtil.isEmpty(value) == false )
        				{
        					if ( value.charAt(0) == '@' )
        						name = value.substring(1);
        				}
        				for(int i = 0; i < rows.size(); i++)
        					if(OperationUtil.equalsIgnoreCase(name, rows.get(i).getName()))
        					{
        						matchedCells.add(rows.get(i));
        						break;
        					}
        			}
        		}
        	}
        }
    }

    /**
     * Build version and edition, read once for each builder instance when it is created.
     */
    protected final String version = BuildInfo.get("Version");
    protected final String edition = BuildInfo.get("Edition");

    /**
     * Order matters here: columns must exist before createRowsQuery hands them to the table query.
     */
    protected final void initialize(TableRef table, int nColumns)
    {
        m_table = table;
        columns = new ArgumentList<ColumnSpec>(nColumns);
        rowsQuery = createRowsQuery();
        selectQuery = createWhereQuery();
    }

    private TableQuery createRowsQuery()
    {
    	TableQuery tableQuery = new TableQuery(null);
        tableQuery.setTable(m_table);
        tableQuery.setColumnSpecs(columns);
        return tableQuery;
    }

    private FilterQuery createWhereQuery()
    {
    	FilterQuery tableQuery = new FilterQuery(null);
        tableQuery.setTable(m_table);
        return tableQuery;
    }

    protected QueryBuilderBase()
    {
    }

	
}
