package WeltaTra;

/** A node of the query model, named, that copies the state of a node of its kind. */
abstract class ModelNode {
   private String name;

   protected ModelNode(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   protected void copyFrom(ModelNode node) {
      this.name = node.name;
   }
}
