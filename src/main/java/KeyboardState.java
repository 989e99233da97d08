final class KeyboardState {
	static Object lock = new Object();
	// Ring of typed key codes, written at Image.keyWriteIndex and read at Image.keyReadIndex.
	static int[] keyCodes = new int[128];
}
