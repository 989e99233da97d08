/**
 * Holds the shared object that Renderer synchronizes its mouse writes on.
 */
final class Monitors {
	static Object lock = new Object();
}
