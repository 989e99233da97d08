/**
 * Chainable record whose next field links slots; count and data are volatile.
 */
public class Slot {

   public volatile int count = 0;
   Slot next;
   Object value;
   public int index;
   public volatile Object data;
   int size;

}
