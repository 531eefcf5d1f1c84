package WeltaTra;

/** Collects the values it receives into arguments, while it is enabled. */
class ValueCollector implements ValueVisitor {
   private final Arguments arguments;
   private boolean enabled = true;

   ValueCollector(Arguments arguments) {
      this.arguments = arguments;
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public void visitValue(Object value) {
      if(this.enabled) {
         this.arguments.add(value);
      }
   }
}
