/* Stand-in for the Kona platform (kona.onoffcontrol): keeps the telematics unit awake while an SMS exchange or an
 * SDP sync is busy; here it only keeps the two marks. */
package kona.onoffcontrol;

public class OnOffControl {

	private static final OnOffControl INSTANCE = new OnOffControl();

	private boolean smsBusy;

	private boolean syncBusy;

	public static OnOffControl getInstance() throws OnOffControlException {
		return INSTANCE;
	}

	public synchronized boolean registerSMSbusy() {
		smsBusy = true;
		return true;
	}

	/** False when no SMS exchange was marked busy. */
	public synchronized boolean busySMSDone() {
		boolean was = smsBusy;
		smsBusy = false;
		return was;
	}

	/** For the host: whether an SMS exchange is marked busy. */
	public synchronized boolean isSMSbusy() {
		return smsBusy;
	}

	/** For the host: whether an SDP sync is marked busy. */
	public synchronized boolean isSdpSyncBusy() {
		return syncBusy;
	}

	public synchronized boolean registerSDPsyncBusy() {
		syncBusy = true;
		return true;
	}

	/** False when no SDP sync was marked busy. */
	public synchronized boolean busySdpSyncDone() {
		boolean was = syncBusy;
		syncBusy = false;
		return was;
	}
}
