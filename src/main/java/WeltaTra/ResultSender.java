package WeltaTra;

/** The tables of the driver's schema files as hooks, and their columns. */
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
}
