/*
 * Drives the listener objects directly with synthetic AWT events. It then runs the per-tick step
 * (AppletLoader.resetState for the mouse, PackedIndex.saveState for keys) and checks the static
 * fields that step copies the input into. Listeners and step share static rings and indices, so a
 * value shows only after a step, and each step consumes what earlier steps left. The compute
 * results of ha and RateLimiter are also sampled over real time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/** The listeners' values as the loop takes them once a tick. */
public class InputTest {
	private final Canvas canvas = new Canvas();

	private MouseEvent mouse(int id, int x, int y) {
		return new MouseEvent(canvas, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
	}

	private KeyEvent key(int id, int code, char c) {
		return new KeyEvent(canvas, id, 0, 0, code, c);
	}

	@Test
	public void thePointerAndClicksReachTheTick() {
		Renderer renderer = new Renderer();
		renderer.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 120, 80));
		// The pointer position shows only after the step, and a move alone leaves state at 0.
		AppletLoader.resetState(false);
		assertEquals(120, PacketBuffer.width);
		assertEquals(80, CanvasWrapper.counter);
		assertEquals(0, ArchiveBase.state);

		renderer.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 30, 40));
		AppletLoader.resetState(false);
		// A press sets state 1 and puts its coordinates in LoadState.slot and PoolCache.counter.
		assertEquals(1, ArchiveBase.state);
		assertEquals(30, LoadState.slot);
		assertEquals(40, PoolCache.counter);
		// A click counts for one tick only.
		AppletLoader.resetState(false);
		assertEquals(0, ArchiveBase.state);

		renderer.mouseExited(mouse(MouseEvent.MOUSE_EXITED, 400, 80));
		AppletLoader.resetState(false);
		// Leaving the canvas sets both pointer coordinates to -1.
		assertEquals(-1, PacketBuffer.width);
		assertEquals(-1, CanvasWrapper.counter);
	}

	@Test
	public void keysPressReleaseAndTypeThroughTheRings() {
		Handler handler = new Handler();
		PackedIndex.saveState(false);
		handler.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 'a'));
		PackedIndex.saveState(false);
		// VK_A lands in slot 48 of the held-key flags and becomes current key code 48.
		assertTrue(ExceptionWrapper.flags[48]);
		assertTrue(Cursor.advance(-36));
		assertEquals(48, Image.currentKeyCode);
		assertEquals('a', RateTable.currentKeyChar);
		// advance returns false once the typed-key ring is empty.
		assertFalse(Cursor.advance(-36));
		handler.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 'a'));
		PackedIndex.saveState(false);
		assertFalse(ExceptionWrapper.flags[48]);

		// The typed-key ring wraps from 127 to 0.
		Image.keyReadIndex = Image.keyWriteIndex = Bzip2Tables.keyEndIndex = 126;
		for (char c : "wxyz".toCharArray())
			handler.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.getExtendedKeyCodeForChar(c), c));
		PackedIndex.saveState(false);
		StringBuilder typed = new StringBuilder();
		while (Cursor.advance(-36))
			typed.append((char) RateTable.currentKeyChar);
		assertEquals("wxyz", typed.toString());
		assertEquals(2, Image.keyReadIndex);

		// Losing the focus releases every key held.
		assertTrue(ExceptionWrapper.flags[64 + 1]);
		handler.focusLost(new FocusEvent(canvas, FocusEvent.FOCUS_LOST));
		handler.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_Q, 'q'));
		PackedIndex.saveState(false);
		assertFalse(ExceptionWrapper.flags[64 + 1]);
		assertFalse(ExceptionWrapper.flags[32]);
		// After the step, the event read index has caught up with ArchiveLoader.pos.
		assertEquals(InputState.eventReadIndex, ArchiveLoader.pos);
	}

	@Test
	public void theTimersCountTicks() throws Exception {
		ha timer = new ha();
		assertEquals(1, timer.compute(2, 10, 89));
		int ticks = 0;
		long end = System.nanoTime() + 300_000_000L;
		while (System.nanoTime() < end)
			ticks += timer.compute(2, 10, 89);
		// Summed over a 300 ms busy loop; the window of 26 to 35 allows for scheduling delays.
		assertTrue("ha counted " + ticks, ticks >= 26 && ticks <= 35);
		Thread.sleep(200);
		// After a 200 ms pause the call returns 10, not the 20 that the pause spans.
		assertEquals(10, timer.compute(2, 10, 89));

		RateLimiter limiter = new RateLimiter();
		assertEquals(1, limiter.compute(2, 20, 89));
		Thread.sleep(400);
		int counted = limiter.compute(2, 20, 89);
		// After 400 ms the result is 2 or 3; with 79 as the third argument, the call returns -50.
		assertTrue("RateLimiter counted " + counted, counted >= 2 && counted <= 3);
		assertEquals(-50, limiter.compute(2, 20, 79));
	}
}
