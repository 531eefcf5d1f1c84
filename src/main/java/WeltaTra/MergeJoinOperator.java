/*
 * Join operator that matches master and detail rows through an equality condition built from the
 * master's join keys. prepare must run before joining: it pairs each master key with EQUAL key
 * conditions, ANDs the pairs into one condition, and throws when any master key is left unpaired.
 * joinRow returns a merged row only when the base join gave none and the combined condition is
 * TRUE on the merged pair. joinAll adds a master-only row for a LEFT join that found no matches.
 */
package WeltaTra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class MergeJoinOperator extends JoinOperator {
   private List<IndexKey> keys;
   private Condition condition;

   MergeJoinOperator(List<IndexKey> jkeys, JoinContext context) {
      super(context);
      this.keys = jkeys;
   }

   /**
    * Builds a left-deep AND chain. A null first operand starts the chain, so (null, A) gives A and
    * (A, B) gives A AND B.
    */
   private Condition combine(Condition first, Condition second) {
      if(first == null) {
         return second;
      } else {
         CompoundFilter cc = new CompoundFilter(BooleanOperator.And, first.getFilter(), second.getFilter());
         CompoundCondition c = new CompoundCondition(cc, null, null, false);
         c.setLeft(first);
         c.setRight(second);
         return c;
      }
   }

   private boolean matches(Row row) throws Exception {
      // A missing condition, or any result other than TRUE, counts as no match.
      return this.condition != null && this.condition.evaluate(row).equals(EvalResult.TRUE);
   }

   void prepare(KeyConditionMap keyConditions, int pos) throws Exception {
      HashSet<IndexKey> keysSeen = null;
      boolean built = false;

      try {
         if(keyConditions != null) {
            keysSeen = new HashSet<>();
            Condition cc = null;

            for(KeyColumn keyColumn : keyConditions.keySet()) {
               ConditionList details = keyConditions.get(keyColumn);
               IndexKey detail = keyColumn.getKey().copy();
               // Offsets the copied detail key's position by pos; the key stored in keyConditions
               // is not the one moved.
               detail.setPosition(detail.getPosition() + pos);
               Iterator groups = details.iterator();

               // only the first condition group of each key column is used
               if(groups.hasNext()) {
                  for(KeyCondition keyCondition : (ConditionGroup)groups.next()) {
                     // Only equality conditions can drive the merge, so other operators are
                     // ignored.
                     if(keyCondition.getOperator() != FilterOperator.EQUAL) {
                        continue;
                     }

                     for(IndexKey mkey : this.keys) {
                        IndexKey dkey = keyCondition.getColumn().getKey();
                        // A master key matches when both the element name and the table identifier
                        // agree, as judged by Comparisons.same.
                        if(Comparisons.same(dkey.getElementName(), mkey.getElementName()) && Comparisons.same(dkey.getTableKey().getIdentifier(), mkey.getTableKey().getIdentifier())) {
                           keysSeen.add(mkey);
                           dkey = dkey.copy();
                           ComparisonFilter jn = new ComparisonFilter(dkey.toFilter(), FilterOperator.EQUAL, detail.toFilter());
                           ComparisonCondition cca = new ComparisonCondition(jn, null, null, false);
                           cca.setLeft(dkey);
                           cca.setRight(detail);
                           // The new condition takes the options of the key-condition map.
                           cca.setOptions(keyConditions.getOptions());
                           cc = this.combine(cc, cca);
                        }
                     }
                  }
               }
            }

            this.condition = cc;
         }
         // built is set only when the body finishes. If an exception escaped earlier, the finally
         // block lets it propagate without running the check below.
         built = true;
      } finally {
         // every master key needs an equality condition on the detail side
         if(built && (keysSeen == null || keysSeen.size() != this.keys.size() || this.condition == null)) {
            this.condition = null;
            throw new Exception("Master keys cannot be joined by merge join");
         }
      }
   }

   @Override
   protected Row joinRow(Row master, Row detail, Row emptyDetail) throws Exception {
      Row baseResult = super.joinRow(master, detail, emptyDetail);
      if(baseResult != null) {
         return baseResult;
      } else {
         boolean matched = this.matches(this.mergeRows(master, detail));
         // On a match, a LEFT join returns only the master side and any other join type only the
         // detail side, each merged with null for the other.
         return !matched?null:(this.getJoinType() == JoinType.LEFT?this.mergeRows(master, null):this.mergeRows(null, detail));
      }
   }

   @Override
   public void joinAll(Row master, List<Row> output) throws Exception {
      super.joinAll(master, output);
      // A LEFT join keeps an unmatched master row, padded with an empty detail side.
      if(output.size() == 0 && this.getJoinType() == JoinType.LEFT) {
         output.add(this.mergeRows(master, null));
      }

   }
}
