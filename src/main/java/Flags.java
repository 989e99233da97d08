final class Flags {
	static boolean failed = false;
	// Listener-side mouse x, -1 while the pointer is outside.
	static volatile int value = -1;
}
