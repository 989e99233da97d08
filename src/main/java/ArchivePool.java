/**
 * Holds one shared counter, count, which starts at zero.
 */
final class ArchivePool {
	static int count = 0;
}
