package headunit;

import static org.junit.Assert.fail;

/** Test helper: waits until {@link #done()} holds, as the xlets work on their own threads. */
public abstract class Await {

	protected abstract boolean done() throws Exception;

	public void within(long millis, String what) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!done()) {
			// done() runs at least once, and runs once more after the deadline before failing.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
}
