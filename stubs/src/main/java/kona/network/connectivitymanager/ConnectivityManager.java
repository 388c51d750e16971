/* Stand-in for the Kona platform (kona.network.connectivitymanager): this machine is always online. */
package kona.network.connectivitymanager;

public class ConnectivityManager {

	private static final ConnectivityManager INSTANCE = new ConnectivityManager();

	private final Connectivity connectivity = new Connectivity();

	public static ConnectivityManager getConnectivityManager() {
		return INSTANCE;
	}

	public Connectivity getConnectivity() {
		return connectivity;
	}
}
