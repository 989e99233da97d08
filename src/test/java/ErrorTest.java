/*
 * Checks ResourceLoader.formatStackTrace against a known throw path, and checks
 * AppletLoader.reportError against a local WebSite that records the last report it receives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
		RuntimeException e = caught();
		StackTraceElement[] frames = e.getStackTrace();
		// The expected line numbers come from the exception itself, so the expected text holds
		// wherever the code sits.
		String top = "ErrorTest.thrower:" + frames[0].getLineNumber() + " ErrorTest.caught:" + frames[1].getLineNumber() + " ";
		String trace = ResourceLoader.formatStackTrace(e, (byte) -19);
		assertTrue(trace, trace.startsWith(top + "ErrorTest.tracesFitOnOneLine:" + frames[2].getLineNumber() + " "));
		assertTrue(trace, trace.endsWith(" | java.lang.IllegalStateException: boom"));
		assertEquals(-1, trace.indexOf('\n'));

		// A wrapped exception puts the wrapper's text first, then " | " and the inner trace.
		String chained = ResourceLoader.formatStackTrace(ExceptionWrapper.wrapException(e, "x.Y(1)"), (byte) -19);
		assertTrue(chained, chained.startsWith("x.Y(1) | " + top));
		assertTrue(chained, chained.endsWith(" | java.lang.IllegalStateException: boom"));
	}

	@Test
	public void onlyReportsMarkedMinus53AreSent() throws Exception {
		WebSite site = new WebSite(0, "0");
		AppletHost host = new AppletHost(site.server.getLocalPort());
		host.applet.setStub(host);
		Config.source = new EventSource(host.applet, 0, "test", 0);
		try {
			AppletLoader.reportError((byte) 0, "first", caught());
			// The pause gives a report time to arrive, if one had been sent, before checking that
			// there is none.
			Thread.sleep(300);
			assertNull(site.lastReport);
			AppletLoader.reportError((byte) -53, "second", caught());
			assertTrue(site.lastReport, site.lastReport.contains("e=ErrorTest.thrower:"));
			assertTrue(site.lastReport, site.lastReport.contains("| java.lang.IllegalStateException: boom | second"));
		} finally {
			// The server is closed even when an assertion fails.
			site.server.close();
		}
	}
}
