/*
 * Records mouse input for the game loop. Each move, drag or entry writes the pointer position into
 * Flags.value and Drawable.defaultState, and a press also records the button and the click
 * position. Leaving the canvas or losing focus sets the position to -1. Every write happens under
 * Monitors.lock, so a reader holding that lock sees x and y as a pair.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The mouse listener: it writes the listener-side values that AppletLoader.resetState copies
 * once a tick.
 */
final class Renderer implements MouseListener, MouseMotionListener, FocusListener {

	private static void move(int x, int y) {
		synchronized (Monitors.lock) {
			Flags.value = x;
			Drawable.defaultState = y;
		}
	}

	public final synchronized void mousePressed(MouseEvent event) {
		synchronized (Monitors.lock) {
			Flags.value = event.getX();
			Drawable.defaultState = event.getY();
			// A press with meta down (the right button in AWT) counts as 2, and any other press
			// counts as 1, so 0 stays free for no press.
			LoadState.pending = event.isMetaDown() ? 2 : 1;
			ArchiveLoader.loadCount = event.getX();
			Cursor.counter = event.getY();
		}
	}

	public final synchronized void mouseMoved(MouseEvent event) {
		move(event.getX(), event.getY());
	}

	public final synchronized void mouseDragged(MouseEvent event) {
		move(event.getX(), event.getY());
	}

	public final synchronized void mouseEntered(MouseEvent event) {
		move(event.getX(), event.getY());
	}

	public final synchronized void mouseExited(MouseEvent event) {
		move(-1, -1);
	}

	public final void mouseReleased(MouseEvent event) {
	}

	public final void mouseClicked(MouseEvent event) {
	}

	public final void focusGained(FocusEvent event) {
	}

	public final synchronized void focusLost(FocusEvent event) {
		move(-1, -1);
	}
}
