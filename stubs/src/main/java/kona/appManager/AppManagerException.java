/* Stand-in for the Kona platform (kona.appManager): an exception. */
package kona.appManager;

public class AppManagerException extends Exception {
}
