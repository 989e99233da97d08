/*
 * Static holder for a shared AWT canvas and scale value, plus a character test that accepts ASCII
 * letters and digits.
 */
import java.awt.Canvas;

final class CanvasHolder
{

   static Canvas canvas;
   static float scale = 50.0F;


   /**
    * With check equal to -9760, returns true for a to z, A to Z and 0 to 9 only; ~i <= -66 is the
    * same test as i >= 65. Any other check value accepts every character that is not lowercase.
    * Example: '_' (95) gives false and 'Q' (81) gives true.
    */
   static final boolean isIdentChar(int i, int check) {
      try {
         if (i >= 97 && 122 >= i) {
            return true;
         } else if (check != -9760) {
            return true;
         } else if (~i <= -66 && 90 >= i) {
            return true;
         } else if (48 <= i && i <= 57) {
            return true;
         } else {
            return false;
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("u.A(").append(i).append(',').append(check).append(')').toString());
      }
   }

   /**
    * Only an i of exactly 122 drops the canvas reference.
    */
   public static void clearCanvas(int i) {
      try {
         if (i == 122) {
            canvas = null;
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("u.B(").append(i).append(')').toString());
      }
   }
}
