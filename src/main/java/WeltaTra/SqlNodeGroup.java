/*
 * Keeps statements in insertion order beside the inherited table; SelectQueryNode takes child 0 of
 * a clone.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** Statements run together. */
abstract class SqlNodeGroup extends SqlElement {
   private final List<SqlNode> children = new ArrayList<>();

   public List<SqlNode> getChildren() {
      return this.children;
   }

   public void addChild(SqlNode child) {
      this.children.add(child);
   }

   @Override
   public abstract Object clone();
}
