/*
 * Builds a name/value Pair whose flags are always reset to zero.
 */
package WeltaTra;

public class DefaultPair extends Pair {
   public DefaultPair(Object name, Object value) {
      super(name, value);
      this.setFlags(0);
   }
}
