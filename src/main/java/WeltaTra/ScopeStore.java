/*
 * Named map of values under normalized keys, wrapped for synchronized access, with a fill state
 * that get consults. get returns null rather than a list unless the state is Full or a requested
 * key is present. remove either resets the store to Empty or drops one key and marks the store
 * Partial.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ScopeStore {
   private String name;
   private Map values;
   private ParamMeta meta;
   public FillState state;

   public ScopeStore(String name, ParamMeta meta) {
      this.name = name;
      this.values = Collections.synchronizedMap(new LinkedHashMap<>());
      this.meta = meta;
      this.state = FillState.Empty;
   }

   public void put(String key, Object value) {
      key = KeyUtil.normalize(key);
      // Removing before putting moves an existing key to the end of the insertion order.
      if(this.values.containsKey(key)) {
         this.values.remove(key);
         this.values.put(key, value);
      } else {
         this.values.put(key, value);
      }

   }

   public List<Object> get(String key) {
      List result = new ArrayList<>();
      if(key == null) {
         // Iterating a synchronized map requires locking on the map itself.
         synchronized(this.values) {
            for(Map.Entry entry : (Set<Map.Entry>)this.values.entrySet()) {
               result.add(entry.getValue());
            }
         }
      } else {
         String normalized = KeyUtil.normalize(key);
         if(this.values.containsKey(normalized)) {
            result.add(this.values.get(normalized));
         }
      }

      // Unless the state is Full, a request for all values, or for a key with no entry, returns
      // null instead of a list.
      if(key == null && this.state != FillState.Full) {
         return null;
      } else if(result.size() == 0 && this.state != FillState.Full) {
         return null;
      } else {
         return result;
      }
   }

   public void remove(String key) {
      if(key == null) {
         this.values = Collections.synchronizedMap(new LinkedHashMap<>());
         this.state = FillState.Empty;
      } else {
         key = KeyUtil.normalize(key);
         // Removal works on a copy that then replaces the map, after which the store is marked
         // Partial.
         Map copy = KeyUtil.copy(this.values);
         copy.remove(key);
         this.values = copy;
         this.state = FillState.Partial;
      }

   }
}
