/*
 * Fourteen constants: thirteen metadata categories, from catalogs and tables to foreign keys, plus
 * Root.
 */
package WeltaTra;

public enum MetadataKind {
   Catalogs,
   Schemas,
   Tables,
   Views,
   Procedures,
   Functions,
   Columns,
   Indexes,
   SpParameters,
   FunctionParameters,
   PrimaryKeys,
   ImportedForeignKeys,
   ExportedForeignKeys,
   Root;
}
