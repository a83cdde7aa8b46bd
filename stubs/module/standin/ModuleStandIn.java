// Stand-in for the WiFi module with its weighing indicator (a device, not rebuilt here): a plain
// TCP server on this machine that speaks the module protocol of README.md to the app.
//   java stubs/module/standin/ModuleStandIn.java [port]
// Each line typed on standard input goes to the app as it is; each line from the app is printed.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ModuleStandIn {

	public static final int DEFAULT_PORT = 5527;
	private static final long REPEAT_MS = 250;
	private static final String STREAMED = "DTAH";

	private final ServerSocket server;
	private final PrintStream out;
	// latest display, three-line, annunciator and alarm lines, repeated as an indicator streams them
	private final Map<Character, String> latest = new LinkedHashMap<Character, String>();
	private final Map<String, String> info = new LinkedHashMap<String, String>();
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private Socket app;

	public ModuleStandIn(int port, PrintStream out) throws IOException {
		this.out = out;
		info.put("mac", "00:1E:C0:4A:12:7F");
		info.put("version", "2.1.0");
		info.put("country", "USA");
		info.put("channel", "6");
		info.put("ssid", "ERM-WIFI");
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		daemon(new Runnable() {
			public void run() {
				acceptApps();
			}
		});
		daemon(new Runnable() {
			public void run() {
				repeatLatest();
			}
		});
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Sends a line to the app as if it were typed on standard input. */
	public synchronized void type(String line) {
		if (!line.isEmpty() && STREAMED.indexOf(line.charAt(0)) >= 0) {
			latest.put(line.charAt(0), line);
		}
		send(line);
	}

	/** The next line that the app sent, or null when none comes within the time. */
	public String nextReceived(long timeoutMs) throws InterruptedException {
		return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	public synchronized void close() throws IOException {
		server.close();
		if (app != null) {
			app.close();
		}
	}

	private static void daemon(Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
	}

	private synchronized void send(String line) {
		if (app != null) {
			try {
				app.getOutputStream().write((line + "\n").getBytes(StandardCharsets.ISO_8859_1));
				app.getOutputStream().flush();
			} catch (IOException e) {
				out.println("send failed: " + e.getMessage());
			}
		}
	}

	private void acceptApps() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				synchronized (this) {
					// one app at a time: a new connection replaces the old one
					if (app != null) {
						app.close();
					}
					app = socket;
					out.println("app connected");
					for (String key : info.keySet()) {
						sendInfo(key);
					}
				}
				daemon(new Runnable() {
					public void run() {
						readApp(socket);
					}
				});
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void readApp(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			String line;
			while ((line = in.readLine()) != null) {
				out.println("< " + line);
				received.add(line);
				changeInfo(line);
			}
		} catch (IOException e) {
			// dropped
		}
		synchronized (this) {
			if (app == socket) {
				app = null;
			}
		}
		out.println("app disconnected");
	}

	/** S, N and W lines change the module's info; the changed I lines go back to the app. */
	private synchronized void changeInfo(String line) {
		if (line.isEmpty()) {
			return;
		}
		String value = line.substring(1);
		switch (line.charAt(0)) {
			case 'S':
				int tab = value.indexOf('\t');
				info.put("ssid", tab < 0 ? value : value.substring(0, tab));
				sendInfo("ssid");
				break;
			case 'N':
				info.put("country", value);
				sendInfo("country");
				break;
			case 'W':
				info.put("channel", value);
				sendInfo("channel");
				break;
			default:
				break;
		}
	}

	private void sendInfo(String key) {
		send("I" + key + "=" + info.get(key));
	}

	private void repeatLatest() {
		while (!server.isClosed()) {
			synchronized (this) {
				for (String line : latest.values()) {
					send(line);
				}
			}
			try {
				Thread.sleep(REPEAT_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		ModuleStandIn module = new ModuleStandIn(port, System.out);
		System.out.println("module stand-in listening on 127.0.0.1:" + module.getPort());
		BufferedReader typed = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.ISO_8859_1));
		String line;
		while ((line = typed.readLine()) != null) {
			module.type(line);
		}
		// the end of standard input does not stop the module
		Thread.sleep(Long.MAX_VALUE);
	}
}
