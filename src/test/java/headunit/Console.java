package headunit;

import java.io.OutputStream;
import java.io.PrintStream;

/** Test helper: keeps a copy of standard output, where the platform stand-ins print what they do (dial, speak). */
public class Console {

	/**
	 * A StringBuffer, as output may arrive from any thread.
	 */
	private static final StringBuffer TEXT = new StringBuffer();

	/**
	 * Each call wraps the current System.out, so calling it twice records the text twice.
	 */
	public static synchronized void capture() {
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				TEXT.append((char) b);
			}

			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				TEXT.append(new String(b, off, len));
			}
		}, true));
	}

	/** Whether text has been printed since capture(). */
	public static boolean printed(String text) {
		return TEXT.indexOf(text) >= 0;
	}
}
