/*
 * Builds database exceptions marked as cancellations by attaching a DefaultBase detail. It
 * recognizes a cancellation either by that detail or by the exception being a DriverException.
 */
package WeltaTra;

class CancellationErrors extends ErrorFactory {
   public static DbException wrapCancellation(ErrorCodes errorCode) {
      return (new DbException(errorCode)).withDetail(new DefaultBase());
   }

   public static boolean isCancellation(ServiceException sre) {
      if (sre instanceof DbException) {
         DbException se = (DbException)sre;
         return se.getDetail() instanceof DefaultBase;
      } else {
         return sre instanceof DriverException;
      }
   }
}
