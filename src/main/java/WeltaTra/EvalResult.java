package WeltaTra;

/** The three values of a condition. */
enum EvalResult {
   TRUE,
   FALSE,
   UNKNOWN;

   static EvalResult of(Object value) {
      return value == null ? UNKNOWN : (Boolean.TRUE.equals(value) ? TRUE : FALSE);
   }
}
