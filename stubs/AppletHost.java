// Stand-in for the browser, the applet's host: a window holding the applet, whose code base is
// http://127.0.0.1:PORT/ (the web site stand-in, WebSite) and whose parameters come from the
// command line as name=value. Closing the window stops and destroys the applet.
//   java AppletHost PORT [name=value ...]
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hosts loginapplet in a window as its stub and context; open shows it then calls init and start,
 * close stops and destroys it.
 */
public final class AppletHost implements AppletStub, AppletContext {
	private final URL codeBase;
	private final Map<String, String> params = new HashMap<>();
	final Frame frame = new Frame("loginapplet");
	final loginapplet applet = new loginapplet();

	AppletHost(int port, String... params) throws MalformedURLException {
		codeBase = new URL("http://127.0.0.1:" + port + "/");
		for (String param : params) {
			int equals = param.indexOf('=');
			this.params.put(param.substring(0, equals), param.substring(equals + 1));
		}
	}

	/** Shows the applet in its window, then calls init and start, as a browser does. */
	static AppletHost open(int port, String... params) throws MalformedURLException {
		AppletHost host = new AppletHost(port, params);
		host.applet.setStub(host);
		host.frame.add(host.applet);
		host.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				host.close();
			}
		});
		host.frame.setVisible(true);
		host.frame.setSize(400 + host.frame.getInsets().left + host.frame.getInsets().right,
			200 + host.frame.getInsets().top + host.frame.getInsets().bottom);
		host.frame.validate();
		host.applet.init();
		host.applet.start();
		return host;
	}

	void close() {
		applet.stop();
		applet.destroy();
		frame.dispose();
	}

	public static void main(String[] args) throws Exception {
		String[] params = new String[args.length - 1];
		System.arraycopy(args, 1, params, 0, params.length);
		open(Integer.parseInt(args[0]), params);
	}

	public boolean isActive() {
		// Always true here, unlike a browser, where the applet is inactive before start and after
		// stop.
		return true;
	}

	public URL getDocumentBase() {
		// Gives the code base, where a browser gives the page's URL.
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		System.out.println("showDocument: " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument: " + url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
