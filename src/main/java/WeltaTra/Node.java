package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** A node of a tree that hands its values (of type T) to the value visitors attached to it. */
class Node<T> {
   private final List<ValueVisitor> visitors = new ArrayList<>();

   protected void addVisitor(ValueVisitor visitor) {
      this.visitors.add(visitor);
   }

   public void emit(T value) {
      for(ValueVisitor visitor : this.visitors) {
         visitor.visitValue(value);
      }
   }
}
