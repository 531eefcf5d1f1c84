package WeltaTra;

public interface ResultListener {
	
	void onRow(GraphQlTranslator o, SchemaContext p, FilterNode row, ColumnDefinition columns);

	void onRowError(GraphQlTranslator o, SchemaContext p, FilterNode row, TranslationException exception, boolean[] preparedFields);
	
}
