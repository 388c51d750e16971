/* Stand-in for the Kona platform (kona.onoffcontrol): an exception. */
package kona.onoffcontrol;

public class OnOffControlException extends Exception {
}
