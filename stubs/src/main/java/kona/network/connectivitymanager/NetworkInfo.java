/* Stand-in for the Kona platform (kona.network.connectivitymanager): an interface the project implements or names. */
package kona.network.connectivitymanager;

public interface NetworkInfo {

	public String getDeviceType();
}
