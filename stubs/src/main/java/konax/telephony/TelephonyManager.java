/* Stand-in for the Kona platform (konax.telephony): makes calls; the host reaches the latest one with getCurrentCall. */
package konax.telephony;

public class TelephonyManager {

	private static Call current;

	public Call newCall(String number) throws CallSessionException {
		if (number == null || number.length() == 0) {
			throw new IllegalArgumentException("no number");
		}
		current = new Call(number);
		return current;
	}

	/** For the host: the latest call made (null before any), e.g. to end it from the far end with terminate. */
	public static Call getCurrentCall() {
		return current;
	}
}
