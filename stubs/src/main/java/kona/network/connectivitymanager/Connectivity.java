/* Stand-in for the Kona platform (kona.network.connectivitymanager): this machine is always online. */
package kona.network.connectivitymanager;

public class Connectivity {

	/** Already connected: returns at once. */
	public void connectInternet() throws ConnectivityManagerException {
	}

	/** The connection never changes here, so the listener is not kept. */
	public void registerConnectionChangeListener(OnConnectionChangeListener listener) {
	}
}
