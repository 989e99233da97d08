// Stand-in for the applet's web site: a plain HTTP server on 127.0.0.1 at the port given.
//   java WebSite PORT [ANSWER-LINE ...]
// login.ws?d=DATA: DATA must be well-formed base 64 of an RSA block as the applet sends it (a
// length byte, then that many bytes of a number below the applet's modulus); then the answer
// lines from the command line are sent back, else "3" (an error). The applet reads the answer as
// one item a line: the status (0 accepted, 1 incorrect details, 2 offline, other an error), and,
// when accepted, the address to send the browser to.
// clienterror.ws: the error report is printed and "0" is answered.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class WebSite implements Runnable {
	final ServerSocket server;
	private final String answer;
	volatile String lastReport;
	volatile int logins;

	WebSite(int port, String... answer) throws Exception {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.answer = String.join("\n", answer) + "\n";
		Thread thread = new Thread(this, "WebSite");
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws Exception {
		String[] answer = new String[args.length - 1];
		System.arraycopy(args, 1, answer, 0, answer.length);
		new WebSite(Integer.parseInt(args[0]), answer);
		System.out.println("WebSite on http://127.0.0.1:" + args[0] + "/");
		Thread.currentThread().join();
	}

	static boolean wellFormed(String data) {
		try {
			byte[] block = Base64.getDecoder().decode(data);
			BigInteger number = new BigInteger(1, block, 1, block.length - 1);
			return (block[0] & 0xff) == block.length - 1 && number.compareTo(AppletLoader.modulus) < 0;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1)).readLine();
				String path = line == null ? "" : line.substring(line.indexOf(' ') + 1, line.lastIndexOf(" HTTP/"));
				String query = path.indexOf('?') < 0 ? "" : path.substring(path.indexOf('?') + 1);
				String body;
				int status = 200;
				if (path.startsWith("/login.ws")) {
					logins++;
					String data = query.startsWith("d=") ? URLDecoder.decode(query.substring(2), "ISO-8859-1") : "";
					body = wellFormed(data) ? answer : "3\n";
				} else if (path.startsWith("/clienterror.ws")) {
					lastReport = URLDecoder.decode(query, "ISO-8859-1");
					System.out.println("clienterror.ws: " + lastReport);
					body = "0\n";
				} else {
					status = 404;
					body = "";
				}
				OutputStream out = socket.getOutputStream();
				out.write(("HTTP/1.0 " + status + " \r\nContent-Type: text/plain\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			} catch (Exception e) {
				if (!server.isClosed())
					System.out.println("WebSite: " + e);
			}
		}
	}
}
