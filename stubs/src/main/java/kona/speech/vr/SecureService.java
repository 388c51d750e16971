/* Stand-in for the Kona platform (kona.speech.vr): a speech service that needs credentials. */
package kona.speech.vr;

public class SecureService extends Service {
}
