/**
 * Buffer used for Calls like {@link #fillRect}
 */
final class DrawBuffer {

	/** Array Of Pixels */
	static int[] pixels;
	/**
	 * Only ever set to null in this class, by clearScratch and releaseBuffers.
	 */
	static int[] shadowPixels;

	/** (x,y,w,h) */
	private static final void setClip(int x, int y, int w, int h) {
		if (x < 0) x = 0;
		if (y < 0) y = 0;
		if (w > canvasWidth) w = canvasWidth;
		if (h > canvasHeight) h = canvasHeight;
		// Right and bottom take w and h directly, so these arguments act as exclusive edge
		// coordinates rather than sizes; bindTarget passes the canvas size, which gives the full
		// canvas.
		clipLeft = x;
		clipTop = y;
		clipRight = w;
		clipBottom = h;
		// Any change of clip also drops the scratch and shadow arrays.
		clearScratch();
	}

	/** Generic Blending filling of rect
	 * @param alpha 255 max 0 min */
	static final void blendFillRect(int x, int y, int w, int h, int color, int alpha) {
		// Clipping moves the origin inward and shrinks the size; a rectangle wholly outside ends
		// with w or h at zero or below, and the loops then draw nothing.
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}
		if (x + w > clipRight) {
			// out of sight
			w = clipRight - x;
		}
		if (y + h > clipBottom) {
			// out of sight
			h = clipBottom - y;
		}
		// Red and blue are scaled in one multiply under mask 0xff00ff and green on its own, so no
		// channel spills into the next; for example, 0xff0000 at alpha 128 gives 0xff0000*128>>8 =
		// 0x7f8000, masked to 0x7f0000.
		int srcColorMasked = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00);
		// Source and destination weights add up to 256, so alpha 255 still keeps 1/256 of the old
		// pixel.
		int targetAlpha = 256 - alpha;
		// Jump from the pixel after a clipped row to the first pixel of the next row.
		int rowStep = canvasWidth - w;
		// index of first pixel
		int rp = x + y * canvasWidth;
		for (int cy = 0; cy < h; ++cy) {
			for (int cx = -w; cx < 0; ++cx) {
				int dstColor = pixels[rp];
				dstColor = ((dstColor & 0xff00ff) * targetAlpha >> 8 & 0xff00ff) + ((dstColor & 0xff00) * targetAlpha >> 8 & 0xff00);
				pixels[rp++] = srcColorMasked+dstColor;
			}
			rp += rowStep;
		}
	}

	/**
	 * Edges are inclusive, so a w by h outline ends at x+w-1 and y+h-1; each edge is clipped by
	 * the line helpers, and corners are written twice.
	 */
	static final void drawRectOutline(int x, int y, int w, int h, int color) {
		drawHLine(x, y, w, color);
		drawHLine(x, y + h - 1, w, color);
		drawVLine(x, y, h, color);
		drawVLine(x + w - 1, y, h, color);
	}

	/**
	 * Right and bottom clip edges are exclusive.
	 */
	static final void plotClipped(int x, int y, int color) {
		if (x < clipLeft) return;
		if (y < clipTop) return;
		if (x >= clipRight) return;
		if (y >= clipBottom) return;
		pixels[x + y * canvasWidth] = color;
	}

	/**
	 * Zeroes the whole canvas in batches of eight and ignores the clip. The main loop runs while i
	 * is below n-7, so a batch never runs past n, and the tail loop clears the rest; for example,
	 * n=20 clears 0..15 in two batches and 16..19 one by one.
	 */
	static final void clearAll() {
		int i = 0;
		int l = canvasWidth* canvasHeight-7;
		for (; i < l;) {
			pixels[i++] = 0;
			pixels[i++] = 0;
			pixels[i++] = 0;
			pixels[i++] = 0;
			pixels[i++] = 0;
			pixels[i++] = 0;
			pixels[i++] = 0;
			pixels[i++] = 0;
		}
		for (; i < l+7; pixels[i++] = 0) {
		}
	}

	/**
	 * After this, pixels is null, so drawing calls fail until bindTarget supplies a new array.
	 */
	public static void releaseBuffers() {
		pixels = null;
		scratchPixels = null;
		shadowPixels = null;
	}

	/** Draws vertical line on screen. - Literally
	 * @param x upper x
	 * @param y upper y
	 * @param l length */
	private static final void drawVLine(int x, int y, int l, int color) {
		// A column outside the clip draws nothing; a length clipped to zero or below skips the
		// loop.
		if (x < clipLeft) return;
		if (x >= clipRight) return;
		if (y < clipTop) {
			l -= clipTop - y;
			y = clipTop;
		}
		if (y + l > clipBottom) {
			// out
			l = clipBottom - y;
		}
		// top pixel index
		int offset = x + y * canvasWidth;
		for (int i = 0; i < l; ++i) {
			pixels[offset + i * canvasWidth] = color;
		}
	}

	static final void fillRect(int x, int y, int w, int h, int color) {
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}
		if (x + w > clipRight) {
			// out of sight
			w = clipRight - x;
		}
		if (y + h > clipBottom) {
			// out of sight
			h = clipBottom - y;
		}
		int rowStep = canvasWidth - w;
		// index of first pixel
		int rp = x + y * canvasWidth;
		for (int cy = -h; cy < 0; ++cy) {
			for (int cx = -w; cx < 0; ++cx) {
				pixels[rp++] = color;
			}
			rp += rowStep;
		}
	}

	static final void drawGlow(int x, int y, int r, int length, int[] intensityTable) {
		int rd = r * r;
		// x, y and r are in 1/16-pixel units, and the covered pixels run from (x-r)>>4 to
		// (x+r+15)>>4 exclusive; for example, x=100 and r=32 give columns 4 through 8, which are
		// then clamped to the clip.
		int sx = (x - r) >> 4, ex = (x + r + 15) >> 4, sy = (y - r) >> 4, ey = (y + r + 15) >> 4;
		if (sx < clipLeft) sx = clipLeft;
		if (ex > clipRight) ex = clipRight;
		if (sy < clipTop) sy = clipTop;
		if (ey > clipBottom) ey = clipBottom;
		// Sub block iteration precache (x/y, x/y^2)
		// 0
		int o = (sx << 4) - x;
		// Squared distances from the centre to each pixel origin are stepped by finite differences
		// (first value, first difference, second difference); with a pixel spacing of 16, the
		// second difference always works out to 2*16*16 = 512.
		int tmpMe2X = o*o;
		// 1
		int tmpMeX = (sx+1) * 16 - x;
		int tmpMeDiff1X = tmpMeX*tmpMeX - tmpMe2X;
		// 2
		int tmpMe2DiffDiff1X = ((sx+2) * 16 - x) * ((sx+2) * 16 - x) - tmpMeX*tmpMeX  - tmpMeDiff1X;
		// 0
		int ip = (sy << 4) - y;
		int tmpMe2Y = ip*ip;
		// tmpMeX is reused here for the row offset of sy+1.
		tmpMeX = (sy+1) * 16 - y;
		int tmpMeDiff1Y = tmpMeX*tmpMeX - tmpMe2Y;
		int tmpMe2DiffDiff1Y = ((sy+2) * 16 - y) * ((sy+2) * 16 - y) - tmpMeX*tmpMeX - tmpMeDiff1Y;
		int startIndexOfRow = sx + sy * canvasWidth;
		// Skip from the end of the covered span to its start on the next row.
		int rowAdd = canvasWidth - ex + sx;
		// Spans are passed as the negative counts sx-ex and sy-ey so the loops count up to zero;
		// the starting squared distance is the sum of the x and y terms.
		blendRowAlpha(0, 0, 0, 0, 0, tmpMe2DiffDiff1X, rd, startIndexOfRow, pixels, length, intensityTable,
			rowAdd, tmpMeDiff1X, sx-ex, tmpMe2Y+tmpMe2X, tmpMeDiff1Y, tmpMe2DiffDiff1Y, sy-ey);
	}

	/**
	 * Works like drawVLine, but along one row: a row outside the clip draws nothing.
	 */
	static final void drawHLine(int x, int y, int l, int color) {
		if (y < clipTop) return;
		if (y >= clipBottom) return;
		if (x < clipLeft) {
			l -= clipLeft - x;
			x = clipLeft;
		}
		if (x + l > clipRight) {
			// out
			l = clipRight - x;
		}
		// first pixel index
		int offset = (x) + (y) * canvasWidth;
		for (int i = 0; i < l; ++i) {
			pixels[offset + i] = color;
		}
	}

	/**
	 * ClipBounds
	 * @see DrawBuffer#setClip
	 */
	static int clipLeft, clipTop, clipRight, clipBottom;
	/**
	 * Scratch Buffer
	 * @see DrawBuffer#clearScratch
	 */
	static int[] scratchPixels;
	private static int canvasHeight;
	/**
	 * Row stride of pixels: pixel (x,y) is at x + y*canvasWidth.
	 */
	static int canvasWidth;

	private static final void clearScratch() {
		scratchPixels = null;
		shadowPixels = null;
	}
	/**
	 * Draws a line using 16.16 fixed-point stepping
	 */
	static final void drawLine(int sx, int sy, int ex, int ey, int color) {
		// Both endpoints are drawn; w and h are signed deltas.
		int w = ex - sx;
		int h = ey - sy;
		// easy paths horizontal VV vertical
		if( h == 0 ){
			if(w>=0)drawHLine(sx, sy, w+1, color); else drawHLine(sx+w,sy,-w+1,color);
			return;
		}
		if( w == 0 ){
			if(h>=0)drawVLine(sx, sy, h+1, color); else drawVLine(sx,sy+h,-h+1,color);
			return;
		}
		// When w+h is negative, the endpoints are swapped, which leaves the longer axis with a
		// positive delta. For example, w=-5, h=3 becomes w=5, h=-3 and takes the x-major branch,
		// while w=3, h=-5 becomes w=-3, h=5 and takes the y-major branch.
		if(w + h < 0) {
			// reverse line if upper left
			sx += w;
			w = -w;
			sy += h;
			h = -h;
		}
		if(w > h){
			// Adding 32768, half a unit in 16.16, makes >>16 round to the nearest row. dY is h/w
			// in 16.16; for example, w=4, h=1 gives 16384, one row every four columns.
			int y = (sy << 16) + 32768;
			int dY = (int) Math.floor((h<<16)/(double)w+0.5D);
			int ex2 = w+sx;
			if (sx < clipLeft) {
				// Skipped columns still advance y by the slope, so the clipped part stays on the
				// original line.
				y +=dY*(clipLeft-sx);
				sx = clipLeft;
			}
			// ex2 is inclusive, hence clipRight-1.
			if(ex2 >= clipRight) ex2 = clipRight-1;
			for (; sx <= ex2; ++sx) {
				int py = y >> 16;
				// The minor axis is clipped per pixel.
				if (py >= clipTop && py < clipBottom) {
					pixels[sx + py * canvasWidth] = color;
				}
				y += dY;
			}
		} else {
			int x = (sx << 16) + 32768;
			// Same scheme with rows as the major axis; dX can be negative here.
			int dX = (int) Math.floor((w<<16)/(double)h+0.5D);
			// expected end coordinate
			int ey2 = h+sy;
			if (sy < clipTop) {
				x +=dX*(clipTop-sy);
				sy = clipTop;
			}
			if(ey2 >= clipBottom) ey2 = clipBottom-1;
			for (; sy <= ey2; ++sy) {
				int px = x >> 16;
				if (px >= clipLeft && px < clipRight) {
					pixels[px + sy * canvasWidth] = color;
				}
				x += dX;
			}
		}
	}
	private static final void blendRowAlpha(int sxx1, int exx1, int sxx2, int exx2, int sd2dup, int sdupx, int rSq, int sci,
										   int[] pixels, int length, int[] colorTable, int rowAdd,
										   int dX1, int sx, int dX2,
										   int dY1, int dY2, int sy) {

		for (int y = sy; y < 0; ++y) {
			int sd = dX2;
			int d = dX1;
			for (int xo = sx; xo < 0; ++xo) {
				if (sd < rSq) {
					// sd is the squared distance of this pixel from the centre. The index runs
					// from length at the centre down towards 0 at the edge; for example, rSq=9216
					// and sd=4608 give length/2, so colorTable needs at least length+1 entries.
					int intensity = colorTable[(((rSq - sd))*length)/rSq];
					int color = pixels[sci];
					// saturating per-channel addition
					int sum = intensity + color;
					int colorMasked = (intensity & 0xff00ff) + (color & 0xff00ff);
					// Bits 8 and 24 of colorMasked are the carries out of blue and red, and sum -
					// colorMasked leaves the green sum, whose carry is bit 16.
					int overflow = (colorMasked & 0x1000100) + (sum - colorMasked & 0x10000);
					// Removing the carries and OR-ing in overflow - (overflow>>>8) turns each
					// carry into 0xff in its own channel; for example, blue 0xf0+0x20 = 0x110
					// saturates to 0xff.
					pixels[sci] = sum - overflow | overflow - (overflow >>> 8);
				}
				++sci;
				sd += d;
				// Forward differences: d is the next step of sd, and it grows by the constant
				// second difference.
				d += sdupx;
			}
			sci += rowAdd;
			// The same stepping is applied down the rows to each row's starting distance.
			dX2 += dY1;
			dY1 += dY2;
		}
	}
	/** Binds targets to draw */
	static final void bindTarget(int[] canvasPixels, int width, int height) {
		// The array is stored by reference, so drawing writes straight into the caller's buffer;
		// the clip is then reset to the full canvas.
		pixels = canvasPixels;
		canvasWidth = width;
		canvasHeight = height;
		setClip(0, 0, width, height);
	}
}
