/*
 * Wraps a TableNode with a list of FilterNode items, an include-children flag, a scope mode and a
 * set of lower-cased key names. Copying from another ScopedTableNode gives this node a clone of
 * its item list and a fresh set holding the same keys, so later key additions stay separate;
 * copying from a plain TableNode starts with an empty item list.
 */
package WeltaTra;

import java.util.HashSet;
import java.util.Iterator;

class ScopedTableNode extends TableNode {
   private ArgumentList<FilterNode> items = new ArgumentList();
   private boolean includeChildren;
   private ScopedTableNode.ScopeMode mode;
   private HashSet<String> keys;

   public ScopedTableNode(TableNode table) {
      // A ScopedTableNode source passes on its flag and mode; any other table gets includeChildren
      // true and mode None.
      this(table, table instanceof ScopedTableNode ? ((ScopedTableNode)table).includeChildren : true, table instanceof ScopedTableNode ? ((ScopedTableNode)table).mode : ScopedTableNode.ScopeMode.None);
   }

   public ScopedTableNode(TableNode table, boolean includeChildren, ScopedTableNode.ScopeMode mode) {
      super(table.getSource());
      this.mode = ScopedTableNode.ScopeMode.None;
      this.includeChildren = includeChildren;
      this.mode = mode;
      // Runs after the flag and mode are set and brings over the source's items and keys.
      this.copyFrom(table);
   }

   public ArgumentList<FilterNode> getItems() {
      return this.items;
   }

   @Override
   public Object clone() {
      return new ScopedTableNode(this);
   }

   @Override
   protected void copyFrom(ModelNode node) {
      super.copyFrom(node);
      if (node instanceof ScopedTableNode) {
         this.items = (ArgumentList)((ScopedTableNode)node).items.clone();
         if (((ScopedTableNode)node).keys != null) {
            this.keys = new HashSet<>();
            Iterator iterator = ((ScopedTableNode)node).keys.iterator();

            while(iterator.hasNext()) {
               String key = (String)iterator.next();
               this.keys.add(key);
            }
         }
      } else {
         this.items = new ArgumentList();
      }

   }

   public boolean isIncludeChildren() {
      return this.includeChildren;
   }

   public boolean isModeNone() {
      return this.mode == ScopedTableNode.ScopeMode.None;
   }

   public boolean isModeFull() {
      return this.mode == ScopedTableNode.ScopeMode.Full;
   }

   /**
    * Names are stored lower-cased and null names are skipped, so "Orders" and "ORDERS" count as
    * one key.
    */
   public void addKey(TableRef key) {
      if (this.keys == null) {
         this.keys = new HashSet<>();
      }

      String name = key.getName();
      if (name != null) {
         this.keys.add(name.toLowerCase());
      }

   }

   public boolean containsKey(TableRef key) {
      // Matching is case-insensitive; with no key set yet or a null name the answer is false.
      return this.keys == null ? false : (key.getName() == null ? false : this.keys.contains(key.getName().toLowerCase()));
   }

   static enum ScopeMode {
      None,
      Full,
      Immediate;
   }
}
