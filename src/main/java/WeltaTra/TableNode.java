package WeltaTra;

/** A table of a statement as a node of the query model, named by its identifier (alias or name). */
class TableNode extends ModelNode implements Scope {
   private final TableRef source;

   public TableNode(TableRef source) {
      super(source.getIdentifier());
      this.source = source;
   }

   public TableRef getSource() {
      return this.source;
   }
}
