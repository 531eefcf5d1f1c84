/*
 * Group node carrying an integer level; clone keeps the level, clones each child into the copy,
 * then copies the remaining state with copyFrom.
 */
package WeltaTra;

import java.util.Iterator;

class LeveledNode extends SqlNodeGroup {
   private int level;

   public LeveledNode(int level) {
      this.level = level;
   }

   @Override
   public Object clone() {
      LeveledNode clone = new LeveledNode(this.level);
      Iterator children = this.getChildren().iterator();

      while(children.hasNext()) {
         SqlNode child = (SqlNode)children.next();
         clone.addChild((SqlNode)child.clone());
      }

      clone.copyFrom(this);
      return clone;
   }

   public int getLevel() {
      return this.level;
   }
}
