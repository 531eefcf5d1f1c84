package WeltaTra;

import java.util.Vector;

/** The tables of the driver's schema files as hooks, and their columns; the rows of mutations to their output. */
class ResultSender {
	/** The table schema.tableName of the schema files. */
	static Hook createHook(ConnectionHolder connection, String catalog, String schema, String tableName) {
		return new Hook(new SchemaProvider(connection, null), TableRef.of(catalog, schema, tableName), schema + "_" + tableName + ".rsd");
	}

	/** The column of the table; an error when it has none. */
	static ColumnDefinition findColumn(String name, Hook hook) throws ServiceException {
		try {
			ColumnDefinition column = hook.getColumn(name);
			if (column == null)
				throw ErrorFactory.createFormatted(DialectType.SQL, "Unable to find the '{0}' column in the ResultSet.", new Object[] { name });
			return column;
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw ErrorFactory.wrap(e);
		}
	}

	/** The statement type as errors name it. */
	static String typeName(CommandType opType) {
		return opType.name();
	}

	/** The board the rows of the mutation are read from (INSERT ... SELECT), null when the statement gives them. */
	static String boardIdOf(Mutation mutation) {
		return mutation.getBody() == null ? null : mutation.getBody().getSource();
	}

	/** The column of the table whose options (its supported "values") are asked for. */
	static Column optionsFor(String name, ColumnMap columns) throws ServiceException {
		return columns.get(name);
	}

	static void send(RowCollector output, Vector<Record> rows) {
		for (Record row : rows)
			output.add(row);
	}

	/** The rows with the values of the columns only, and the result of each (Success, AffectedRows, ErrorMessage). */
	static void sendWithColumns(Column[] columns, RowCollector output, Vector<Record> rows) {
		for (Record row : rows) {
			Record kept = new Record();
			for (Column column : columns)
				kept.set(column.getName(), row.get(column.getName()));
			for (String name : new String[] { "Success", "AffectedRows", "ErrorMessage" })
				kept.set(name, row.get(name));
			output.add(kept);
		}
	}
}
