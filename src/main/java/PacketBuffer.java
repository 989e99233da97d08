/*
 * Byte buffer with one cursor, position, used by every read and write, so calls must come in the
 * same order the data was laid out. Multi-byte integers are stored big-endian. Beyond plain reads
 * and writes it can run XTEA decryption in place over 8-byte blocks and replace its contents with
 * an RSA-style modPow of them. Its static helpers build sprites from an ArchiveLoader and map key
 * events to codes from -1 to 255.
 */
import java.awt.event.KeyEvent;
import java.math.BigInteger;

final class PacketBuffer extends Bzip2Tables {

   /**
    * Either from ByteArrayPool or the caller's own array; no bounds checks are made, so a read or
    * write past its end throws.
    */
   byte[] buffer;
   static int ready = 1;
   static ClippedSprite cachedSprite;
   static int pending;
   static int width;
   /**
    * Index of the next byte to read or write; every read and write advances it by the number of
    * bytes it handles.
    */
   int position;
   static int lastValue = 0;

   /**
    * Java keeps only the low six bits of a long shift count, so the shift is by 32: the first int
    * becomes the high half and the second the low half. Masking with 4294967295 stops the low int
    * from sign-extending. Both reads run for any b, but only b of 5 returns the value; others
    * return -97 after using 8 bytes.
    */
   final long readLong(byte b) {
      long first;
      long second;
      try {
         first = (long) this.readInt(-56) & 4294967295L;
         second = 4294967295L & (long) this.readInt(b - 123);
         if (b != 5) {
            return -97L;
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.A(").append(b).append(')').toString());
      }
      return (first << -1518900832) - -second;
   }

   /**
    * Callers pass an i below -32; otherwise a nested call is made with null arguments. groupName
    * picks the slot and entryName the index within it, and both go to RateTable.findEntry.
    */
   static final ClippedSprite buildEntrySprite(Image entryName, ArchiveLoader b, int i, Image groupName) {
      try {
         int slot = b.findSlot(true, groupName);
         if (i >= -32) {
            buildEntrySprite(null, null, -103, null);
         }

         return RateTable.findEntry(b.findIndex(slot, -1, entryName), 115, b, slot);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("va.G(").append(entryName != null ? "{...}" : "null").append(',')
               .append(b != null ? "{...}" : "null").append(',').append(i).append(',')
               .append(groupName != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * An i below 115 returns -43 without looking at the event.
    */
   static final int mapKeyChar(KeyEvent keyevent, byte i) {
      try {
         if (i < 115) {
            return -43;
         } else {
            int codePoint = keyevent.getKeyChar();
            // The euro sign maps to 128; anything outside 1..255 maps to -1.
            if (8364 == codePoint) {
               return 128;
            } else {
               // ~codePoint <= -257 means codePoint >= 256, so KeyEvent.CHAR_UNDEFINED (0xFFFF)
               // also gives -1; 'é' (233) is kept.
               if (codePoint <= 0 || ~codePoint <= -257) {
                  codePoint = -1;
               }

               return codePoint;
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("va.O(").append(keyevent != null ? "{...}" : "null").append(',').append(i)
               .append(')').toString());
      }
   }

   /**
    * Copies count bytes into dst starting at dst[offset]; the loop test is index < offset + count
    * in complemented form. An i other than -1 first writes one byte at position (bits 40 to 47 of
    * 4, which is 0), moving the cursor.
    */
   final void readBytes(int count, int offset, byte[] dst, byte i) {
      boolean breakLoops = loginapplet.breakLoops;
      try {
         if (i != -1) {
            this.writeLongTail(4L, -117);
         }

         for (int index = offset; ~(offset + count) < ~index; ++index) {
            dst[index] = this.buffer[this.position++];
            if (breakLoops) {
               break;
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("va.P(").append(count).append(',').append(offset).append(',')
               .append(dst != null ? "{...}" : "null").append(',').append(i).append(')').toString());
      }
   }

   /**
    * Reads three bytes as an unsigned 24-bit big-endian value; the shifts work out to 16 and 8
    * because only the low five bits of an int shift count are used. Example: 01 02 03 gives 66051.
    * A b of -115 or more also sets pending to 13.
    */
   final int readShort(byte b) {
      try {
         this.position += 3;
         if (b >= -115) {
            PacketBuffer.pending = 13;
         }

         return ((0xff & this.buffer[-3 + this.position]) << -1651345264) + ((this.buffer[this.position - 2] & 0xff) << -360847896) + (this.buffer[this.position - 1] & 0xff);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.C(").append(b).append(')').toString());
      }
   }

   /**
    * Copies count bytes from src[offset] onward into the buffer at position. Callers pass 0 for i;
    * other values first run readBytes with a null destination.
    */
   final void writeBytes(int count, int offset, byte i, byte[] src) {
      boolean breakLoops = loginapplet.breakLoops;
      try {
         if (i != 0) {
            this.readBytes(84, 2, null, (byte) -75);
         }

         for (int index = offset; ~(offset - -count) < ~index; ++index) {
            this.buffer[this.position++] = src[index];
            if (breakLoops) {
               break;
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("va.Q(").append(count).append(',').append(offset).append(',').append(i)
               .append(',').append(src != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * A b of 50 or less also sets the static ready to -114.
    */
   final int readUnsignedByte(byte b) {
      try {
         if (b <= 50) {
            ready = -114;
         }

         return this.buffer[this.position++] & 0xff;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.S(").append(b).append(')').toString());
      }
   }

   /**
    * Decrypts in place the whole 8-byte blocks from start up to len, then puts position back where
    * it was. Example: start 3 and len 20 give 2 blocks, bytes 3 to 18, and byte 19 is left as is.
    * An i other than -5656 first writes 5 bytes at start; -5656 also makes the first writeInt get
    * 114, so no extra write happens there.
    */
   final void decrypt(int len, int start, int[] keys, int i) {
      boolean breakLoops = loginapplet.breakLoops;
      try {
         int blocks = (len - start) / 8;
         int savedPos = this.position;
         this.position = start;
         if (i != -5656) {
            this.writeLong(43, 108L);
         }

         for (int blk = 0; blocks > blk; ++blk) {
            int left = this.readInt(-21);
            int right = this.readInt(-124);
            // sum starts at 32 times delta modulo 2^32, the value the 32 rounds count down from.
            int sum = -957401312;
            int delta = -1640531527;

            // XTEA rounds over one 8-byte block
            for (int rounds = 32; rounds-- > 0; ) {
               // (sum & 0x1dad) >>> 11 keeps bits 11 and 12 of sum, a key index from 0 to 3; the
               // shifts work out to 4, 5 and 11.
               right -= (left << -2061568828 ^ left >>> -627057915) + left ^ keys[(sum & 0x1dad) >>> -831584565] + sum;
               sum -= delta;
               left -= sum - -keys[3 & sum] ^ right + (right >>> 1874583013 ^ right << -228535324);
               if (breakLoops) {
                  break;
               }
            }

            // Steps back over the two ints just read so the result overwrites the same 8 bytes.
            this.position -= 8;
            this.writeInt(i + 5770, left);
            this.writeInt(28, right);
            if (breakLoops) {
               break;
            }
         }

         this.position = savedPos;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("va.R(").append(len).append(',').append(start).append(',')
               .append(keys != null ? "{...}" : "null").append(',').append(i).append(')').toString());
      }
   }

   /**
    * Reads two bytes as an unsigned 16-bit big-endian value, 0 to 65535. i does not affect the
    * result but (i - 23) / 34 must not be zero, so i must be -11 or less or 57 or more; otherwise
    * the modulo throws ArithmeticException after position has moved.
    */
   final int readSign(byte i) {
      try {
         int check = 19 % ((-23 + i) / 34);
         this.position += 2;
         return ((this.buffer[-2 + this.position] & 0xff) << 905845480) - -(0xff & this.buffer[-1 + this.position]);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.F(").append(i).append(')').toString());
      }
   }

   /**
    * Stores only the low 8 bits of value, so 300 is stored as 44. A non-zero i also sets pending
    * to 6.
    */
   final void writeByte(int i, int value) {
      try {
         if (i != 0) {
            PacketBuffer.pending = 6;
         }

         this.buffer[this.position++] = (byte) value;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.E(").append(i).append(',').append(value).append(')').toString());
      }
   }

   /**
    * Writes value big-endian as four bytes; the shifts work out to 24, 16 and 8. Every caller
    * shown passes i of 12 or more, which keeps the four bytes together.
    */
   final void writeInt(int i, int value) {
      try {
         this.buffer[this.position++] = (byte) (value >> 1393935096);
         if (i < 12) {
            this.writeLongReset(false, -34L);
         }

         this.buffer[this.position++] = (byte) (value >> -698273488);
         this.buffer[this.position++] = (byte) (value >> 2009237928);
         this.buffer[this.position++] = (byte) value;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.B(").append(i).append(',').append(value).append(')').toString());
      }
   }

   /**
    * Writes the low 56 bits of l big-endian (shifts 48 down to 8), but when b is false position
    * goes back to 0 before the last byte, so that byte lands at index 0 and position ends at 1.
    */
   final void writeLongReset(boolean b, long l) {
      try {
         this.buffer[this.position++] = (byte) ((int) (l >> 1348727280));
         this.buffer[this.position++] = (byte) ((int) (l >> 1871080));
         this.buffer[this.position++] = (byte) ((int) (l >> -474345696));
         this.buffer[this.position++] = (byte) ((int) (l >> 512712728));
         this.buffer[this.position++] = (byte) ((int) (l >> -1002513200));
         this.buffer[this.position++] = (byte) ((int) (l >> -486032952));
         if (!b) {
            this.position = 0;
         }

         this.buffer[this.position++] = (byte) ((int) l);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.N(").append(b).append(',').append(l).append(')').toString());
      }
   }

   /**
    * With i of -116 or less, writes all 8 bytes of l big-endian; otherwise only the top five
    * bytes, bits 63 down to 24.
    */
   final void writeLong(int i, long l) {
      try {
         this.buffer[this.position++] = (byte) ((int) (l >> -630649544));
         this.buffer[this.position++] = (byte) ((int) (l >> 845588336));
         this.buffer[this.position++] = (byte) ((int) (l >> 1003508840));
         this.buffer[this.position++] = (byte) ((int) (l >> -86473760));
         this.buffer[this.position++] = (byte) ((int) (l >> -234978536));
         if (i <= -116) {
            this.buffer[this.position++] = (byte) ((int) (l >> -1362849584));
            this.buffer[this.position++] = (byte) ((int) (l >> -2046640696));
            this.buffer[this.position++] = (byte) ((int) l);
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.M(").append(i).append(',').append(l).append(')').toString());
      }
   }

   /**
    * Only i of 38 reads a signed byte and moves the cursor; any other value returns 48 and leaves
    * position alone.
    */
   final byte readSignedByte(byte i) {
      try {
         if (i != 38) {
            return 48;
         } else {
            return this.buffer[this.position++];
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.J(").append(i).append(')').toString());
      }
   }

   /**
    * With i equal to -1122552536, writes the low 48 bits of l big-endian as six bytes; otherwise
    * only the one byte holding bits 40 to 47.
    */
   final void writeLongTail(long l, int i) {
      try {
         this.buffer[this.position++] = (byte) ((int) (l >> -1276330712));
         if (i == -1122552536) {
            this.buffer[this.position++] = (byte) ((int) (l >> 1035274848));
            this.buffer[this.position++] = (byte) ((int) (l >> -1724306920));
            this.buffer[this.position++] = (byte) ((int) (l >> 599250064));
            this.buffer[this.position++] = (byte) ((int) (l >> 395510024));
            this.buffer[this.position++] = (byte) ((int) l);
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.K(").append(l).append(',').append(i).append(')').toString());
      }
   }

   /**
    * Always moves position by 4, but only a negative i reads; any i of 0 or more returns 65. The
    * read is a big-endian int: byte 0 goes to bits 24 to 31 and the last byte to bits 0 to 7.
    */
   final int readInt(int i) {
      try {
         this.position += 4;
         return i >= 0 ? 65 : (0xff0000 & this.buffer[this.position - 3] << 631398224) + ((this.buffer[-4 + this.position] & 0xff) << 76769976) + ((0xff00 & this.buffer[this.position - 2] << 608932104) - -(0xff & this.buffer[-1 + this.position]));
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.I(").append(i).append(')').toString());
      }
   }

   /**
    * Runs the same XTEA decryption rounds as decrypt, over the whole 8-byte blocks from index 0 up
    * to the current position. Example: position 21 gives 2 blocks, bytes 0 to 15, and position
    * ends at 16, not 21.
    */
   final void encipher(byte i, int[] keys) {
      boolean breakLoops = loginapplet.breakLoops;
      try {
         int blocks = this.position / 8;
         this.position = 0;

         for (int blk = 0; blocks > blk; ++blk) {
            int left = this.readInt(-72);
            int right = this.readInt(-34);
            int sum = -957401312;
            int delta = -1640531527;

            // XTEA rounds over one 8-byte block
            for (int rounds = 32; rounds-- > 0; ) {
               right -= keys[(sum & 0x1dc3) >>> 1863060491] + sum ^ left + (left << 385834788 ^ left >>> -258638395);
               sum -= delta;
               left -= right + (right << -485750076 ^ right >>> 1014885733) ^ sum + keys[sum & 3];
               if (breakLoops) {
                  break;
               }
            }

            this.position -= 8;
            this.writeInt(47, left);
            this.writeInt(127, right);
            if (breakLoops) {
               break;
            }
         }

         // (18 + i) / 36 must not be zero, so i must be -54 or less or 18 or more; otherwise an
         // ArithmeticException is thrown after the buffer has already been changed.
         int check = -119 % ((18 + i) / 36);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("va.H(").append(i).append(',').append(keys != null ? "{...}" : "null")
               .append(')').toString());
      }
   }

   /**
    * Treats bytes 0 up to position as one signed big-endian BigInteger, raises it to exponent mod
    * modulus, and writes back a one-byte length followed by the result bytes. The length byte
    * keeps only 8 bits, and the buffer must have room for the result plus one. A b of 114 or less
    * first reads one byte, so the span grows by one.
    */
   final void encryptRsa(BigInteger modulus, BigInteger exponent, byte b) {
      try {
         if (b <= 114) {
            this.readUnsignedByte((byte) 90);
         }

         int len = this.position;
         this.position = 0;
         byte[] plain = new byte[len];
         this.readBytes(len, 0, plain, (byte) -1);
         BigInteger value = new BigInteger(plain);
         byte[] bytes = value.modPow(exponent, modulus).toByteArray();
         this.position = 0;
         this.writeByte(0, bytes.length);
         this.writeBytes(bytes.length, 0, (byte) 0, bytes);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("va.D(").append(modulus != null ? "{...}" : "null").append(',')
               .append(exponent != null ? "{...}" : "null").append(',').append(b).append(')').toString());
      }
   }

   PacketBuffer(int i) {
      try {
         this.buffer = ByteArrayPool.obtainBuffer((byte) -102, i);
         this.position = 0;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.<init>(").append(i).append(')').toString());
      }
   }

   /**
    * Keeps src itself, so writes through this buffer change the caller's array.
    */
   PacketBuffer(byte[] src) {
      try {
         this.buffer = src;
         this.position = 0;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("va.<init>(").append(src != null ? "{...}" : "null").append(')').toString());
      }
   }

   static {
      pending = 0;
   }

   /**
    * An i of -26 or more also sets lastValue to -82.
    */
   public static void resetStatics(int i) {
      try {
         if (i >= -26) {
            lastValue = -82;
         }

         cachedSprite = null;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("va.L(").append(i).append(')').toString());
      }
   }
}
