/**
 * Pairs a stored throwable with a message string, and also carries static state: two flags and a
 * guarded routine that drops SpriteBase.renderer.
 */
final class ChainedException extends RuntimeException {

   /**
    * Acts only for guard 500; nulls SpriteBase.renderer while holding its monitor.
    */
   static final void clearLock(int guard) {
      try {
         if(guard != 500) {
            return;
         }

         if(SpriteBase.renderer != null) {
            synchronized(SpriteBase.renderer) {
               SpriteBase.renderer = null;
            }
         }

      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, "l.A(" + guard + ')');
      }
   }

   static int triggerCode = 500;
   Throwable cause;
   String message;

   /**
    * Both values live only in these fields; the superclass gets neither, so its getMessage and
    * getCause return null.
    */
   ChainedException(Throwable cause, String message) {
      try {
         this.cause = cause;
         this.message = message;
      } catch (RuntimeException ex) {
         throw ex;
      }
   }

   static boolean enabled = true;

}
