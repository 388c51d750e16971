/* Stand-in for the Kona platform (kona): an unchecked platform error. */
package kona;

public class KonaRuntimeException extends RuntimeException {
}
