/* Stand-in for the Kona platform (konax.telephony): gives the one telephony manager. */
package konax.telephony;

public class TelephonyManagerFactory {

	private static final TelephonyManagerFactory INSTANCE = new TelephonyManagerFactory();

	private final TelephonyManager manager = new TelephonyManager();

	public static TelephonyManagerFactory getInstance() {
		return INSTANCE;
	}

	public TelephonyManager getTelephonyManager() {
		return manager;
	}
}
