/**
 * Holds working arrays, sized in the constructor and at their declarations, next to unrelated
 * static helpers: a 2D cross product, a sine-wave line plot, a factory that returns a Layout, and
 * a reset that drops three static references. The constructor sizes six tables of 258 ints or
 * bytes, an 18002-entry selector array, a 4096-byte buffer and 256-entry maps.
 */
final class Bzip2State {
	byte	outByte;
	byte[]	inBuf;
	int		blockEnd;
	static int		staticCount;
	byte[]	selectorMtf;
	boolean[]	inUse16 = new boolean[16];
	int[]	 cftab;
	int[]	mtfBase;
	static int[]		tempCodes;
	static int[]		ids;
	int		numInUse;
	int[][] limit;
	static Image	 fontResource = ResourceLoader.loadSprite("font", -7087);
	int[]	minLens;
	int		totalOut;
	byte[]	seqToUnseq;
	int		bsLive;
	int		origPtr;
	byte[]	selectors = new byte[18002];
	byte[]	outBuf;
	byte[]	mtf;
	int		inPos = 0;
	int[]	 unzftab;
	int[][] base;
	int prevByte;
	static Image	 boxResource = ResourceLoader.loadSprite("box_left_stud_blue", -7087);
	int		runLen;
	int		outPos;
	int		outLeft;
	int		bsBuff;
	int[][] perm;
	int		blockSizeMult;
	boolean[]	inUse;
	int		inCount;
	byte[][] codeLengths;
	int		tPos;
	int blockIdx;

	static final float cross(float a, int mode, float b, float c, float d) {
		try {
			if (mode != -23282) {
				return -0.7538973F;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrapException(e, "h.A(" + a + ',' + mode + ',' + b + ',' + c + ',' + d + ')');
		}
		// Only mode -23282 computes b*d - a*c; for a=1, b=2, c=3, d=4 that is 8 - 3 = 5. Any other
		// mode returns a fixed constant.
		return b * d - a * c;
	}

	static final void plotSineWaves(int time, int mode) {
		boolean running = loginapplet.stopped;
		try {
			if (mode <= 2) {
				cross(-0.8523618F, 7, 1.0953621F, -0.94338363F, -0.10063663F);
			}
			for (int band = 0; band < 2; band++) {
				// Each band is drawn around y = 100 + baseOffset, so band 0 centres on 60 and band
				// 1 on 160.
				int baseOffset = 100 * band - 40;
				for (int col = 0; col < 4; col++) {
					// Amplitudes grow by 5 per curve; in band 0, curve 0 has v6=7, v4=6, v3=4, and
					// curve 3 has 22, 21, 19.
					int v4 = col * 5 + 6 * band + 6;
					int v3 = col * 5 + 4 * band + 4;
					int v6 = col * 5 + (band + 1) * 7;
					// The starting point at x = 0 uses only the time phase of each sine, its
					// [band][0] coefficient times time.
					int prevY = 100 + ((int) (0.5D + (v6
							* Math.sin(EventUtil.coefficients[band][0] * time)
							+ v4 * Math.sin(RateTable.rates[band][0] * time)
							+ Math.sin(time * RateLimiter.table[band][0])
							* v3)) + baseOffset);
					int prevX = 0;
					// ~step > -401 means step < 400, so x runs 1 to 399 and each curve is 399
					// segments; the [band][1] coefficients scale x and the [band][0] ones scale
					// time.
					for (int step = 1; ~step > -401; step++) {
						int nextY = (int) (v6
								* Math.sin(EventUtil.coefficients[band][1] * step
										+ time
										* EventUtil.coefficients[band][0])
								+ v4
								* Math.sin(step * RateTable.rates[band][1]
										+ RateTable.rates[band][0] * time)
								+ Math.sin(step
										* RateLimiter.table[band][1]
										+ RateLimiter.table[band][0] * time)
								* v3 + 0.5D) - -100 + baseOffset;
						DrawBuffer.drawLine(prevX, prevY, step, nextY,
								Palette.color(-1122));
						prevX = step;
						prevY = nextY;
						// The stop flag is read once on entry, so a change during drawing does not
						// end it.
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
			throw ExceptionWrapper.wrapException(e, "h.C(" + time + ',' + mode + ')');
		}
	}

	public static void reset(boolean discard) {
		try {
			boxResource = null;
			tempCodes = null;
			fontResource = null;
			if (!discard) {
				reset(false);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrapException(e, "h.D(" + discard + ')');
		}
	}

	/**
	 * Tags of 12 or less give null. Otherwise it tries class ha and falls back to RateLimiter if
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
				// Throwable also covers a failed cast to Layout, so any such failure yields a
				// RateLimiter as well.
				return new RateLimiter();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrapException(e, "h.B(" + tag + ')');
		}
	}

	 Bzip2State() {
		minLens = new int[6];
		base = new int[6][258];
		seqToUnseq = new byte[256];
		unzftab = new int[256];
		cftab = new int[257];
		selectorMtf = new byte[18002];
		mtf = new byte[4096];
		limit = new int[6][258];
		inUse = new boolean[256];
		mtfBase = new int[16];
		bsLive = 0;
		codeLengths = new byte[6][258];
		perm = new int[6][258];
	}
}
