/*
 * Callbacks taking a translator and context: onRow for a row and column, onRowError on failure.
 */
package WeltaTra;

public interface ResultListener {
	
	void onRow(GraphQlTranslator translator, SchemaContext context, FilterNode row, ColumnDefinition column);

	void onRowError(GraphQlTranslator translator, SchemaContext context, FilterNode row, TranslationException exception, boolean[] preparedFields);
	
}
