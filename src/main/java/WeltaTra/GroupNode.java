package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** A node with children: a visitor is attached to the group, or to its children. */
class GroupNode<T> extends Node<T> {
   private final List<Node<T>> children = new ArrayList<>();

   public List<Node<T>> getChildren() {
      return this.children;
   }

   public void attach(ValueVisitor visitor) {
      this.addVisitor(visitor);
   }

   public void attachChild(ValueVisitor visitor) {
      for(Node<T> child : this.children) {
         child.addVisitor(visitor);
      }
   }
}
