package WeltaTra;

/** What receives the values of the nodes it is attached to, while it is enabled. */
interface ValueVisitor {
   void setEnabled(boolean enabled);

   void visitValue(Object value);
}
