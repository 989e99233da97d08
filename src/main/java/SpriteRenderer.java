/**
 * Draws single-color sprites from per-sprite byte masks into DrawBuffer.pixels, where a nonzero
 * mask byte means the pixel is drawn. drawSprite and drawSpriteBlend clip the sprite rectangle to
 * the DrawBuffer clip box, turning cut rows and columns into a starting offset and per-row skips,
 * then hand off to a row loop: fillRows writes the color, blendRows mixes it by alpha, and
 * blitClippedRows further limits each row to a span when DrawBuffer.scratchPixels is set.
 */
final class SpriteRenderer extends BaseRenderer {
	private byte pixelMasks[][] = new byte[256][];
	// Draws the mask only inside the per-row visible spans of the pixel buffer.
	private static final void blitClippedRows(int[] pixels, byte[] mask, int x, int y, int w, int h, int rgb, int maskPos, int displayPos, int skipY, int skipX, int[] widths, int[] offsets) {
		// Coordinates become relative to the clip origin to index widths and offsets, whose
		// entries are each row's span start and length. With x 10, w 8, start 12 and length 10, 2
		// pixels are skipped and 6 drawn; with start 4 and length 3 the span ends before x and the
		// row is skipped.
		x -= DrawBuffer.clipLeft;
		y -= DrawBuffer.clipTop;
		for (int iy = y; iy < y + h; iy++) {
			int xOffset = widths[iy];
			int maskW = offsets[iy];
			int l1 = w;
			if (x > xOffset) {
				int diff = x - xOffset;
				if (diff >= maskW) {
					maskPos += w + skipX;
					displayPos += w + skipY;
					continue;
				}
				maskW -= diff;
			} else {
				int diff = xOffset - x;
				if (diff >= w) {
					maskPos += w + skipX;
					displayPos += w + skipY;
					continue;
				}
				maskPos += diff;
				l1 -= diff;
				displayPos += diff;
			}
			// i2 counts the row's pixels right of the span, skipped after drawing.
			int i2 = 0;
			if (l1 < maskW) {
				maskW = l1;
			} else {
				i2 = l1 - maskW;
			}
			for (int i = -maskW; i < 0; i++) {
				if (mask[maskPos++] != 0) {
					DrawBuffer.pixels[displayPos++] = rgb;
				} else {
					displayPos++;
				}
			}
			maskPos += i2 + skipX;
			displayPos += i2 + skipY;
		}
	}
	SpriteRenderer(byte[] data, int[] spriteWidthFull, int[] spriteHeightFull, int[] spriteWidth, int[] spriteHeight, byte[][] pixelMasks) {
		super(data, spriteWidthFull, spriteHeightFull, spriteWidth, spriteHeight);
		this.pixelMasks = pixelMasks;
	}

	final void drawSprite(int id, int x1, int y1, int w1, int h, int rgbColor, boolean xfrm) {
		int displayPos = x1 + y1 * DrawBuffer.canvasWidth;
		int displayDelta = DrawBuffer.canvasWidth - w1;
		int displaOffset = 0;
		int mask = 0;
		// Top clipping runs before horizontal clipping, so skipped mask rows use the full width w1
		// as stride; y1 -3 with clipTop 0 drops 3 rows and starts 3 * w1 into the mask.
		if (y1 < DrawBuffer.clipTop) {
			int diff = DrawBuffer.clipTop - y1;
			h -= diff;
			y1 = DrawBuffer.clipTop;
			mask += diff * w1;
			displayPos += diff * DrawBuffer.canvasWidth;
		}
		if (y1 + h > DrawBuffer.clipBottom) {
			h -= y1 + h - DrawBuffer.clipBottom;
		}
		// Columns cut on either side are added to both the mask skip and the display skip applied
		// at each row's end.
		if (x1 < DrawBuffer.clipLeft) {
			int diff = DrawBuffer.clipLeft - x1;
			w1 -= diff;
			x1 = DrawBuffer.clipLeft;
			mask += diff;
			displayPos += diff;
			displaOffset += diff;
			displayDelta += diff;
		}
		if (x1 + w1 > DrawBuffer.clipRight) {
			int diff = x1 + w1 - DrawBuffer.clipRight;
			w1 -= diff;
			displaOffset += diff;
			displayDelta += diff;
		}
		if (w1 <= 0 || h <= 0) {
			return;
		}
		if (DrawBuffer.scratchPixels != null) {
			blitClippedRows(DrawBuffer.pixels, pixelMasks[id], x1, y1, w1, h, rgbColor, mask, displayPos, displayDelta, displaOffset, DrawBuffer.scratchPixels, DrawBuffer.shadowPixels);
		} else {
			fillRows(DrawBuffer.pixels, pixelMasks[id], rgbColor, mask, displayPos, w1, h, displayDelta, displaOffset);
		}
	}

	private static final void blendRows(int[] pixels, byte[] mask, int rgb, int maskPos, int displayPos, int w, int h, int displayDelta, int maskDelta, int alpha) {
		// Red and blue are scaled together under 0xff00ff and green alone so channels cannot carry
		// into each other; each pixel becomes old * (256 - alpha) / 256 plus color * alpha / 256,
		// so alpha 128 gives an even mix.
		int scaled = ((rgb & 0xff00ff) * alpha & ~0xff00ff) + ((rgb & 0xff00) * alpha & 0xff0000) >> 8;
		int inverse = 256 - alpha;
		for (int iy = -h; iy < 0; iy++) {
			for (int ix = -w; ix < 0; ix++) {
				if (mask[maskPos++] != 0) {
					int old = pixels[displayPos];
					pixels[displayPos++] = (((old & 0xff00ff) * inverse & ~0xff00ff) + ((old & 0xff00) * inverse & 0xff0000) >> 8) + scaled;
				} else {
					displayPos++;
				}
			}
			displayPos += displayDelta;
			maskPos += maskDelta;
		}

	}

	final void drawSpriteBlend(int id, int x1, int y1, int w1, int h, int rgbColor, int alpha, boolean xfrm) {
		int displayPos = x1 + y1 * DrawBuffer.canvasWidth;
		int displaOffset = DrawBuffer.canvasWidth - w1;
		int displayDelta = 0;
		int mask = 0;
		if (y1 < DrawBuffer.clipTop) {
			int diff = DrawBuffer.clipTop - y1;
			h -= diff;
			y1 = DrawBuffer.clipTop;
			mask += diff * w1;
			displayPos += diff * DrawBuffer.canvasWidth;
		}
		if (y1 + h > DrawBuffer.clipBottom) {
			h -= y1 + h - DrawBuffer.clipBottom;
		}
		if (x1 < DrawBuffer.clipLeft) {
			int diff = DrawBuffer.clipLeft - x1;
			w1 -= diff;
			x1 = DrawBuffer.clipLeft;
			mask += diff;
			displayPos += diff;
			displayDelta += diff;
			displaOffset += diff;
		}
		if (x1 + w1 > DrawBuffer.clipRight) {
			int diff = x1 + w1 - DrawBuffer.clipRight;
			w1 -= diff;
			displayDelta += diff;
			displaOffset += diff;
		}
		if (w1 <= 0 || h <= 0) {
			return;
		}
		blendRows(DrawBuffer.pixels, pixelMasks[id], rgbColor, mask, displayPos, w1, h, displaOffset, displayDelta, alpha);
		return;
	}

	private static final void fillRows(int[] pixels, byte[] mask, int rgb, int maskPos, int displayPos, int w, int h, int displayDelta, int maskDelta) {
		// Each row is drawn four pixels per step, then the remaining w & 3 singly; width 10 gives
		// two groups and two extra pixels.
		int iw = -(w >> 2);
		w = -(w & 3);
		for (int iy = -h; iy < 0; iy++) {
			for (int k1 = iw; k1 < 0; k1++) {
				if (mask[maskPos++] != 0) {
					pixels[displayPos++] = rgb;
				} else {
					displayPos++;
				}
				if (mask[maskPos++] != 0) {
					pixels[displayPos++] = rgb;
				} else {
					displayPos++;
				}
				if (mask[maskPos++] != 0) {
					pixels[displayPos++] = rgb;
				} else {
					displayPos++;
				}
				if (mask[maskPos++] != 0) {
					pixels[displayPos++] = rgb;
				} else {
					displayPos++;
				}
			}
			for (int l1 = w; l1 < 0; l1++) {
				if (mask[maskPos++] != 0) {
					pixels[displayPos++] = rgb;
				} else {
					displayPos++;
				}
			}
			displayPos += displayDelta;
			maskPos += maskDelta;
		}

	}

}
