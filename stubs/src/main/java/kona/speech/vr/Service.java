/* Stand-in for the Kona platform (kona.speech.vr): a speech service. */
package kona.speech.vr;

public class Service {
}
