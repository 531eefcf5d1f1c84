package WeltaTra;

/** A table model whose rows are objects: a group row or the row of one item. */
interface RowModel {

	Object rowAt(int row);
}
