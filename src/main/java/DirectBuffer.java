/*
 * Holds a byte array in a direct NIO buffer: writeBlock stores a copy of the array, and
 * encodeBytes returns a new heap array with the buffer's full contents.
 */
import java.nio.ByteBuffer;

final class DirectBuffer extends LoginMessages
{

   private ByteBuffer buffer;


   /**
    * Callers here pass true; false first runs writeBlock with a null array, which fails on
    * data.length.
    */
   final byte[] encodeBytes(boolean obsolete) {
      byte[] bs = new byte[buffer.capacity()];
      if (!obsolete) {
         this.writeBlock(122, (byte[]) null);
      }

      buffer.position(0);
      buffer.get(bs);
      return bs;
   }

   /**
    * Each call replaces the buffer with one sized exactly to data. An i other than 24773 also runs
    * encodeBytes, whose result is thrown away.
    */
   final void writeBlock(int i, byte[] data) {
      buffer = ByteBuffer.allocateDirect(data.length);
      buffer.position(0);
      buffer.put(data);
      if (i != 24773) {
         this.encodeBytes(true);
      }

   }
}
