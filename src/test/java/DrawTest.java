/*
 * Binds a plain int array as the frame buffer through DrawBuffer.bindTarget, then checks what each
 * drawing call writes by counting non-zero pixels and sampling a few. DrawBuffer keeps the bound
 * target as static state, so each test binds its own array first, and clearAll empties it between
 * draws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Drawing into the frame buffer: clipped primitives, glow, waves, sprites and text. */
public class DrawTest {

	private static int lit(int[] pixels) {
		int count = 0;
		for (int pixel : pixels)
			if (pixel != 0)
				count++;
		return count;
	}

	@Test
	public void primitivesStayInsideTheBuffer() {
		// Twenty spare cells past the 20 by 10 target catch any write beyond its end.
		int[] pixels = new int[20 * 10 + 20];
		DrawBuffer.bindTarget(pixels, 20, 10);
		// Clipped to the visible 5 by 5 corner, x and y 0 to 4.
		DrawBuffer.fillRect(-5, -5, 10, 10, 7);
		assertEquals(25, lit(pixels));
		assertEquals(7, pixels[4 + 4 * 20]);
		assertEquals(0, pixels[5 + 4 * 20]);
		DrawBuffer.clearAll();
		DrawBuffer.drawLine(-10, 5, 30, 5, 7);
		DrawBuffer.drawRectOutline(15, 8, 10, 10, 7);
		DrawBuffer.plotClipped(25, 3, 7);
		assertEquals(0, pixels[200] | pixels[219]);
		// The line fills all 20 columns of row 5 and the clipped outline adds 6; the point at x 25
		// lies outside the width of 20.
		assertEquals(20 + 5 + 1, lit(pixels));
	}

	@Test
	public void theGlowIsBrightestAtItsCentreAndSaturates() {
		int[] table = new int[64];
		for (int i = 0; i < 64; i++)
			table[i] = i * 0x040404;
		int[] pixels = new int[40 * 40];
		DrawBuffer.bindTarget(pixels, 40, 40);
		// 20 * 16 puts the centre on pixel 20, where the glow must be brightest.
		DrawBuffer.drawGlow(20 * 16, 20 * 16, 96, 63, table);
		assertTrue(pixels[20 + 20 * 40] > pixels[23 + 20 * 40]);
		assertTrue(pixels[23 + 20 * 40] > 0);
		assertEquals(0, pixels[27 + 20 * 40]);
		Arrays.fill(pixels, 0xf0f0f0);
		DrawBuffer.drawGlow(20 * 16, 20 * 16, 96, 63, table);
		// Channels that add up past 0xff are clamped, so the centre saturates to white.
		assertEquals(0xffffff, pixels[20 + 20 * 40]);
		// Glows at the edge are clipped.
		DrawBuffer.drawGlow(0, 39 * 16, 96, 63, table);
	}

	@Test
	public void theWavesStayInsideTheClip() {
		int[] pixels = new int[400 * 200];
		// Only the first 100 rows are bound, so the lower half of the array must stay dark.
		DrawBuffer.bindTarget(pixels, 400, 100);
		Bzip2State.plotSineWaves(50, 3);
		assertTrue(lit(Arrays.copyOf(pixels, 400 * 100)) > 400);
		assertEquals(0, lit(Arrays.copyOfRange(pixels, 400 * 100, 400 * 200)));
	}

	@Test
	public void spritesAreClippedAtEachEdgeAndKeepTheirHoles() {
		int[] art = new int[16];
		Arrays.fill(art, 0x123456);
		ClippedSprite sprite = new ClippedSprite(10, 10, 0, 0, 4, 4, art);
		int[] pixels = new int[100];
		DrawBuffer.bindTarget(pixels, 10, 10);
		// At each place, 2 of the 4 columns or rows stay inside the buffer, giving 8 pixels.
		int[][] places = {{-2, 3}, {8, 3}, {3, -2}, {3, 8}};
		for (int[] place : places) {
			DrawBuffer.clearAll();
			sprite.drawSprite(place[0], place[1]);
			assertEquals(8, lit(pixels));
		}
		DrawBuffer.clearAll();
		// Zero art is a hole; with the sprite at 0, 0, art index 5 is pixel (1, 1).
		art[5] = 0;
		sprite.drawSprite(0, 0);
		assertEquals(15, lit(pixels));
		assertEquals(0, pixels[1 + 10]);
		// Drawn wholly off screen, so the count does not change.
		sprite.drawSpriteOpaque(-10, -10);
		assertEquals(15, lit(pixels));
	}

	/** A font whose glyphs are 2x3 blocks, 3 apart. */
	static SpriteRenderer blockFont() {
		byte[] metrics = new byte[257];
		Arrays.fill(metrics, (byte) 3);
		int[] zero = new int[256], widths = new int[256], heights = new int[256];
		byte[][] masks = new byte[256][];
		Arrays.fill(widths, 2);
		Arrays.fill(heights, 3);
		// Every glyph shares one all-set 2 by 3 mask and advances 3, which leaves a one-column gap
		// between glyphs.
		Arrays.fill(masks, new byte[] {1, 1, 1, 1, 1, 1});
		return new SpriteRenderer(metrics, zero, zero, widths, heights, masks);
	}

	@Test
	public void textIsDrawnGlyphByGlyphAndWrapsAtSpaces() {
		SpriteRenderer font = blockFont();
		int[] pixels = new int[20 * 20];
		DrawBuffer.bindTarget(pixels, 20, 20);
		font.drawText(CodecTest.image("ab"), 1, 3, 9);
		assertEquals(12, lit(pixels));
		// Glyph a covers columns 1-2 and b columns 4-5, both on rows 0-2. Column 3, column 6 and
		// row 3 stay clear.
		assertEquals(9, pixels[1] & pixels[2] & pixels[4] & pixels[5 + 2 * 20]);
		assertEquals(0, pixels[3] | pixels[6] | pixels[1 + 3 * 20]);
		assertEquals(6, font.textWidth(CodecTest.image("ab")));

		// At width 12, "aa aa" is 15 wide, so each word gets its own line, 3 in all. At width 15,
		// two words fit, giving 2 lines.
		assertEquals(3, font.drawWrapped(CodecTest.image("aa aa aa"), 10, 3, 12, 4, 9));
		assertEquals(2, font.drawWrapped(CodecTest.image("aa aa aa"), 10, 3, 15, 4, 9));
		DrawBuffer.clearAll();
		// A line without spaces is not broken, even though it is wider than the limit of 6.
		assertEquals(1, font.drawWrapped(CodecTest.image("aaaaaa"), 10, 3, 6, 4, 9));
		// The line is centred: 18 wide about 10 starts at 1.
		assertEquals(0, pixels[0]);
		assertEquals(9, pixels[1]);
	}
}
