package WeltaTra;

/** Visits a tree of nodes, a group as a group and then its children, with the arguments it was set up with. */
abstract class NodeVisitor {
   protected NodeVisitor(Object args) {
      this.setup(args);
   }

   protected abstract void setup(Object args);

   protected abstract Object visitGroup(GroupNode nd, Object args) throws Exception;

   protected abstract Object visitNode(Node nd, Object args) throws Exception;

   public Object visit(Node nd, Object args) throws Exception {
      if(!(nd instanceof GroupNode)) {
         return this.visitNode(nd, args);
      }
      Object result = this.visitGroup((GroupNode)nd, args);
      for(Object child : ((GroupNode)nd).getChildren()) {
         this.visit((Node)child, args);
      }
      return result;
   }
}
