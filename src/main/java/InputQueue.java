final class InputQueue {
	// Ring of key events: a code for a press, its complement for a release.
	static int[] events = new int[128];
}
