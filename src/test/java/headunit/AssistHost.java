package headunit;

import com.sun.lwuit.Display;

/** Test helper: starts the head unit with both xlets and waits for what its screen shows. */
public class AssistHost {

	/** Starts both xlets; returns once the SDP client's start-up requests (power state, VIN) have been answered. */
	public static HeadUnit start() throws Exception {
		final HeadUnit hu = new HeadUnit();
		hu.startSdpClient();
		hu.startAssist();
		new Await() { // kept by the dispatcher once answered: a later answerNext is not taken by them
			protected boolean done() {
				return hu.dispatcher.powerStates.size() > 0 && hu.dispatcher.messages.size() > 0;
			}
		}.within(10000, "the SDP client's start-up requests");
		return hu;
	}

	/** Waits until the screen shows the text. */
	public static void await(final String text, long millis) throws Exception {
		new Await() {
			protected boolean done() {
				return HeadUnit.screen().indexOf(text) >= 0;
			}
		}.within(millis, "the screen to show " + text);
	}

	/**
	 * Waits until the Assist xlet's context reports that it has been destroyed.
	 */
	public static void awaitDestroyed(final HeadUnit hu, long millis) throws Exception {
		new Await() {
			protected boolean done() {
				return hu.assistContext.isDestroyed();
			}
		}.within(millis, "the Assist xlet to end");
	}

	/** Waits until the UI thread has run all work queued so far. */
	public static void flush() throws Exception {
		// An array, so that the anonymous Runnable can set it.
		final boolean[] ran = new boolean[1];
		// callSerially runs work in the order it was queued, so once this has run, all earlier
		// work has run too.
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				ran[0] = true;
			}
		});
		new Await() {
			protected boolean done() {
				return ran[0];
			}
		}.within(10000, "the UI thread");
	}

	/** How often the screen shows the text. */
	public static int count(String text) {
		// A limit of -1 keeps trailing empty parts, so a match at the end still counts. For
		// example, "a,b," split on "," gives 3 parts, which is 2 matches. quote makes the text
		// literal.
		return HeadUnit.screen().split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}
}
