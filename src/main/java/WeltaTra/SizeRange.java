package WeltaTra;

// Legal sizes in bits: min to max in steps of step (step 0: min only).
public class SizeRange {
   private final int min;
   private final int max;
   private final int step;

   public SizeRange(int min, int max, int step) {
      this.min = min;
      this.max = max;
      this.step = step;
   }

   static void check(SizeRange[] ranges, int bits, String what) throws CipherException {
      for (SizeRange r : ranges) {
         if (bits == r.min || bits > r.min && bits <= r.max && r.step != 0 && (bits - r.min) % r.step == 0) {
            return;
         }
      }
      throw new CipherException("Invalid " + what + " size: " + bits + " bits.");
   }
}
