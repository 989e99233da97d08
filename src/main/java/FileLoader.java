/*
 * Base for loaders that hold a width and height and must provide render and update. Its static
 * helpers turn an object into bytes, read a file of known size into a new array, and drop cached
 * images. The static block loads boxBottom and makes slotImage and frameImage, then points alias
 * at the same object as frameImage.
 */
import java.io.File;
import java.io.IOException;

abstract class FileLoader
{

   int height;
   int width;
   static Image alias;
   static Image slotImage;
   static Image frameImage;
   static Image boxBottom;


   abstract void render(int x, int y, int z);

   /**
    * Null gives null. A byte[] is returned as is, or copied when bool is true. A LoginMessages is
    * encoded. Any other type throws IllegalArgumentException, which is wrapped. A non-zero i also
    * clears slotImage.
    */
   static final byte[] readBytes(int i, Object object, boolean bool) {
      try {
         if (i != 0) {
            slotImage = (Image) null;
         }

         if (null == object) {
            return null;
         } else if (object instanceof byte[]) {
            byte[] bs = (byte[]) object;
            return bool ? EventUtil.copyBytes(bs, -28065) : bs;
         } else if (!(object instanceof LoginMessages)) {
            throw new IllegalArgumentException();
         } else {
            return ((LoginMessages) object).encodeBytes(true);
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("ua.F(").append(i).append(',').append(object != null ? "{...}" : "null")
               .append(',').append(bool).append(')').toString());
      }
   }

   /**
    * Any non-zero i returns before frameImage is cleared, so only i of zero clears all four
    * images.
    */
   public static void clearStatics(int i) {
      try {
         slotImage = null;
         alias = null;
         boxBottom = null;
         if (i != 0) {
            return;
         }
         frameImage = null;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("ua.C(").append(i).append(')').toString());
      }
   }

   /**
    * Returns 0 for every input; the only effect is clearing boxBottom when level is 3 or less.
    */
   static final int checkBox(int level, int id) {
      try {
         if (level <= 3) {
            boxBottom = (Image) null;
         }

         return 0;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("ua.B(").append(level).append(',').append(id).append(')').toString());
      }
   }

   /**
    * Allocates exactly size bytes and has ByteArrayPool fill them from file. An IOException gives
    * null rather than a partial array; a check other than 12 also clears alias.
    */
   static final byte[] readFile(int size, File file, int check) {
      try {
         byte[] buffer = new byte[size];
         if (check != 12) {
            alias = (Image) null;
         }

         ByteArrayPool.readFileInto((byte) -74, buffer, size, file);
         return buffer;
      } catch (IOException e) {
         return null;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex,
               new StringBuffer().append("ua.D(").append(size).append(',').append(file != null ? "{...}" : "null")
               .append(',').append(check).append(')').toString());
      }
   }

   abstract void update(int x, int y);

   public FileLoader() {
   }

   static {
      boxBottom = ResourceLoader.loadSprite("box_bottom", -7087);
      slotImage = Image.allocate(20, (byte) 127);
      frameImage = Image.allocate(12, (byte) 122);
      // alias and frameImage refer to one object until either field is set again.
      alias = frameImage;
   }
}
