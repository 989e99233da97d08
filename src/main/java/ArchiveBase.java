/*
 * Defines the base for archive readers, which hand out a packed index and byte entries by number.
 * It also holds shared static state: a 256-entry lookup table filled once when the class loads and
 * dropped by release, plus a helper that registers the shared renderer as an AWT listener.
 */
import java.awt.Component;
import java.awt.Frame;

abstract class ArchiveBase {
	abstract PackedIndex getIndex(int key);

	public static void release(int i) {
		try {
			crcTable = null;
			if (i != 256) {
				cacheSize = 14;
			}
			frame = null;
			return;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "ea.H(" + i + ')');
		}
	}

	static final void addListeners(Component component, int i) {
		try {
			component.addMouseListener(SpriteBase.renderer);
			// The mouse listener is always added, but the motion and focus listeners are added
			// only when i is exactly 595689089.
			if (i != 595689089) return;
			component.addMouseMotionListener(SpriteBase.renderer);
			component.addFocusListener(SpriteBase.renderer);
			return;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "ea.I(" + (component != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	abstract byte[] getEntry(int clear, int index);


	public ArchiveBase() {}

	static volatile int state = -1;
	static int cacheSize;
	static int entryCount;
	static Frame frame;
	static boolean ready = false;
	private static long[] crcTable = new long[256];

	static {
		// The condition -257 < ~i is the same as i < 256, so every byte value gets one table
		// entry.
		for (int i = 0; -257 < ~i; i++) {
			long crc = i;
			for (int bit = 0; 8 > bit; bit++) {
				if ((crc & 1L) != 1L) {
					crc >>>= 1;
				} else {
					// A long shift uses only the low six bits of its distance, so this shifts
					// right by one, the same step as the even-bit branch, before the XOR.
					crc = 0xc96c5795d7870f42L ^ crc >>> 595689089;
				}
			}
			crcTable[i] = crc;
		}
	}
}
