/* Stand-in for the Kona platform (kona.platform): headunit.emulator (default false) and headunit.locale (default en_US). */
package kona.platform;

import java.util.Locale;

public class PlatformInfo {

	private static final PlatformInfo INSTANCE = new PlatformInfo();

	public static boolean isRunningInEmulator() {
		return Boolean.getBoolean("headunit.emulator");
	}

	public static PlatformInfo getPlatformInfo() {
		return INSTANCE;
	}

	public Locale getCurrentLocale() throws PlatformException {
		String name = System.getProperty("headunit.locale", "en_US");
		int sep = name.indexOf('_');
		return sep < 0 ? new Locale(name) : new Locale(name.substring(0, sep), name.substring(sep + 1));
	}
}
