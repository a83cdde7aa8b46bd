// Stand-in for the WiFi module maker's library, which no registry serves: see the module protocol in README.md.
package com.zaltavan.wifi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to the WiFi module: a TCP connection on a background thread that reads the module's
 * lines, keeps what they report for the getters and hands each event to the listeners on the
 * main (UI) thread. Commands and settings are written on a thread of their own, never the
 * caller's, since the UI thread may not use the network.
 */
public class CabControl {

	private static final int CONNECT_TIMEOUT_MS = 2000;
	private static final int RECONNECT_PAUSE_MS = 1000;

	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private final List<CabControlEvents> listeners = new CopyOnWriteArrayList<CabControlEvents>();
	private final ExecutorService writer = Executors.newSingleThreadExecutor();

	private volatile boolean debug;
	private volatile String ipAddress = "";
	private volatile int portNumber;
	private volatile boolean autoReconnect;

	// The thread that owns the link; null once disconnect() is called or the thread gives up.
	private Thread reader;
	private volatile Socket socket;

	private volatile String sixChar = "";
	private volatile String[] threeLine = {"", "", ""};
	private volatile String mac = "";
	private volatile String version = "";
	private volatile String country = "";
	private volatile String ssid = "";
	private volatile int channel;

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	public boolean getAutoReconnect() {
		return autoReconnect;
	}

	/** A listener added twice is held once. */
	public void addCabControlEventListener(CabControlEvents listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeCabControlEventListener(CabControlEvents listener) {
		listeners.remove(listener);
	}

	public boolean isConnected() {
		return socket != null;
	}

	/** Starts the link in the background; does nothing while a link is already up or being made. */
	public synchronized void connect() {
		if (reader != null) {
			return;
		}
		reader = new Thread(new Runnable() {
			@Override
			public void run() {
				runLink();
			}
		}, "CabControl " + ipAddress + ":" + portNumber);
		reader.setDaemon(true);
		reader.start();
	}

	/** Drops the link and stops reconnecting; callable from any thread. */
	public synchronized void disconnect() {
		Thread owner = reader;
		reader = null;
		if (socket != null) {
			close(socket);
			socket = null;
		}
		if (owner != null) {
			owner.interrupt();
		}
	}

	private void runLink() {
		Thread self = Thread.currentThread();
		while (owns(self)) {
			Socket s = new Socket();
			boolean linked = false;
			try {
				s.connect(new InetSocketAddress(ipAddress, portNumber), CONNECT_TIMEOUT_MS);
				synchronized (this) {
					linked = reader == self;
					if (linked) {
						socket = s;
					}
				}
				if (linked) {
					raise(Messages.Connected);
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					String line;
					while ((line = in.readLine()) != null) {
						handleLine(line);
					}
				}
			} catch (IOException e) {
				if (debug) {
					Log.d("CabControl", "link: " + e.getMessage());
				}
			}
			close(s);
			synchronized (this) {
				if (socket == s) {
					socket = null;
				}
				if (linked) {
					raise(Messages.Disconnected);
				}
				if (reader != self || !autoReconnect) {
					if (reader == self) {
						reader = null;
					}
					return;
				}
			}
			try {
				Thread.sleep(RECONNECT_PAUSE_MS);
			} catch (InterruptedException e) {
				// disconnect() wakes the pause; the loop then sees that it no longer owns the link
			}
		}
	}

	private synchronized boolean owns(Thread thread) {
		return reader == thread;
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Takes one line from the module; a line that can't be read is passed over. */
	private void handleLine(String line) {
		if (line.isEmpty()) {
			return;
		}
		final String payload = line.substring(1);
		try {
			switch (line.charAt(0)) {
				case 'D':
					sixChar = payload;
					post(new Event() { public void to(CabControlEvents l) { l.onSixCharUpdate(payload); } });
					break;
				case 'T':
					final String[] lines = payload.split("\\|", -1);
					threeLine = lines;
					post(new Event() { public void to(CabControlEvents l) { l.onThreeLineUpdate(lines); } });
					break;
				case 'A':
					final ScaleAnnunciators annunciators = new ScaleAnnunciators(payload);
					post(new Event() { public void to(CabControlEvents l) { l.onAnnunciatorUpdate(annunciators); } });
					break;
				case 'H':
					final ScaleAlarms alarms = new ScaleAlarms(payload);
					post(new Event() { public void to(CabControlEvents l) { l.onAlarmUpdate(alarms); } });
					break;
				case 'R':
					post(new Event() { public void to(CabControlEvents l) { l.onLoadRecordUpdate(payload); } });
					break;
				case 'L':
					post(new Event() { public void to(CabControlEvents l) { l.on560LoadRecordUpdate(payload); } });
					break;
				case 'I':
					keepInfo(payload);
					break;
				default:
					break;
			}
		} catch (RuntimeException e) {
			if (debug) {
				Log.d("CabControl", "bad line '" + line + "': " + e);
			}
		}
	}

	private void keepInfo(String payload) {
		int eq = payload.indexOf('=');
		String key = payload.substring(0, eq);
		String value = payload.substring(eq + 1);
		if (key.equals("mac")) {
			mac = value;
		} else if (key.equals("version")) {
			version = value;
		} else if (key.equals("country")) {
			country = value;
		} else if (key.equals("channel")) {
			channel = Integer.parseInt(value.trim());
		} else if (key.equals("ssid")) {
			ssid = value;
		}
	}

	private interface Event {
		void to(CabControlEvents listener);
	}

	private void raise(final Messages message) {
		post(new Event() { public void to(CabControlEvents l) { l.onSystemEventRaised(message); } });
	}

	private void post(final Event event) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				for (CabControlEvents listener : listeners) {
					event.to(listener);
				}
			}
		});
	}

	/** Queues one line for the module; false when there is no link. */
	private boolean send(String line) {
		final Socket s = socket;
		if (s == null) {
			return false;
		}
		final byte[] bytes = (line + "\n").getBytes(StandardCharsets.ISO_8859_1);
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = s.getOutputStream();
					out.write(bytes);
					out.flush();
				} catch (IOException e) {
					if (debug) {
						Log.d("CabControl", "send: " + e.getMessage());
					}
				}
			}
		});
		return true;
	}

	private Messages sent(String line) {
		return send(line) ? Messages.Sent : Messages.NotConnected;
	}

	public void sendCommand(Enum<?> command) {
		send("K" + command.getDeclaringClass().getSimpleName() + "." + command.name());
	}

	public Messages setSSID(String ssid) {
		return sent("S" + ssid);
	}

	public Messages setSSID(String ssid, String passphrase) {
		return sent("S" + ssid + "\t" + passphrase);
	}

	public Messages setCountry(Countries country) {
		return sent("N" + country.name());
	}

	public Messages setChannel(WLANChannels channel) {
		return sent("W" + channel.getNumber());
	}

	public String getSixChar() {
		return sixChar;
	}

	public String[] getThreeLine() {
		return threeLine;
	}

	public String getMac() {
		return mac;
	}

	public String getVersion() {
		return version;
	}

	public String getCountry() {
		return country;
	}

	public int getChannel() {
		return channel;
	}

	public String getSSID() {
		return ssid;
	}
}
