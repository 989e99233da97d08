/**
 * Copies a range of bytes from one array to another, or within one array, moving eight bytes per
 * pass and then finishing the remainder one byte at a time. Callers must keep every index in
 * range; an out-of-range index throws ArrayIndexOutOfBoundsException after the bytes before it are
 * already written.
 */
final class ArrayUtil {

   static final void copyBytes(byte[] data, int srcStart, byte[] destData, int destStart, int length) {
      int limit;
      if(data == destData) {
         if(srcStart == destStart) {
            return;
         }

         // overlapping ranges with the destination after the source are copied backwards
         if(destStart > srcStart && destStart < srcStart + length) {
            // The copy starts from the last byte of each range, so source bytes are read before
            // the overlapping destination overwrites them; e.g. src 0, dest 2, length 5 moves
            // index 4 to 6 first and 0 to 2 last.
            --length;
            srcStart += length;
            destStart += length;
            limit = srcStart - length;
            limit += 7;

            while(srcStart >= limit) {
               destData[destStart--] = data[srcStart--];
               destData[destStart--] = data[srcStart--];
               destData[destStart--] = data[srcStart--];
               destData[destStart--] = data[srcStart--];
               destData[destStart--] = data[srcStart--];
               destData[destStart--] = data[srcStart--];
               destData[destStart--] = data[srcStart--];
               destData[destStart--] = data[srcStart--];
            }

            for(limit -= 7; srcStart >= limit; destData[destStart--] = data[srcStart--]) {
               ;
            }

            return;
         }
      }

      limit = srcStart + length;
      // limit is end minus 7, so each unrolled pass still has eight bytes left; length 10 from 0
      // gives one pass of eight, then indices 8 and 9 singly.
      limit -= 7;

      while(srcStart < limit) {
         destData[destStart++] = data[srcStart++];
         destData[destStart++] = data[srcStart++];
         destData[destStart++] = data[srcStart++];
         destData[destStart++] = data[srcStart++];
         destData[destStart++] = data[srcStart++];
         destData[destStart++] = data[srcStart++];
         destData[destStart++] = data[srcStart++];
         destData[destStart++] = data[srcStart++];
      }

      for(limit += 7; srcStart < limit; destData[destStart++] = data[srcStart++]) {
         ;
      }

   }
}
