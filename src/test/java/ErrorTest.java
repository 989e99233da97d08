import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import org.junit.Test;

/** Error reports: the one-line trace, and when a report is sent. */
public class ErrorTest {

	private static void thrower() {
		throw new IllegalStateException("boom");
	}

	private static RuntimeException caught() {
		try {
			thrower();
		} catch (RuntimeException e) {
			return e;
		}
		return null;
	}

	@Test
	public void tracesFitOnOneLine() throws Exception {
		String trace = ResourceLoader.formatStackTrace(caught(), (byte) -19);
		assertTrue(trace, trace.startsWith("ErrorTest.thrower:16 ErrorTest.caught:21 ErrorTest.tracesFitOnOneLine:30 "));
		assertTrue(trace, trace.endsWith(" | java.lang.IllegalStateException: boom"));
		assertEquals(-1, trace.indexOf('\n'));

		String chained = ResourceLoader.formatStackTrace(ExceptionWrapper.wrapException(caught(), "x.Y(1)"), (byte) -19);
		assertTrue(chained, chained.startsWith("x.Y(1) | ErrorTest.thrower:16 "));
		assertTrue(chained, chained.endsWith(" | java.lang.IllegalStateException: boom"));
	}

	@Test
	public void onlyReportsMarkedMinus53AreSent() throws Exception {
		WebSite site = new WebSite(0, "0");
		URL codeBase = new URL("http://127.0.0.1:" + site.server.getLocalPort() + "/");
		Applet applet = new Applet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return codeBase;
			}

			public URL getCodeBase() {
				return codeBase;
			}

			public String getParameter(String name) {
				return null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		Config.source = new EventSource(applet, 0, "test", 0);
		try {
			AppletLoader.reportError((byte) 0, "first", caught());
			Thread.sleep(300);
			assertNull(site.lastReport);
			AppletLoader.reportError((byte) -53, "second", caught());
			assertTrue(site.lastReport, site.lastReport.contains("e=ErrorTest.thrower:16 ErrorTest.caught:21"));
			assertTrue(site.lastReport, site.lastReport.contains("| java.lang.IllegalStateException: boom | second"));
		} finally {
			site.server.close();
		}
	}
}
