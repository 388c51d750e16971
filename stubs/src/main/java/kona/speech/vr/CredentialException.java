/* Stand-in for the Kona platform (kona.speech.vr): an exception. */
package kona.speech.vr;

public class CredentialException extends Exception {
}
