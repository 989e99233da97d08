/**
 * Abstract base mapping three ints to one through compute, with a shared enabled flag and a
 * box_top sprite loaded once.
 */
abstract class Layout {
	abstract int compute(int a, int b, int c);

	public static void reset(int i) {
		try {
			if (i != -26364) {
				enabled = true;
			}
			boxTop = null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrapException(runtimeexception, "pa.E(" + i + ')');
		}
	}

	static boolean enabled = false;
	static Image boxTop = ResourceLoader.loadSprite("box_top", -7087);

	public Layout() {}
}
