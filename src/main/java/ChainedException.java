final class ChainedException extends RuntimeException {

   /**
    * Acts only for guard 500; nulls RenderState.renderer while holding its monitor.
    */
   static final void clearLock(int guard) {
      try {
         if(guard != 500) {
            return;
         }

         if(RenderState.renderer != null) {
            synchronized(RenderState.renderer) {
               RenderState.renderer = null;
            }
         }

      } catch (RuntimeException ex) {
         throw ExceptionUtil.wrapException(ex, "l.A(" + guard + ')');
      }
   }

   static int triggerCode = 500;
   Throwable cause;
   String message;

   /**
    * Both values stay in this class's own fields; the inherited getMessage and getCause still
    * return null.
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
