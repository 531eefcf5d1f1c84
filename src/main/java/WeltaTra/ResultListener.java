package WeltaTra;

public interface ResultListener {
	
	void onRow(QueryOperation o, SchemaContext p, SelectItem row, ColumnDefinition columns);

	void onRowError(QueryOperation o, SchemaContext p, SelectItem row, TranslationException exception, boolean[] preparedFields);
	
}
