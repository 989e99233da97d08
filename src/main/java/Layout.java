abstract class Layout {
	abstract int compute(int a, int b, int c);

	public static void reset(int i) {
		try {
			if (i != -26364) {
				enabled = true;
			}
			boxTop = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "pa.E(" + i + ')');
		}
	}

	static boolean enabled = false;
	static GameImage boxTop = ImageLoader.load("box_top", -7087);

	public Layout() {}
}
