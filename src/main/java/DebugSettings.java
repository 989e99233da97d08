/**
 * Holds one shared flag, strict, which starts false.
 */
final class DebugSettings {
	static boolean strict = false;
}
