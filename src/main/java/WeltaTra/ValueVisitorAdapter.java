/*
 * Node visitor that routes every visited node and group to one ValueCollector, created from the
 * arguments at setup. setup must run before visiting, since it creates the collector and disables
 * it. handleNode attaches the collector as a child of group nodes and handleGroup attaches it
 * directly; both return it.
 */
package WeltaTra;

public class ValueVisitorAdapter extends NodeVisitor {
   private ValueVisitor visitor;

   ValueVisitorAdapter(Arguments args) {
      super(args);
   }

   protected void init(Arguments args) {
      this.visitor = new ValueCollector(args);
      // The collector starts disabled, and this class only ever calls setVisitorEnabled with
      // false.
      this.setVisitorEnabled(false);
   }

   public ValueVisitor getVisitor() {
      return this.visitor;
   }

   private void setVisitorEnabled(boolean value) {
      this.getVisitor().setEnabled(value);
   }

   protected ValueVisitor handleNode(Node<Arguments> nd, Arguments arguments) throws Exception {
      if(nd instanceof GroupNode) {
         ((GroupNode)nd).attachChild(this.getVisitor());
      }

      return this.getVisitor();
   }

   protected ValueVisitor handleGroup(GroupNode<Arguments> nd, Arguments arguments) throws Exception {
      nd.attach(this.getVisitor());
      return this.getVisitor();
   }

   @Override
   protected void setup(Object args) {
      this.init((Arguments)args);
   }

   @Override
   protected Object visitGroup(GroupNode nd, Object args) throws Exception {
      return this.handleGroup(nd, (Arguments)args);
   }

   @Override
   protected Object visitNode(Node nd, Object args) throws Exception {
      return this.handleNode(nd, (Arguments)args);
   }
}
