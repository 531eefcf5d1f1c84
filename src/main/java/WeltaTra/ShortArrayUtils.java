/*
 * Static helper that fills every element of a short array with 1024.
 */
package WeltaTra;

import java.util.Arrays;

public abstract class ShortArrayUtils {

   public static final void fillWithDefaultValue(short[] data) {
      Arrays.fill(data, (short)1024);
   }

}
