/* Stand-in for the Kona platform (kona.network.connectivitymanager): an interface the project implements or names. */
package kona.network.connectivitymanager;

public interface OnConnectionChangeListener {

	public void connected(NetworkInfo info);

	public void disconnected(NetworkInfo info);
}
