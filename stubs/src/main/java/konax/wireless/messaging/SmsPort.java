/* Stand-in for the Kona platform (konax.wireless.messaging): an open SMS port; the host delivers texts to it
 * (deliver), receive() waits for one, close() makes a waiting receive() throw. */
package konax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

public class SmsPort implements MessageConnection {

	private static final Hashtable OPEN = new Hashtable(); // port -> SmsPort

	private final String port;

	private final Vector texts = new Vector();

	private boolean closed;

	private SmsPort(String port) {
		this.port = port;
	}

	public static SmsPort open(String port) throws IOException {
		synchronized (OPEN) {
			if (OPEN.containsKey(port)) {
				throw new IOException("err_already_registered: sms://:" + port);
			}
			SmsPort p = new SmsPort(port);
			OPEN.put(port, p);
			return p;
		}
	}

	/** For the host: an SMS with this text arrives on this port. False when the port is not open. */
	public static boolean deliver(int port, String text) {
		SmsPort p = (SmsPort) OPEN.get(String.valueOf(port));
		if (p == null) {
			return false;
		}
		synchronized (p) {
			p.texts.addElement(text);
			p.notifyAll();
		}
		return true;
	}

	public synchronized Message receive() throws IOException {
		try {
			while (texts.isEmpty() && !closed) {
				wait();
			}
		} catch (InterruptedException e) {
			throw new InterruptedIOException("sms://:" + port);
		}
		if (closed) {
			throw new IOException("sms://:" + port + " closed");
		}
		final String text = (String) texts.remove(0);
		return new TextMessage() {
			public String getPayloadText() {
				return text;
			}
		};
	}

	public void close() {
		synchronized (this) {
			closed = true;
			notifyAll();
		}
		synchronized (OPEN) {
			if (OPEN.get(port) == this) {
				OPEN.remove(port);
			}
		}
	}
}
