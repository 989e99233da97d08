final class Bzip2State {
	byte	state;
	byte[]	block;
	int		blockLength;
	static int		staticCount;
	byte[]	buffer;
	boolean[]	inUse = new boolean[16];
	int[]	 cumulative;
	int[]	inUseMap;
	static int[]		tempCodes;
	int		nInUse;
	int[][] limit;
	static Image	 fontResource = ResourceLoader.load("font", -7087);
	int[]	groupLength;
	int		nSelectors;
	byte[]	selectorMtf;
	int		bitCount;
	int		origPtr;
	byte[]	glyphBuffer = new byte[18002];
	byte[]	selectors;
	byte[]	unrle;
	int		pos = 0;
	int[]	 glyphAdvance;
	int[][] glyphKerning;
	int lastChar;
	static Image	 boxResource = ResourceLoader.load("box_left_stud_blue", -7087);
	int		runLength;
	int		nextOut;
	int		outCount;
	int		crc;
	int[][] perms;
	int		blockRandom;
	boolean[]	seen;
	int		chunk;
	byte[][] lengths;
	int		eob;
	int lastSym;

	/**
	 * Returns b*d - a*c only when mode is -23282; any other mode returns a fixed value.
	 */
	static final float cross(float a, int mode, float b, float c, float d) {
		try {
			if (mode != -23282) {
				return -0.7538973F;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "h.A(" + a + ',' + mode + ',' + b + ',' + c + ',' + d + ')');
		}
		return b * d - a * c;
	}

	/**
	 * Draws two bands of four curves, each a sum of three sines over x from 0 to 400.
	 */
	static final void plotSineWaves(int time, int mode) {
		boolean running = loginapplet.stopped;
		try {
			if (mode <= 2) {
				cross(-0.8523618F, 7, 1.0953621F, -0.94338363F, -0.10063663F);
			}
			for (int band = 0; band < 2; band++) {
				// Band 0 sits 40 above the 100 baseline and band 1 sits 60 below it.
				int baseOffset = 100 * band - 40;
				for (int col = 0; col < 4; col++) {
					int v4 = col * 5 + 6 * band + 6;
					int v3 = col * 5 + 4 * band + 4;
					int v6 = col * 5 + (band + 1) * 7;
					// The starting point at x 0 uses only the time-phase terms, rounded by adding
					// 0.5.
					int prevY = 100 + ((int) (0.5D + (v6
							* Math.sin(EventUtil.coefficients[band][0] * time)
							+ v4 * Math.sin(RateTable.rates[band][0] * time)
							+ Math.sin(time * DefaultLayout.frequencies[band][0])
							* v3)) + baseOffset);
					int prevX = 0;
					// ~step > -401 is the same as step <= 400.
					for (int step = 1; ~step > -401; step++) {
						int nextY = (int) (v6
								* Math.sin(EventUtil.coefficients[band][1] * step
										+ time
										* EventUtil.coefficients[band][0])
								+ v4
								* Math.sin(step * RateTable.rates[band][1]
										+ RateTable.rates[band][0] * time)
								+ Math.sin(step
										* DefaultLayout.frequencies[band][1]
										+ DefaultLayout.frequencies[band][0] * time)
								* v3 + 0.5D) - -100 + baseOffset;
						DrawBuffer.drawLine(prevX, prevY, step, nextY,
								Palette.color(-1122));
						// Each segment starts where the last one ended, so the curve stays joined.
						prevX = step;
						prevY = nextY;
						if (running) {
							break;
						}
					}
					if (running) {
						break;
					}
				}
				if (running) {
					return;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "h.C(" + time + ',' + mode + ')');
		}
	}

	/**
	 * Calling with false recurses with false again and never stops; only true returns.
	 */
	public static void reset(boolean discard) {
		try {
			boxResource = null;
			tempCodes = null;
			fontResource = null;
			if (!discard) {
				reset(false);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "h.D(" + discard + ')');
		}
	}

	/**
	 * Tags of 12 or less give null. Otherwise it tries class ha and falls back to DefaultLayout if
	 * that fails.
	 */
	static final Layout createTimer(byte tag) {
		try {
			try {
				if (tag <= 12) {
					return (Layout) null;
				}
				return (Layout) Class.forName("ha").newInstance();
			} catch (Throwable e) {
				return new DefaultLayout();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "h.B(" + tag + ')');
		}
	}

	 Bzip2State() {
		groupLength = new int[6];
		glyphKerning = new int[6][258];
		selectorMtf = new byte[256];
		glyphAdvance = new int[256];
		cumulative = new int[257];
		buffer = new byte[18002];
		unrle = new byte[4096];
		limit = new int[6][258];
		seen = new boolean[256];
		inUseMap = new int[16];
		bitCount = 0;
		lengths = new byte[6][258];
		perms = new int[6][258];
	}
}
