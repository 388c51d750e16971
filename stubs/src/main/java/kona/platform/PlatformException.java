/* Stand-in for the Kona platform (kona.platform): an exception. */
package kona.platform;

public class PlatformException extends Exception {
}
