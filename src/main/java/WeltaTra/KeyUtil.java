package WeltaTra;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Keys of cached values, compared without regard to case or surrounding blanks. */
class KeyUtil {
   static String normalize(String key) {
      return key.trim().toLowerCase(Locale.ROOT);
   }

   /** A synchronized copy of the map, in its order. */
   static Map copy(Map values) {
      synchronized(values) {
         return Collections.synchronizedMap(new LinkedHashMap<>(values));
      }
   }
}
