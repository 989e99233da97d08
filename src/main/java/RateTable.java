/**
 * Keeps a shared two-row table of rate pairs plus static state, and passes checksum, error
 * printing and sprite lookup on to helper classes. Several methods take a guard int whose value
 * decides whether a side effect runs: setting lastCode, clearing rates or setting mode. Three of
 * the four methods rethrow failures wrapped with their arguments.
 */
final class RateTable {
   static double[][] rates;
   static int lastCode;
   static int mode;
   static int currentKeyChar;

   static final int decodeBlock(byte[] bytes, int length, int guard) {
      try {
         // Guard 0 sets lastCode to -5 before the checksum, while guard -19 skips it.
         if(guard >= -18) {
            lastCode = -5;
         }

         return ParticleSystem.crc32((byte)1, 0, length, bytes);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrapException(e, "n.C(" + (bytes != null?"{...}":"null") + ',' + length + ',' + guard + ')');
      }
   }

   static final void printError(String message, int guard) {
      try {
         // newlines are escaped so the message stays on one line
         System.out.println("Error: " + LoginMessages.replaceToken(message, "\n", 124, "%0a"));
         // Any guard but -4310 clears rates, and because -109 is not -24203 it also sets mode to
         // 31.
         if(guard != -4310) {
            clearRates(-109);
         }

      } catch (RuntimeException e) {
         throw e;
      }
   }

   public static void clearRates(int guard) {
      try {
         rates = (double[][])null;
         if(guard != -24203) {
            mode = 31;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrapException(e, "n.D(" + guard + ')');
      }
   }

   static final ClippedSprite findEntry(int group, int guard, ArchiveLoader archive, int file) {
      try {
         // If the check fails, the method returns null and rates is left as it was.
         if(!RuntimeHelper.decodeBlock(group, file, archive, (byte)26)) {
            return null;
         }

         if(guard <= 46) {
            rates = (double[][])null;
         }

         return Config.buildSprite(0);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrapException(e, "n.A(" + group + ',' + guard + ',' + (archive != null?"{...}":"null") + ',' + file + ')');
      }
   }

   static {
      // clearRates sets this table to null, so code reading it after a clear must expect null.
      rates = new double[][]{{0.037D, 0.017D}, {0.044D, 0.018D}};
   }
}
