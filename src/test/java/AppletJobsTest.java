import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job once, through the applet in the host stand-in, talking to the web site stand-in.
 * Text slots: 0 redirect, 1 invalid name, 2 incorrect, 3 checking, 5 error, 7 username label.
 */
public class AppletJobsTest {
	private WebSite site;
	private Browser browser;
	private String home;

	@Before
	public void cacheFolder() throws Exception {
		// Kept so close can put the real home back.
		home = System.getProperty("user.home");
		// EventSource.openFile builds the cache folder under user.home, so the remembered-name
		// file lands in this temporary folder.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@After
	public void close() throws Exception {
		// The destroy test closes the browser itself and sets it to null.
		if (browser != null)
			browser.close();
		if (site != null)
			site.server.close();
		System.setProperty("user.home", home);
	}

	private Browser open(String... answer) throws Exception {
		site = new WebSite(0, answer);
		return browser = new Browser(site.server.getLocalPort());
	}

	/**
	 * Tab moves focus to the password field, and Enter there submits, because focus is then 1.
	 */
	private void submit(String name, String password) {
		browser.type(name);
		browser.key(KeyEvent.VK_TAB, '\t');
		browser.type(password);
		browser.key(KeyEvent.VK_ENTER, '\n');
	}

	/**
	 * Counts particles within 40 pixels of (x, y) on both axes, reading velocityY as the x and
	 * positionY as the y.
	 */
	private int near(int x, int y) throws Exception {
		int count = 0;
		for (Object particle : (Object[]) browser.get("ResourceLoader", "entities")) {
			float px = field(particle, "velocityY"), py = field(particle, "positionY");
			if (Math.abs(px - x) < 40 && Math.abs(py - y) < 40)
				count++;
		}
		return count;
	}

	private static String text(Object image) throws Exception {
		Field data = image.getClass().getDeclaredField("data"), length = image.getClass().getDeclaredField("length");
		data.setAccessible(true);
		length.setAccessible(true);
		// ISO-8859-1 maps each byte to one char, so only the first length bytes are compared, byte
		// for byte.
		return new String((byte[]) data.get(image), 0, length.getInt(image), "ISO-8859-1");
	}

	private static float field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.getFloat(object);
	}

	@Test
	public void theFormMovesAndParticlesGatherAtThePointer() throws Exception {
		open("0", "x");
		// Cloned so that later frames cannot overwrite the snapshot.
		int[] frame = ((int[]) browser.get("DrawBuffer", "pixels")).clone();
		browser.ticks(5);
		assertFalse(java.util.Arrays.equals(frame, (int[]) browser.get("DrawBuffer", "pixels")));
		int before = near(250, 100);
		browser.move(250, 100);
		browser.ticks(100);
		// After 100 ticks with the pointer at (250, 100), more than 10 further particles must be
		// near it.
		assertTrue(near(250, 100) > before + 10);
	}

	/** Whether the frame shows text slot 7 of a language where the form draws it. */
	private boolean showsLabel(int[] frame, int language) throws Exception {
		Object[][] groups = (Object[][]) browser.get("LoginMessages", "textGroups");
		// The label is drawn alone into a blank buffer at (60, 54), where the form draws it; every
		// lit pixel must then be white in the frame.
		int[] drawn = new int[400 * 200];
		browser.call(null, "DrawBuffer", "bindTarget", drawn, 400, 200);
		browser.call(browser.get("ResourceLoader", "activeHandler"), "BaseRenderer", "drawText", groups[language][7], 60, 54, 0xffffff);
		int count = 0;
		for (int i = 0; i < drawn.length; i++)
			if (drawn[i] != 0 && count++ >= 0 && frame[i] != 0xffffff)
				return false;
		return count > 20;
	}

	@Test
	public void theLabelsAreInTheLanguageAsked() throws Exception {
		site = new WebSite(0, "0", "x");
		browser = new Browser(site.server.getLocalPort(), "lang=1");
		// Stopping the loop freezes the frame while it is compared; stop waits up to 5 seconds for
		// the loop thread.
		browser.call(browser.applet(), "loginapplet", "stop");
		int[] frame = ((int[]) browser.get("DrawBuffer", "pixels")).clone();
		assertTrue(showsLabel(frame, 1));
		// The language-0 label must not match, so the check tells the languages apart.
		assertFalse(showsLabel(frame, 0));
	}

	@Test
	public void typingFillsTheFieldsAndTheBoxToggles() throws Exception {
		open("0", "x");
		// (200, 48) lies in the username field, which spans 190–340 by 40–58, so focus becomes 0.
		browser.click(200, 48);
		browser.ticks(2);
		browser.type("al!ce");
		// Backspace drops the final 'e', and the expected "al!c" needs '!' to be typeable.
		browser.key(KeyEvent.VK_BACK_SPACE, '\b');
		browser.key(KeyEvent.VK_TAB, '\t');
		browser.type("pw!");
		// (66, 100) lies in the 12-pixel box at (60, 94), so remember toggles on.
		browser.click(66, 100);
		browser.ticks(3);
		assertEquals("al!c", text(browser.get("loginapplet", "username")));
		assertEquals("pw!", text(browser.get("loginapplet", "password")));
		assertEquals(true, browser.get("loginapplet", "remember"));
		// Tab had moved focus to 1, and clicking the username field brings it back to 0.
		browser.click(200, 48);
		browser.ticks(2);
		assertEquals(0, browser.get("loginapplet", "focus"));
	}

	@Test
	public void anEmptyNameIsRefusedAndBackReturnsToTheForm() throws Exception {
		open("0", "x");
		// The first Enter moves focus on; the second submits an empty name, which shows text slot
		// 1 and sends no request.
		browser.key(KeyEvent.VK_ENTER, '\n');
		browser.key(KeyEvent.VK_ENTER, '\n');
		browser.await(2);
		assertEquals(1, browser.messageSlot(0));
		assertEquals(0, site.logins);
		// (160, 150) is 10 pixels right of and below the back button's corner at (150, 140).
		browser.click(160, 150);
		browser.await(0);
		assertEquals(0, browser.get("loginapplet", "view"));
	}

	@Test
	public void incorrectDetailsShowTheirTextThenBack() throws Exception {
		// Status 1 makes answered show text slot 2 with the back button.
		open("1");
		submit("alice", "wrong");
		browser.await(2);
		assertEquals(2, browser.messageSlot(0));
		assertEquals(1, site.logins);
		browser.click(160, 150);
		browser.await(0);
	}

	@Test
	public void anAcceptedLoginRedirectsTheBrowser() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			open("0", "http://127.0.0.1/welcome");
			// Enter after the name only moves focus to the password field.
			browser.type("alice");
			browser.key(KeyEvent.VK_ENTER, '\n');
			browser.type("secret");
			browser.key(KeyEvent.VK_ENTER, '\n');
			long end = System.currentTimeMillis() + 10000;
			// Waits up to ten seconds for the address to appear in the captured output; System.out
			// is restored in finally even if this fails.
			while (!printed.toString().contains("http://127.0.0.1/welcome") && System.currentTimeMillis() < end)
				Thread.sleep(10);
			assertEquals(0, browser.messageSlot(0));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("http://127.0.0.1/welcome"));
	}

	@Test
	public void aRememberedNameIsThereAtTheNextStart() throws Exception {
		open("0", "x");
		// The box is ticked first so that saveRemembered writes username.dat on acceptance.
		browser.click(66, 100);
		browser.ticks(2);
		submit("alice", "secret");
		long end = System.currentTimeMillis() + 10000;
		while (browser.messageSlot(0) != 0 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		browser.close();
		// A new Browser starts the applet again over the same temporary home, so loadRemembered
		// reads the name back, sets remember and gives focus to the password field.
		browser = new Browser(site.server.getLocalPort());
		assertEquals("alice", text(browser.get("loginapplet", "username")));
		assertEquals(true, browser.get("loginapplet", "remember"));
		assertEquals(1, browser.get("loginapplet", "focus"));
	}

	@Test
	public void aFaultInTheLoopIsReportedAndShown() throws Exception {
		open("0", "x");
		Object entities = browser.get("ResourceLoader", "entities");
		// A null particle makes the next tick throw; start reports the error once, then shows text
		// slot 5 in the WAIT view.
		Array.set(entities, 0, null);
		browser.await(1);
		assertEquals(5, browser.messageSlot(0));
		long end = System.currentTimeMillis() + 10000;
		// The report arrives on another thread, so this polls for up to ten seconds.
		while (site.lastReport == null && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertNotNull(site.lastReport);
		assertTrue(site.lastReport, site.lastReport.contains("NullPointerException"));
		// The stack trace must pass through loginapplet.start, where the loop runs.
		assertTrue(site.lastReport, site.lastReport.contains("loginapplet.start"));
	}

	@Test
	public void destroyEndsTheLoopAndTakesTheListenersOff() throws Exception {
		open("0", "x");
		// The loop thread is taken before closing so that its state can be checked afterwards.
		Field loop = browser.applet().getClass().getDeclaredField("loop");
		loop.setAccessible(true);
		Thread thread = (Thread) loop.get(browser.applet());
		java.awt.Component canvas = browser.canvas;
		browser.close();
		// Set to null so that close in @After does not close it a second time.
		browser = null;
		assertFalse(thread.isAlive());
		assertEquals(0, canvas.getKeyListeners().length);
		assertEquals(0, canvas.getMouseListeners().length);
		assertEquals(0, canvas.getMouseMotionListeners().length);
		assertEquals(0, canvas.getFocusListeners().length);
	}
}
