/* Stand-in for the Kona platform (kona.lockout): an exception. */
package kona.lockout;

public class LockoutException extends Exception {
}
