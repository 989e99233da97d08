import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Opens the applet in the host stand-in through a class loader of its own, as a browser gives
 * each applet page, so every start begins with fresh statics. Input goes to the listeners that
 * the applet put on its canvas.
 */
final class Browser {
	final ClassLoader loader;
	final Object host;
	final Component canvas;

	Browser(int port, String... params) throws Exception {
		loader = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, ClassLoader.getPlatformClassLoader());
		Method open = loader.loadClass("AppletHost").getDeclaredMethod("open", int.class, String[].class);
		open.setAccessible(true);
		host = open.invoke(null, port, params);
		long end = System.currentTimeMillis() + 10000;
		while (get("loginapplet", "screen") == null || (int) get("loginapplet", "time") < 2) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the applet did not start");
			Thread.sleep(20);
		}
		canvas = (Component) get("CanvasHolder", "canvas");
	}

	Object get(String className, String name) throws Exception {
		Field field = loader.loadClass(className).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	Object call(Object target, String className, String name, Object... args) throws Exception {
		for (Method method : loader.loadClass(className).getDeclaredMethods())
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		throw new NoSuchMethodException(name);
	}

	Object applet() throws Exception {
		Field field = host.getClass().getDeclaredField("applet");
		field.setAccessible(true);
		return field.get(host);
	}

	void key(int code, char c) {
		for (KeyListener listener : canvas.getKeyListeners()) {
			listener.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, code, c));
			listener.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, code, c));
		}
	}

	void type(String text) {
		for (char c : text.toCharArray())
			key(KeyEvent.getExtendedKeyCodeForChar(c), c);
	}

	void move(int x, int y) {
		for (MouseMotionListener listener : canvas.getMouseMotionListeners())
			listener.mouseMoved(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
	}

	void click(int x, int y) {
		for (MouseListener listener : canvas.getMouseListeners())
			listener.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Waits until the applet has run the given number of ticks more. */
	void ticks(int count) throws Exception {
		int end = (int) get("loginapplet", "time") + count;
		long deadline = System.currentTimeMillis() + 10000;
		while ((int) get("loginapplet", "time") < end && System.currentTimeMillis() < deadline)
			Thread.sleep(10);
	}

	/** Waits until the applet shows the given view. */
	void await(int view) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while ((int) get("loginapplet", "view") != view && System.currentTimeMillis() < deadline)
			Thread.sleep(10);
	}

	/** The text the form shows, as one of the form's text slots (LoginMessages order). */
	int messageSlot(int language) throws Exception {
		Object[][] groups = (Object[][]) get("LoginMessages", "textGroups");
		Object message = get("loginapplet", "message");
		for (int i = 0; i < 9; i++)
			if (groups[language][i] == message)
				return i;
		return -1;
	}

	void close() throws Exception {
		Method close = host.getClass().getDeclaredMethod("close");
		close.setAccessible(true);
		close.invoke(host);
	}
}
