import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The keyboard listener. Presses and releases go into InputQueue.events at ArchiveLoader.pos for
 * PackedIndex.saveState; presses with a known code also go into the typed-key rings, which
 * Cursor.advance reads. Its statics also hold the sprite tables that ArchiveReader.decodeArchive
 * fills.
 */
final class Handler implements KeyListener, FocusListener {
	static Handler instance = new Handler();
	static int counter;
	static int[] offsets;
	static int[] heights;
	static int maxSize;

	private static int code(KeyEvent event) {
		int key = event.getKeyCode();
		return key >= 0 && key < KeyCodes.table.length ? KeyCodes.table[key] : -1;
	}

	private static void queue(int event) {
		if (ArchiveLoader.pos >= 0) {
			InputQueue.events[ArchiveLoader.pos] = event;
			ArchiveLoader.pos = 0x7f & ArchiveLoader.pos + 1;
		}
	}

	public final synchronized void keyPressed(KeyEvent event) {
		int code = code(event);
		synchronized (KeyboardState.lock) {
			if (code >= 0)
				queue(code);
			int next = 0x7f & Image.keyWriteIndex + 1;
			// A full ring drops the key rather than overwrite one not yet read.
			int key = PacketBuffer.mapKeyChar(event, (byte) 115);
			if (next != Image.keyReadIndex && (code >= 0 || key > 0)) {
				KeyboardState.keyCodes[Image.keyWriteIndex] = code;
				IntHashMap.hashTable[Image.keyWriteIndex] = key;
				Image.keyWriteIndex = next;
			}
		}
		// Tab and the like stay with the applet instead of moving the focus.
		event.consume();
	}

	public final synchronized void keyReleased(KeyEvent event) {
		int code = code(event);
		synchronized (KeyboardState.lock) {
			if (code >= 0)
				queue(~code);
		}
		event.consume();
	}

	public final void keyTyped(KeyEvent event) {
		event.consume();
	}

	public final void focusGained(FocusEvent event) {
	}

	public final synchronized void focusLost(FocusEvent event) {
		synchronized (KeyboardState.lock) {
			ArchiveLoader.pos = -1;
		}
	}
}
