final class Palette {
	/**
	 * The colour of the wave lines.
	 */
	static final int color(int i) {
		return 0x4f7fcf;
	}
}
