package WeltaTra;

/** A row of a join step (the master's values, then the detail's), readable as a row set positioned on it. */
class Row extends MemoryRows {
   private final Object[] values;

   Row(Column[] columns, Object[] values) {
      super(columns);
      this.values = values;
      this.add(values);
      this.next();
   }

   public Object[] getValues() {
      return this.values;
   }

   /** The value of a column as a literal of the column's type. */
   public Literal getCell(int index) {
      return new Literal(getColumns()[index].getType(), this.values[index]);
   }
}
