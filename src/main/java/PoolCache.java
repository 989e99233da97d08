final class PoolCache {
	static byte[][] pool;
	// Game-side y of the last click.
	static int counter;
}
