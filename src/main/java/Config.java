/*
 * Loads four locale flag images and a seal image when the class initializes, and gathers the flags
 * into the locales array in the order en, de, fr, pt. inflateGzip unpacks a gzip stream held in a
 * PacketBuffer into a caller's array, reusing one raw Inflater that is created on first use and
 * reset after each call. buildSprite turns an indexed byte image into a ClippedSprite of colour
 * values.
 */
import java.util.zip.Inflater;

final class Config
{

   /**
    * Created lazily by inflateGzip and reset after every use, so the next call starts fresh.
    */
   private Inflater inflater;
   private static Image frLocale = ResourceLoader.loadSprite("fr", -7087);
   private static Image deLocale;
   private static Image ptLocale = ResourceLoader.loadSprite("pt", -7087);
   private static Image enLocale;
   static Image sealAuth;
   static EventSource source;
   static int serial;
   static Image[] locales;


   /**
    * Reads from buf.position without moving it. The input handed to the inflater skips the 10-byte
    * gzip header and leaves out the 8-byte trailer. Example: a 100-byte buffer at position 0
    * passes bytes 10 to 91, 82 bytes in all. The Inflater is raw (nowrap) because the header is
    * skipped by hand, and out bounds how many bytes are inflated.
    */
   final void inflateGzip(byte[] out, boolean keep, PacketBuffer buf) {
      try {
         // This is a gzip stream.
         if (buf.buffer[buf.position] != 31 || 116 != ~buf.buffer[1 + buf.position]) {
            throw new RuntimeException("Invalid GZIP header!");
         } else {
            if (inflater == null) {
               inflater = new Inflater(true);
            }

            try {
               inflater.setInput(buf.buffer, buf.position + 10, -10 + -buf.position - 8 + buf.buffer.length);
               inflater.inflate(out);
            } catch (Exception ex) {
               // Reset before throwing too, so a bad stream does not leave data in the shared
               // inflater.
               inflater.reset();
               throw new RuntimeException("Invalid GZIP compressed data!");
            }

            inflater.reset();
            if (!keep) {
               frLocale = (Image) null;
            }

         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("ta.A(").append(out != null ? "{...}" : "null").append(',').append(keep)
               .append(',').append(buf != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Nulls all the static images, the event source and the locales array; with i of zero no nested
    * call is made.
    */
   public static void clearStatics(int i) {
      try {
         frLocale = null;
         sealAuth = null;
         source = null;
         enLocale = null;
         if (i != 0) {
            clearStatics(67);
         }

         ptLocale = null;
         locales = null;
         deLocale = null;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("ta.B(").append(i).append(')').toString());
      }
   }

   static final ClippedSprite buildSprite(int i) {
      boolean breakLoops = loginapplet.breakLoops;
      try {
         // pixelCount uses charTable[i], but the ClippedSprite is built with charTable[0]. Example: 10
         // times 4 gives 40 pixels, each the scratch entry at the unsigned byte value.
         int pixelCount = UrlEncoder.charTable[i] * Handler.heights[0];
         // Each byte is an index into the AppletLoader.scratch palette; bitAnd with 255 makes it 0
         // to 255 rather than a negative number.
         byte[] bs = CanvasWrapper.images[0];
         int[] is = new int[pixelCount];

         for (int index = 0; index < pixelCount; ++index) {
            is[index] = AppletLoader.scratch[ResourceLoader.bitAnd(255, bs[index])];
            if (breakLoops) {
               break;
            }
         }

         ClippedSprite jagScreen = new ClippedSprite(Handler.maxSize, EventUtil.flag, Bzip2State.ids[0], Handler.offsets[0], UrlEncoder.charTable[0], Handler.heights[0], is);
         ArchiveLoader.releaseStatics(i ^ 0xfffffffe);
         return jagScreen;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("ta.C(").append(i).append(')').toString());
      }
   }

   static {
      deLocale = ResourceLoader.loadSprite("de", -7087);
      sealAuth = ResourceLoader.loadSprite("seal_auth", -7087);
      enLocale = ResourceLoader.loadSprite("en", -7087);
      locales = new Image[] {enLocale, deLocale, frLocale, ptLocale};
   }

   /**
    * Delegates to a private constructor that ignores its arguments, so the only state is the
    * lazily made inflater.
    */
   public Config() {
      this(-1, 1000000, 1000000);
   }

   private Config(int level, int inputSize, int outputSize) {
   }
}
