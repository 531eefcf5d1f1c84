package WeltaTra;

/** A node of the query model, named, that copies the state of a node of its kind. */
abstract class QueryNode {
   private String name;

   protected QueryNode(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   protected void copyFrom(QueryNode node) {
      this.name = node.name;
   }
}
