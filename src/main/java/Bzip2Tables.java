/**
 * Node of a doubly linked list that carries a long key, plus a few static tables and a sprite
 * loaded when the class initializes. unlink splices a node out from between its neighbours and
 * then clears its own links, so the same node can later be linked in again.
 */
class Bzip2Tables
{

   static long seqNum;
   Bzip2Tables next;
   long key;
   Bzip2Tables prev;
   static int[] table;
   static Image boxBlue;
   static int counter = 0;
   static int keyEndIndex;
   static int user;


   /**
    * A node whose next is null counts as already unlinked and is left as it is, so prev must be
    * non-null whenever next is. Any i of -91 or more makes one nested call with -122, which
    * repeats the same splice with the links unchanged and then stops, since -122 is below -91.
    */
   final void unlink(int i) {
      try {
         if (null == this.next) {
            return;
         }

         this.next.prev = this.prev;
         this.prev.next = this.next;
         if (i >= -91) {
            this.unlink(-122);
         }

         this.next = null;
         this.prev = null;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("w.BA(").append(i).append(')').toString());
      }
   }

   /**
    * Nulls table and boxBlue; with i of zero no nested call is made.
    */
   public static void clearTables(int i) {
      try {
         table = null;
         if (i != 0) {
            clearTables(-81);
         }

         boxBlue = null;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("w.AA(").append(i).append(')').toString());
      }
   }

   static {
      boxBlue = ResourceLoader.loadSprite("box_bottom_blue", -7087);
   }

   public Bzip2Tables() {
   }
}
