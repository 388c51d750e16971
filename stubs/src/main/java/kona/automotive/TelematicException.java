/* Stand-in for the Kona platform (kona.automotive): an exception. */
package kona.automotive;

public class TelematicException extends Exception {
}
