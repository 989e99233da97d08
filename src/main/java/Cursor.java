final class Cursor {

    static GameString current = StringFactory.create("", -7087);

    // Takes the next queued key event; returns false when the queue is empty.
    static final boolean advance(int offset) {
        try {
            synchronized(KeyboardState.lock) {
                // The queue is a ring of 128 entries; equal read and end indices mean nothing is
                // left to take.
                if (Bzip2Tables.keyEndIndex != GameString.keyReadIndex) {
                    GameString.currentKeyCode = KeyboardState.keyCodes[GameString.keyReadIndex];
                    if (offset >= -35) {
                       advance(-67);
                    }
                    Checksum.currentKeyChar = NameTable.keyChars[GameString.keyReadIndex];
                    // Masking with 0x7f wraps the read index, so 127 advances to 0.
                    GameString.keyReadIndex = 0x7f & GameString.keyReadIndex + 1;                    
                } else {
                    return false;
                }
                return true;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception, "a.A(" + offset + ')');
        }
    }    

    static volatile int counter = 0;
    static Resource stream;
    /**
     * Drops the static references so they can be collected.
     */
    public static void clear(byte dummy) {
        try {
            // Any argument other than 108 leaves both fields untouched.
            if (dummy != 108) {
               return;
            }
            stream = null;
            current = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception, "a.B(" + dummy + ')');
        }
    }    

}
