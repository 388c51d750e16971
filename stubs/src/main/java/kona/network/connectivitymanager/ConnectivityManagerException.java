/* Stand-in for the Kona platform (kona.network.connectivitymanager): an exception. */
package kona.network.connectivitymanager;

public class ConnectivityManagerException extends Exception {
}
