/**
 * Holds the Image current, which is loaded when the class is initialised and which
 * ArchiveLoader.getBytes uses as a group or file name. advance takes the next key event off a
 * circular queue of 128 entries under KeyboardState.lock and publishes its code and character into
 * static fields. clear releases stream and current.
 */
final class Cursor {

    static Image current = ResourceLoader.loadSprite("", -7087);

    // Takes the next queued key event; returns false when the queue is empty.
    static final boolean advance(int offset) {
        try {
            synchronized(KeyboardState.lock) {
                // The queue is empty when the read index has caught up with the end index.
                if (Bzip2Tables.keyEndIndex != Image.keyReadIndex) {
                    Image.currentKeyCode = KeyboardState.keyCodes[Image.keyReadIndex];
                    if (offset >= -35) {
                       advance(-67);
                    }
                    RateTable.currentKeyChar = IntHashMap.hashTable[Image.keyReadIndex];
                    // + binds tighter than &, so the index wraps after 127 back to 0.
                    Image.keyReadIndex = 0x7f & Image.keyReadIndex + 1;                    
                } else {
                    return false;
                }
                return true;
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception, "a.A(" + offset + ')');
        }
    }    

    static volatile int counter = 0;
    static RandomAccess stream;
    public static void clear(byte dummy) {
        try {
            // Only the argument 108 clears anything.
            if (dummy != 108) {
               return;
            }
            stream = null;
            current = null;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception, "a.B(" + dummy + ')');
        }
    }    

}
