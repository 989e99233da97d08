/**
 * The font. data holds one advance byte per glyph (256), then the ascent; the glyph images and
 * their offsets come from the sprite tables, and each glyph is drawn through drawSprite.
 */
abstract class BaseRenderer {
	private int[] advances = new int[256];
	int ascent;
	private int[] xOffsets;
	private int[] yOffsets;
	private int[] widths;
	private int[] heights;

	BaseRenderer(byte[] data, int[] xOffsets, int[] yOffsets, int[] widths, int[] heights) {
		for (int i = 0; i < 256; i++)
			advances[i] = data[i] & 0xff;
		this.ascent = data[256] & 0xff;
		this.xOffsets = xOffsets;
		this.yOffsets = yOffsets;
		this.widths = widths;
		this.heights = heights;
	}

	abstract void drawSprite(int id, int x, int y, int w, int h, int rgb, boolean xfrm);

	final int textWidth(Image text) {
		int width = 0;
		for (int i = 0; i < text.length; i++)
			width += advances[text.data[i] & 0xff];
		return width;
	}

	/**
	 * Draws text with its baseline at y.
	 */
	final void drawText(Image text, int x, int y, int rgb) {
		for (int i = 0; i < text.length; i++) {
			int glyph = text.data[i] & 0xff;
			drawSprite(glyph, x + xOffsets[glyph], y - ascent + yOffsets[glyph], widths[glyph], heights[glyph], rgb, false);
			x += advances[glyph];
		}
	}

	/**
	 * Draws text in lines no wider than width, breaking at spaces (a word wider than a line stands
	 * alone), each line centred on centreX; gives the number of lines.
	 */
	final int drawWrapped(Image text, int centreX, int y, int width, int lineHeight, int rgb) {
		int lines = 0;
		int start = 0;
		while (start < text.length) {
			int end = start;
			int lineEnd = start;
			int lineWidth = 0;
			while (end < text.length) {
				int wordEnd = end;
				int wordWidth = 0;
				while (wordEnd < text.length && (wordEnd == end || text.data[wordEnd] != 32))
					wordWidth += advances[text.data[wordEnd++] & 0xff];
				if (lineEnd > start && lineWidth + wordWidth > width)
					break;
				lineWidth += wordWidth;
				lineEnd = end = wordEnd;
			}
			Image line = text.substring(lineEnd, -64, start);
			drawText(line, centreX - lineWidth / 2, y + lines * lineHeight, rgb);
			lines++;
			start = lineEnd;
			while (start < text.length && text.data[start] == 32)
				start++;
		}
		return lines;
	}
}
