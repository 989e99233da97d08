import java.applet.Applet;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * The link to the host: a request thread that opens URL streams for Slots, and the cache folder
 * for files such as random.dat.
 */
final class EventSource implements Runnable {
	static String clientId = System.getProperty("java.vendor");
	static String clientVersion = System.getProperty("java.version");
	// Component.setFocusTraversalKeysEnabled where the VM has it, else null.
	static Method focusTraversalMethod;
	Applet applet;
	EventQueue eventQueue;
	RandomAccess randomFile;
	private Slot head;
	private Slot tail;

	static {
		try {
			focusTraversalMethod = Component.class.getMethod("setFocusTraversalKeysEnabled", Boolean.TYPE);
		} catch (Exception e) {
			focusTraversalMethod = null;
		}
	}

	EventSource(Applet applet, int world, String name, int flags) {
		this.applet = applet;
		try {
			eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		} catch (Throwable e) {
			eventQueue = null;
		}
		Thread thread = new Thread(this, name);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The file name in the cache folder of this world (dir, when given, is a folder inside it).
	 * With create set, a missing folder and file are made, so a fresh machine starts too.
	 */
	static final File openFile(String dir, String name, boolean create, int world) throws IOException {
		File folder = new File(System.getProperty("user.home"), ".loginapplet_cache_" + world);
		if (dir != null)
			folder = new File(folder, dir);
		File file = new File(folder, name);
		if (create && !file.exists()) {
			folder.mkdirs();
			file.createNewFile();
		}
		return file;
	}

	/**
	 * Queues a request; the request thread sets its data to a DataInputStream and count to 1, or
	 * count to 2 when the URL cannot be opened.
	 */
	final synchronized Slot open(byte guard, URL url) {
		Slot slot = new Slot();
		slot.value = url;
		if (tail == null)
			head = tail = slot;
		else
			tail = tail.next = slot;
		notify();
		return slot;
	}

	public final void run() {
		while (true) {
			Slot slot;
			synchronized (this) {
				while (head == null) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				slot = head;
				head = slot.next;
				if (head == null)
					tail = null;
			}
			try {
				slot.data = new DataInputStream(((URL) slot.value).openStream());
				slot.count = 1;
			} catch (Exception e) {
				slot.count = 2;
			}
		}
	}
}
