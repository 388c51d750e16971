/* Stand-in for the Kona platform (kona.beep): an exception. */
package kona.beep;

public class BeepException extends Exception {
}
