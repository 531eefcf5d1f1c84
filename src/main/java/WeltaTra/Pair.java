/*
 * Holds a name and a value fixed at construction, plus flags settable later.
 */
package WeltaTra;

public class Pair {
   private final Object name;
   private final Object value;
   private int flags;

   public Pair(Object name, Object value) {
      this.name = name;
      this.value = value;
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }
}
