/*
 * Resolves an attribute to exactly one string value, and raises evaluation errors for arrays and
 * for absent values.
 */
package WeltaTra;

class SingleValueAccessor implements ValueResolver {
   @Override
   public String resolve(String[] vals, String[] path) throws ServiceException {
      // Two or more entries mean an array.
      if(vals.length > 1) {
         throw Errors.create("rsb:evaluation", "An array was accessed as a value. Use name# to get the count, or name#1 to reference a value.", new Object[0]);
      } else if(vals.length > 0 && vals[0] != null) {
         return vals[0];
      } else {
         throw Errors.create("rsb:evaluation", "The value of the attribute could not be accessed: The attribute does not exist.", new Object[0]);
      }
   }
}
